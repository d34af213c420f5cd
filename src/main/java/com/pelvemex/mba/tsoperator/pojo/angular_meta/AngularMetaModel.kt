/*
 * Configuration models that Gson fills from the angular_meta answer. Every field is nullable with
 * a null default, so an absent key leaves null instead of failing, and AppData supplies the
 * defaults.
 */
package com.pelvemex.mba.tsoperator.pojo.angular_meta

import com.pelvemex.mba.tsoperator.pojo.service_details.PayGayType

// The app configuration that MainActivity loads at start.
data class AngularMetaModel(
    val appColorCodes: AppColorCodes? = null,
    val offerPages: List<OfferPage>? = null,
    val currencyType: String? = null,
    val isRoundTrip: Boolean? = null,
    val isBimaEnabled: Boolean? = null,
    val isGeneralLogin: Boolean? = null,
    val bigLogo: String? = null,
    val payGayTypes: List<PayGayType>? = null
)

// Colour strings such as "#1A237E".
data class AppColorCodes(
    val navBgColor: String? = null,
    val textTitleColor: String? = null,
    val textFieldPlaceholderColor: String? = null,
    val iconsAndButtonsColor: String? = null
)

/**
 * OffersAdapter shows each offer through its bigImageUrl.
 */
data class OfferPage(val bigImageUrl: String? = null)
