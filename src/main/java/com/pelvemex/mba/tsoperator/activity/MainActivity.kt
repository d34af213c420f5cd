/*
 * Starts the app. When a network is up, it fetches the configuration through ApiRepo; on success
 * it stores the configuration in AppData, saves its colour codes to preferences and replaces
 * itself with HomeActivity. Errors and failures only show a toast, so the user stays on this
 * screen.
 */
package com.pelvemex.mba.tsoperator.activity

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AngularMetaModel
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast

// The launcher: loads the app configuration, keeps it and opens the home screen.
class MainActivity : AppCompatActivity(), ApiListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (isNetworkAvailable(this)) {
            val call = APIClient.getClient()!!.create(ApiInterface::class.java).angularMeta()
            // The request's string is passed as the url that success receives; this screen makes
            // only this one call, so success does not check it.
            ApiRepo.callRetrofit(call, this, call.request().toString(), this, findViewById(R.id.progress_bar), this)
        } else {
            noNetworkToast(this)
        }
    }

    override fun success(url: String, response: Any) {
        val angularMeta = response as AngularMetaModel
        AppData.angularMeta = angularMeta
        // The colour codes are persisted so that HomeActivity can read them through
        // ModelPreferencesManager rather than from the in-memory configuration.
        ModelPreferencesManager.putAppColorResponse(angularMeta.appColorCodes)
        startActivity(Intent(this, HomeActivity::class.java))
        // finish takes the launcher off the back stack, so pressing Back on the home screen does
        // not return here.
        finish()
    }

    override fun error(error: String) {
        toast(this, error)
    }

    override fun failure(message: String) {
        toast(this, message)
    }
}
