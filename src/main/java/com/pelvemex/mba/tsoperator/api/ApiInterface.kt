/*
 * Declares the Retrofit endpoints, each relative to APIClient.baseUrl, with Gson turning their
 * JSON answers into the models. Each method returns a Call that is sent only when it is enqueued
 * or executed, as ApiRepo.callRetrofit does.
 */
package com.pelvemex.mba.tsoperator.api

import com.pelvemex.mba.tsoperator.pojo.about_us.AboutUsModel
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AngularMetaModel
import com.pelvemex.mba.tsoperator.pojo.deals.DealsModel
import com.pelvemex.mba.tsoperator.pojo.destination_pair.DestinationPairModel
import com.pelvemex.mba.tsoperator.pojo.payment.Wallet

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiInterface {
    // The app configuration: colours, offers, currency, flags and payment gateway types.
    @GET("angular_meta")
    fun angularMeta(): Call<AngularMetaModel>

    /**
     * All three parameters go into the query string, and Retrofit URL-encodes them.
     */
    @GET("destination_pairs")
    fun destinationPair(
        @Query("app_bima_enabled") appBimaEnabled: String,
        @Query("response_format") responseFormat: String,
        @Query("device_id") deviceId: String
    ): Call<DestinationPairModel>

    @GET("deals")
    fun deals(): Call<DealsModel>

    @GET("about_us")
    fun aboutUs(): Call<AboutUsModel>

    @FormUrlEncoded
    @POST("add_money")
    fun addMoney(
        @Field("auth_token") authToken: String,
        @Field("amount") amount: String,
        @Field("pay_gay_type") payGayType: String
    ): Call<Wallet>
}
