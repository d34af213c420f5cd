/*
 * Keeps the loaded configuration in memory and derives defaults for absent fields: missing offers
 * give an empty list, login counts as general unless it is explicitly false, and bima is on only
 * when it is explicitly true. The values are getters, so replacing angularMeta changes all of them
 * at once.
 */
package com.pelvemex.mba.tsoperator.app_data

import com.pelvemex.mba.tsoperator.pojo.angular_meta.AngularMetaModel
import com.pelvemex.mba.tsoperator.pojo.angular_meta.OfferPage
import com.pelvemex.mba.tsoperator.pojo.recent_search.RecentSearch
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager

object AppData {
    // The app configuration that MainActivity loads at start.
    var angularMeta = AngularMetaModel()

    val offerPages: List<OfferPage> get() = angularMeta.offerPages ?: listOf()
    val isGeneralLogin: Boolean get() = angularMeta.isGeneralLogin != false
    val bigLogo: String? get() = angularMeta.bigLogo
    val isRoundTrip: Boolean? get() = angularMeta.isRoundTrip
    val isBimaEnabled: Boolean get() = angularMeta.isBimaEnabled == true

    fun getCurrencyType(): String? = angularMeta.currencyType

    // Kept across starts, newest first.
    val recentSearch: List<RecentSearch> get() = ModelPreferencesManager.getRecentSearch()
}
