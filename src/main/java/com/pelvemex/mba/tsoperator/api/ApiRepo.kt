/*
 * Runs one Retrofit call in the background and routes its outcome to an ApiListener. A successful
 * answer with a body goes to success, any other answer goes to error with the server's message,
 * and a transport failure goes to failure; the progress bar is hidden in both callbacks.
 */
package com.pelvemex.mba.tsoperator.api

import android.content.Context
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.visible

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object ApiRepo {
    // Runs the call with the progress bar shown and hands its answer to the listener.
    fun <T> callRetrofit(
        call: Call<T>,
        listener: ApiListener,
        url: String,
        context: Context,
        progressBar: ProgressBar,
        activity: AppCompatActivity
    ) {
        progressBar.visible()
        // enqueue runs the call off the main thread; the callbacks can touch the progress bar
        // because APIClient's Retrofit posts callbacks to the main looper.
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                progressBar.gone()
                val body = response.body()
                // Example: a 204 with no body goes to the else branch; its errorBody is null, so
                // the !! throws and the message becomes "Error 204".
                if (response.isSuccessful && body != null) {
                    listener.success(url, body)
                } else {
                    listener.error(serverMessage(response))
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                progressBar.gone()
                listener.failure(t.message ?: t.toString())
            }
        })
    }

    // The server's error answer is {"message": "..."}.
    private fun serverMessage(response: Response<*>): String = try {
        Gson().fromJson(response.errorBody()!!.string(), JsonObject::class.java).get("message").asString
    } catch (e: Exception) {
        "Error ${response.code()}"
    }
}
