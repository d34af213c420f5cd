package com.pelvemex.mba.tsoperator

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView

import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.synnapps.carouselview.CarouselView

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

// The README's start command (not part of the test run): starts the API stand-in on its default
// port, where the app's base URL setting points, and shows what the home screen shows.
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        println("API stand-in: " + startStandIn("8089") + ", app base URL: " + APIClient.baseUrl)
        val home = startHome().get()
        fun shown(id: Int) = home.findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) "'${it.text}'" else "hidden" }
        println("Home screen: header ${shown(R.id.tv_label)}, source ${shown(R.id.tvSource)}, destination ${shown(R.id.tvDestination)}")
        val header = home.findViewById<View>(R.id.layout_home_header).background as ColorDrawable
        println("Header colour: #%06X".format(header.color and 0xFFFFFF))
        println("Journey date ${shown(R.id.tvSelectDate)}, return date ${shown(R.id.tvSelectReturnDate)}")
        println("Source cities: " + ModelPreferencesManager.getOriginCity().joinToString { it.name.orEmpty() })
        println("Destination cities: " + ModelPreferencesManager.getDestinationCity().joinToString { it.name.orEmpty() })
        println("Offer pages: " + home.findViewById<CarouselView>(R.id.carouselView).childCount +
            ", recent searches: " + ModelPreferencesManager.getRecentSearch().size)
        println("Deals pop-up: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).items.joinToString(" / "))
    }
}
