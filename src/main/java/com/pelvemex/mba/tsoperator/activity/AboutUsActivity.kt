/*
 * Fetches about-us HTML from the server and shows it in a WebView, themed with the colors saved in
 * preferences. onCreate inflates the layout, then init sets the title and starts the request only
 * when a network is available; otherwise it shows a toast. The result comes back through the
 * ApiListener callbacks: success casts the response to AboutUsModel and loads its HTML, while
 * error and failure only show a toast. The hardware back key moves back through the WebView's page
 * history before it falls through to the normal activity behavior.
 */
package com.pelvemex.mba.tsoperator.activity

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.pojo.about_us.AboutUsModel
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast
import kotlinx.android.synthetic.main.activity_about_us.*

class AboutUsActivity : AppCompatActivity(), View.OnClickListener,ApiListener {
    // Used as the log tag, so log lines from this screen can be filtered by class name.
    private val TAG = AboutUsActivity::class.java.simpleName

    // Set in aboutUsApi before the call is sent; lateinit, so reading it before a request is built
    // throws.
    private lateinit var aboutUsUrl: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        // Both init and setColorTheme reach synthetic views, so they must run after setContentView
        // has inflated the layout.
        init()
        setColorTheme()
    }

    fun setColorTheme() {
        // When no colors are saved, the method changes nothing and the layout's default colors
        // stay.
        val colorCodesAngular: AppColorCodes? = ModelPreferencesManager.getAppColorResponse()

        if (colorCodesAngular != null) {
            changeColorCode(colorCodesAngular.navBgColor,
                findViewById<Toolbar>(R.id.toolbar), 3,colorCodesAngular.textTitleColor)
            changeColorCode(colorCodesAngular.textFieldPlaceholderColor,
                tv_back, 0,colorCodesAngular.textFieldPlaceholderColor)
            // Color.parseColor throws IllegalArgumentException for an unparsable string; "#808080"
            // parses, "grey80" does not.
            val colorInt = Color.parseColor(colorCodesAngular.textFieldPlaceholderColor)
            // SRC_IN keeps the icon's shape and replaces its pixels with the given color, tinting
            // the back arrow.
            toolbar_image_back.run { setColorFilter(colorInt,
                    PorterDuff.Mode.SRC_IN) }
        }
    }

    private fun init() {
        tv_back.text = getString(R.string.aboutUs)
        clickListener()
        // Offline, no request is made, so the WebView stays blank until the screen is opened
        // again.
        if (isNetworkAvailable(this)) {
            aboutUsApi()
        } else {
            noNetworkToast(this)
        }
    }

    private fun aboutUsApi() {
        // The non-null assertion throws if getClient returns null.
        val call = APIClient.getClient()!!.create(ApiInterface::class.java)
        val requestAboutUsCall = call.aboutUs()
        // The textual form of the built OkHttp request is kept as the identifier passed to ApiRepo
        // and logged.
        aboutUsUrl = requestAboutUsCall.request().toString()
        Log.d(TAG, "aboutUsCall: aboutUsUrl $aboutUsUrl")
        ApiRepo.callRetrofit(requestAboutUsCall, this, aboutUsUrl, this, progress_bar,this)
    }

    private fun clickListener() {
        btn_back.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> {
                onBackPressed()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Check if the key event was the Back button and if there's history
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event)
    }

    override fun success(url: String, response: Any) {
       // Throws ClassCastException if the repository hands back any other type.
       val aboutUsModel =  response as AboutUsModel
       val ws = webView.settings

        // enable JavaScript
        ws.javaScriptEnabled = true

        // No base URL is given, so the HTML is read as UTF-8 text/html without any origin of its
        // own.
        webView.loadDataWithBaseURL("",  aboutUsModel.aboutUs,"text/html",  "UTF-8", "")
    }

    override fun error(error: String) {
       toast(this,error)
    }

    override fun failure(message: String) {
        toast(this,message)
    }
}
