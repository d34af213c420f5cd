/*
 * Answer of the deals call: promotion coupons with their bookings and descriptions.
 */
package com.pelvemex.mba.tsoperator.pojo.deals

data class DealsModel(val promotionCoupons: List<PromotionCoupon>? = null)

data class PromotionCoupon(
    val applicableBookings: List<String>? = null,
    val description: String? = null
)
