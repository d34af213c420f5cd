// Stand-in for Firebase Analytics, which is not served here: it writes each user property to the
// log and sends nothing.
package com.google.firebase.analytics

import android.content.Context
import android.util.Log

class FirebaseAnalytics private constructor() {

    fun setUserProperty(name: String, value: String?) {
        Log.d("FirebaseAnalytics", "user property $name = $value")
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
