/*
 * Robolectric tests against the local test server for two screens: the about screen, which renders
 * the server's HTML and shows a server error message as a toast, and the add-money screen, which
 * takes its colours from the loaded configuration.
 */
package com.pelvemex.mba.tsoperator

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.webkit.WebView
import android.widget.TextView

import com.pelvemex.mba.tsoperator.activity.AboutUsActivity
import com.pelvemex.mba.tsoperator.activity.AddMoneyActivity
import com.pelvemex.mba.tsoperator.api.APIClient

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class AboutUsTest : AppTest() {

    @Test
    fun aboutUsRendersTheServersHtml_andAnErrorShowsTheServersMessage() {
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        val webView = about.findViewById<WebView>(R.id.webView)
        waitFor { shadowOf(webView).lastLoadDataWithBaseURL != null }
        assertTrue(shadowOf(webView).lastLoadDataWithBaseURL.data.contains("<h2>About Us</h2>"))

        // Changing baseUrl makes APIClient build a new Retrofit; the server answers the unknown
        // path with an error, and the screen must show that error's message as a toast.
        APIClient.baseUrl = StandIn.baseUrl + "missing/"
        Robolectric.buildActivity(AboutUsActivity::class.java).setup()
        waitFor { ShadowToast.getTextOfLatestToast() == "No such call: /missing/about_us" }
    }

    @Test
    fun theConfigurationsColoursRecolourToolbarButtonAndLabel() {
        val plain = Robolectric.buildActivity(AddMoneyActivity::class.java).setup().get()
        // The colour from the layout alone, read before any configuration is loaded, so the test
        // can show that the later colour comes from the configuration.
        val layoutColour = (plain.findViewById<View>(R.id.toolbar).background as ColorDrawable).color
        // loadConfiguration runs MainActivity, which saves the server's colour codes to
        // preferences for the next screen.
        loadConfiguration()
        val addMoney = Robolectric.buildActivity(AddMoneyActivity::class.java).setup().get()
        fun background(id: Int) = (addMoney.findViewById<View>(id).background as ColorDrawable).color
        assertEquals(listOf("#1A237E", "#2E7D32").map { Color.parseColor(it) }, listOf(background(R.id.toolbar), background(R.id.button_add)))
        assertEquals(Color.parseColor("#FFEB3B"), addMoney.findViewById<TextView>(R.id.tv_back).currentTextColor)
        assertTrue(layoutColour != background(R.id.toolbar))
    }
}
