/*
 * Sets up shared state when the process starts: it opens the preference store and sets the API
 * base URL before any screen runs.
 */
package com.pelvemex.mba.tsoperator

import android.app.Application

import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager

class TsOperatorApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        ModelPreferencesManager.with(this)
        APIClient.baseUrl = getString(R.string.base_url)
    }
}
