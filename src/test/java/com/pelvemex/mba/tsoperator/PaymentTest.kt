package com.pelvemex.mba.tsoperator

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.activity.AddMoneyActivity
import com.pelvemex.mba.tsoperator.activity.PaymentGatewayActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class PaymentTest : AppTest() {

    private fun addMoney(): AddMoneyActivity {
        loadConfiguration()
        return Robolectric.buildActivity(AddMoneyActivity::class.java).setup().get()
    }

    private fun AddMoneyActivity.add(amount: String, option: Int?) {
        option?.let { findViewById<RecyclerView>(R.id.rvPaymentOptions).getChildAt(it).performClick() }
        findViewById<EditText>(R.id.edit_amount).setText(amount)
        findViewById<View>(R.id.button_add).performClick()
    }

    @Test
    fun topUpsOfTwoAmountsOpenTheGatewayWithTheirPaymentPages() {
        for ((amount, option) in listOf("250" to 0, "75.50" to 1)) {
            val addMoney = addMoney()
            assertEquals("₹", addMoney.findViewById<TextView>(R.id.text_rupee).text.toString())
            addMoney.add(amount, option)
            waitFor { shadowOf(addMoney).peekNextStartedActivity() != null }
            val started = shadowOf(addMoney).nextStartedActivity
            assertEquals("YES", started.getStringExtra("ADDMONEY"))

            val gateway = Robolectric.buildActivity(PaymentGatewayActivity::class.java, started).setup().get()
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, gateway.findViewById<WebView>(R.id.webView).settings.mixedContentMode)
            val url = shadowOf(gateway.findViewById<WebView>(R.id.webView)).lastLoadedUrl
            assertEquals(started.getStringExtra("URL"), url)
            assertTrue(url, url.startsWith(StandIn.baseUrl + "pay/"))
            assertEquals(Color.parseColor("#1A237E"), (gateway.findViewById<View>(R.id.toolbar).background as ColorDrawable).color)
        }
    }

    @Test
    fun addChecksTheAmountAndTheOption_andShowsTheServersError() {
        val addMoney = addMoney()
        addMoney.findViewById<View>(R.id.radio_paytm).performClick()
        assertFalse(addMoney.findViewById<RadioButton>(R.id.radio_ccavenue).isChecked)
        addMoney.add("", 0)
        assertEquals("Enter amount", ShadowToast.getTextOfLatestToast())
        val noOption = addMoney()
        noOption.add("100", null)
        assertEquals("Please select payment type", ShadowToast.getTextOfLatestToast())
        noOption.add("0", 1)
        waitFor { ShadowToast.getTextOfLatestToast() == "Enter a valid amount" }
    }

    @Test
    fun theGatewayRendersABookingsHtml_andAnswersThePagesVisited() {
        val intent = Intent().putExtra("HTML_BODY", "<p>Pay now</p>").putExtra("PNR_NUMBER", "PNR42")
        val gateway = Robolectric.buildActivity(PaymentGatewayActivity::class.java, intent).setup().get()
        val webView = gateway.findViewById<WebView>(R.id.webView)
        assertEquals("<p>Pay now</p>", shadowOf(webView).lastLoadDataWithBaseURL.data)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.settings.mixedContentMode)
        val client = shadowOf(webView).webViewClient
        fun visit(url: String): View {
            client.doUpdateVisitedHistory(webView, url, false)
            return ShadowDialog.getLatestDialog().findViewById(R.id.btn_okay)
        }
        fun opened() = shadowOf(gateway).nextStartedActivity.component!!.className.substringAfterLast('.')

        val viewTicket = visit("http://pay.test/done?status=0") as TextView
        assertEquals("VIEW TICKET", viewTicket.text.toString())
        viewTicket.performClick()
        val booking = shadowOf(gateway).nextStartedActivity
        assertEquals("BookingDetailsActivity" to "PNR42",
            booking.component!!.className.substringAfterLast('.') to booking.getStringExtra("PNR_NUMBER"))

        visit("http://pay.test/ticket_failure").performClick()
        assertEquals("Booking Failed", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvContent).text.toString())
        assertEquals("HomeActivity", opened())

        client.doUpdateVisitedHistory(webView, "http://pay.test/local-cancel", false)
        assertEquals("Timeout", ShadowToast.getTextOfLatestToast())
        gateway.onBackPressed()
        assertEquals("HomeActivity", opened())
    }
}
