/*
 * Shows a payment page in a WebView and reacts to the pages it visits. The page is either a URL
 * taken from the launching Intent, when the "ADDMONEY" extra is "YES", or an HTML body passed in
 * the Intent. init runs first, so htmlBody is already filled when onCreate configures the WebView
 * and loads it. The nested PaymentGatewayClient checks each URL added to history: success markers
 * open a dialog that leads to booking details with the PNR, failure markers open a dialog that
 * leads home, and a cancel marker shows a toast. Back first steps through the WebView history;
 * after that, this screen is replaced by HomeActivity.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.extentions.toast
import kotlinx.android.synthetic.main.activity_payment_gateway.*
import kotlinx.android.synthetic.main.dialog_feedback.view.*

class PaymentGatewayActivity : AppCompatActivity() {

    // Filled by init from the HTML_BODY extra; stays empty when that extra is absent, and an empty
    // document is then rendered.
    private var htmlBody: String = ""
    // Passed to PaymentGatewayClient when the client is built, so a later reassignment here does
    // not reach the client.
    private var pnrNumber: String = ""
    private val TAG = PaymentGatewayActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_gateway)
        init()

        // Only the exact value "YES" takes this branch; any other value falls through to the HTML
        // path below. The early return keeps the HTML body from being loaded over the URL.
        if (intent.hasExtra("ADDMONEY")) {
            intent.getStringExtra("ADDMONEY")!!.let {
                if (it == "YES") {
                    webView.settings.javaScriptEnabled = true
                    webView.settings.loadWithOverviewMode = true
                    webView.settings.useWideViewPort = true
                    webView.settings.mixedContentMode =
                        WebSettings.MIXED_CONTENT_NEVER_ALLOW
                    webView.settings.domStorageEnabled = true
                    webView.settings.setAppCacheEnabled(true)
                    webView.settings.loadsImagesAutomatically = true
                    webView.isScrollbarFadingEnabled = true
                    webView.isVerticalScrollBarEnabled = true
                    webView.addJavascriptInterface("test", "android")
                    webView.webViewClient = PaymentGatewayClient(this, pnrNumber)

                    // setAcceptThirdPartyCookies exists only from API 21, hence the version guard.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
                    }

                    webView.loadUrl(intent.getStringExtra("URL"))

                    setColorTheme()
                    return
                }

            }
        }

        // Read before the client is built, because the client keeps the PNR it is given at
        // construction.
        if (intent.hasExtra(getString(R.string.PNR_NUMBER)))
            pnrNumber = intent.getStringExtra(getString(R.string.PNR_NUMBER))!!

        webView.settings.javaScriptEnabled = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.settings.mixedContentMode =
            WebSettings.MIXED_CONTENT_NEVER_ALLOW
        webView.settings.domStorageEnabled = true
        webView.settings.setAppCacheEnabled(true)
        webView.settings.loadsImagesAutomatically = true
        webView.isScrollbarFadingEnabled = true
        webView.isVerticalScrollBarEnabled = true
        webView.addJavascriptInterface("test", "android")
        webView.webViewClient = PaymentGatewayClient(this, pnrNumber)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        }

        // Renders htmlBody as a standalone document with an empty base URL.
        webView.loadDataWithBaseURL("", htmlBody, "text/html", "UTF-8", null)
        setColorTheme()
    }

    // Does nothing when no color response is stored. It recolors the toolbar and the back label.
    fun setColorTheme() {
        val appColorCodes = ModelPreferencesManager.getAppColorResponse()
        appColorCodes?.let { appColor ->
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            changeColorCode(
                appColor.navBgColor,
                toolbar,
                3,
                appColor.textTitleColor
            )
            changeColorCode(
                appColor.textFieldPlaceholderColor,
                tv_back,
                0,
                appColor.textFieldPlaceholderColor
            )
        }

    }

    // Sets the title and loads htmlBody from the Intent. onCreate calls it before the WebView
    // setup that uses htmlBody.
    private fun init() {
        tv_back.text = "Payment Gateway"
        if (intent.hasExtra(getString(R.string.HTML_BODY))) {
            htmlBody = intent.getStringExtra(getString(R.string.HTML_BODY))!!
        }
        Log.d(TAG, "htmlBody=> $htmlBody")
        clickListener()
    }

    private fun clickListener() {
        btn_back.setOnClickListener {
            onBackPressed()
        }
    }

    // Back steps through WebView history while there is any. Only when none remains is the key
    // passed on to the default handling.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    // Starts HomeActivity and finishes this screen, instead of returning to whatever screen opened
    // it.
    override fun onBackPressed() {
        intent = Intent(this, HomeActivity::class.java)
        startActivity(intent)
        finish()
    }

    // Its context is the hosting activity, which the dialogs and startActivity calls below need.
    class PaymentGatewayClient(
        private val context: Context,
        private val pnr: String
    ) : WebViewClient() {

        /**
         * Loads every link in this same WebView and returns true, so the link is not handed to
         * another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        /**
         * Runs three case-insensitive checks in order, and the first dialog match returns. For
         * example, ".../done?status=0" opens the success dialog.
         * ".../payment_gateway_redirect_page?status=0" is excluded from both dialogs and only
         * reaches the "local-cancel" check.
         */
        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {

            if (url != null && url.isNotEmpty()) {
                if ((url.contains("status=0", true) || url.contains("pnr_number", true))
                    && !url.contains("payment_gateway_redirect_page", true)
                ) {
                    // The dialog is not cancelable, so only its button closes it. That button also
                    // opens BookingDetailsActivity with the client's PNR under the PNR_NUMBER key.
                    val dialog: AlertDialog = AlertDialog.Builder(context).create()
                    val dialogLayout: View =
                        LayoutInflater.from(context).inflate(R.layout.dialog_feedback, null)
                    dialog.setCancelable(false)
                    dialogLayout.img_icon.setImageResource(R.drawable.ic_right)
                    dialogLayout.tvContent.text = context.getString(R.string.viewTicketMessage)
                    dialogLayout.btn_okay.text = "VIEW TICKET"

                    dialogLayout.btn_okay.setOnClickListener {
                        dialog.cancel()
                        val intent = Intent(context, BookingDetailsActivity::class.java)
                        intent.putExtra(context.getString(R.string.PNR_NUMBER), pnr)
                        context.startActivity(intent)
                    }

                    dialog.setView(dialogLayout)
                    dialog.show()

                    super.doUpdateVisitedHistory(view, url, isReload)
                    return
                }
            }

            // Reached only when the success check did not match. A URL holding both "status=0" and
            // "status=1" therefore shows the success dialog.
            if (url != null && url.isNotEmpty()) {
                if ((url.contains("ticket_failure", true) || url.contains("status=1", true))
                    && !url.contains("payment_gateway_redirect_page", true)
                ) {
                    val dialog: AlertDialog = AlertDialog.Builder(context).create()
                    val dialogLayout: View =
                        LayoutInflater.from(context).inflate(R.layout.dialog_feedback, null)
                    dialog.setCancelable(false)
                    dialogLayout.tvContent.text = "Booking Failed"
                    dialogLayout.btn_okay.text = "OK"

                    // Starts HomeActivity from the hosting context, without passing any extras.
                    dialogLayout.btn_okay.setOnClickListener {
                        dialog.cancel()
                        val intent = Intent(context, HomeActivity::class.java)
                        context.startActivity(intent)
                    }

                    dialog.setView(dialogLayout)
                    dialog.show()

                    super.doUpdateVisitedHistory(view, url, isReload)
                    return
                }
            }

            if (url != null && url.isNotEmpty()) {
                // Only shows a toast; no navigation follows, and history is still updated by the
                // super call below.
                if (url.contains("local-cancel", true))
                    context.toast("Timeout")
            }

            super.doUpdateVisitedHistory(view, url, isReload)
        }
    }
}
