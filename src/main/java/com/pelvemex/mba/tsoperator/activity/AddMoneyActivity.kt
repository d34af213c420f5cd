/*
 * Lets a logged-in customer enter an amount, pick a payment gateway, and request a wallet top-up,
 * then opens PaymentGatewayActivity on the payment URL the server returns. onCreate reads the auth
 * token from the saved login, fills the gateway list from getPayGateWay, applies the saved colors
 * and creates the analytics instance. A row click stores the chosen gateway id in payGayType. The
 * add button checks the amount and that gateway before addMoney sends the request through ApiRepo.
 * Replies come back through success, error and failure, each of which records a Firebase user
 * property. Every later use of firebaseAnalytics asserts it is non-null, so it must be set in
 * onCreate before any click or reply.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RadioButton

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.adapter.PaymentOptionsAdapter
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pojo.payment.Wallet
import com.pelvemex.mba.tsoperator.pojo.service_details.PayGayType
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.getPayGateWay
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.layout_add_money.*

class AddMoneyActivity : AppCompatActivity(), View.OnClickListener, ApiListener, OnItemClickListener  {
    private val TAG = AddMoneyActivity::class.java.simpleName

    private lateinit var addMoneyUrl: String
    private lateinit var radioCcavenue: RadioButton
    private lateinit var radioPaytm: RadioButton
    // Stays empty when the stored login response has no token; the empty string is then sent as
    // is.
    private var authToken = ""
    // Empty means no gateway has been chosen yet, and the add button refuses to proceed in that
    // state.
    private var payGayType = ""
    private lateinit var layoutManager: RecyclerView.LayoutManager
    // The same list the adapter shows, so an adapter position indexes straight into it.
    private lateinit var paymentOptionList: List<PayGayType>
    // Null until the end of onCreate; the click and reply handlers dereference it with !!.
    private var firebaseAnalytics: FirebaseAnalytics? = null

    private lateinit var paymentOptionsAdapter: PaymentOptionsAdapter

    fun setColorTheme() {
        val colorCodesAngular: AppColorCodes? = ModelPreferencesManager.getAppColorResponse()

        if (colorCodesAngular != null) {
            // Unlike AboutUsActivity, toolbar here is the synthetic view reference rather than a
            // findViewById lookup.
            changeColorCode(colorCodesAngular.navBgColor,
                toolbar, 3,colorCodesAngular.textTitleColor)
            changeColorCode(colorCodesAngular.iconsAndButtonsColor,
                button_add, 11,colorCodesAngular.textTitleColor)
            changeColorCode(colorCodesAngular.iconsAndButtonsColor,
                text_enter_amount, 0,colorCodesAngular.textTitleColor)
            changeColorCode(colorCodesAngular.iconsAndButtonsColor,
                text_payment_options, 0,colorCodesAngular.textTitleColor)
            changeColorCode(colorCodesAngular.textFieldPlaceholderColor,
                tv_back, 0,colorCodesAngular.textFieldPlaceholderColor)
            // Throws IllegalArgumentException if the saved placeholder color cannot be parsed.
            val colorInt = Color.parseColor(colorCodesAngular.textFieldPlaceholderColor)
            toolbar_image_back.run { setColorFilter(colorInt,
                    PorterDuff.Mode.SRC_IN) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_add_money)
        init()
        setPaymentAdapter()
        setColorTheme()
        // Created last, after the views are wired up; a click handled before this line would hit
        // the !! on null.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
    }

    private fun setPaymentAdapter() {
        paymentOptionList = getPayGateWay()

        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvPaymentOptions.layoutManager = layoutManager
        // The activity is handed to the adapter, and row clicks reach onClick(view, position)
        // below.
        paymentOptionsAdapter = PaymentOptionsAdapter(this, this, paymentOptionList)
        rvPaymentOptions.adapter = paymentOptionsAdapter
    }

    private fun init() {
        tv_back.text = getString(R.string.addMoney)
        // When no currency type is set, the currency label keeps its layout text.
        if(AppData.getCurrencyType() != null) {
            text_rupee.text = AppData.getCurrencyType()
        }
        radioCcavenue = findViewById(R.id.radio_ccavenue)
        radioPaytm = findViewById(R.id.radio_paytm)
        // Any null along login, body, customer or token leaves authToken as the empty string.
        ModelPreferencesManager.getLoginResponse()?.let {
            it.body?.customer?.authenticationToken?.let { token ->
                authToken = token
            }
        }

        clickListener()
    }

    private fun clickListener() {
        btn_back.setOnClickListener(this)
        radio_ccavenue.setOnClickListener(this)
        radio_paytm.setOnClickListener(this)
        button_add.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> {
                onBackPressed()
            }
            // The two radio handlers keep at most one button checked; they do not touch
            // payGayType.
            R.id.radio_ccavenue -> {
                radioCcavenue.isChecked = true
                radioPaytm.isChecked = false
            }
            R.id.radio_paytm -> {
                radioCcavenue.isChecked = false
                radioPaytm.isChecked = true
            }
            R.id.button_add -> {
                // Only emptiness is checked: "  " or "abc" passes, and the raw text goes to the
                // server unparsed.
                if (edit_amount.text != null && edit_amount.text.toString().isNotEmpty()) {
                    // Recorded before the gateway check, so it is set even when the attempt stops
                    // for a missing payment type.
                    firebaseAnalytics!!.setUserProperty("addwallet", "addWallet")
                    if (payGayType.isEmpty()) {
                        toast(this, "Please select payment type")
                        return
                    }
                    addMoney()
                } else {
                    toast(this, "Enter amount")
                }
            }
        }
    }

    private fun addMoney() {
        val call = APIClient.getClient()!!.create(ApiInterface::class.java)
        // The amount is the edit text's string exactly as typed, sent together with the token and
        // the gateway id.
        val addMoneyCall = call.addMoney(authToken, edit_amount.text.toString(), payGayType)
        addMoneyUrl = addMoneyCall.request().toString()
        Log.d(TAG, "addMoneyCall: addMoneyUrl $addMoneyUrl")
        ApiRepo.callRetrofit(addMoneyCall, this, addMoneyUrl, this, progress_bar, this)
    }

    override fun success(url: String, response: Any) {
        // Throws ClassCastException before the try block if the response is not a Wallet.
        val walletResponse: Wallet = response as Wallet
        try {
            firebaseAnalytics!!.setUserProperty("addwalletsuccess", "addWalletSuccess")
            // This reassigns the activity's own intent property instead of using a local variable.
            intent = Intent(this, PaymentGatewayActivity::class.java)
            intent.putExtra("URL", walletResponse.paymentUrl)
            intent.putExtra("ADDMONEY", "YES")
            startActivity(intent)
        } catch (e: Exception) {
            firebaseAnalytics!!.setUserProperty("addwalletfailure", "addWalletFailure")
            Log.d(TAG, "exceptionMsg ${e.message}")
            e.message?.let { toast(this, it) }
        }
    }

    override fun error(error: String) {
        toast(this, error)
        // Both error paths record the same failure property as the exception branch in success.
        firebaseAnalytics!!.setUserProperty("addwalletfailure", "addWalletFailure")
    }

    override fun failure(message: String) {
        toast(this, message)
        firebaseAnalytics!!.setUserProperty("addwalletfailure", "addWalletFailure")
    }

    private fun showDialog(title: String, message: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setCancelable(true)
        builder.setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
        builder.show()
    }

    override fun onClick(view: View, position: Int) {
        // The tag check accepts only clicks coming from payment option rows; position picks the
        // gateway, and an id of 2 becomes "2".
        if (view.tag == PaymentOptionsAdapter.TAG) {
            payGayType = paymentOptionList[position].payGayTypeId.toString()
        }
    }
}
