/*
 * Small view and context helpers: visibility switches, short toasts, a connectivity check and a
 * fixed no-network message.
 */
package com.pelvemex.mba.tsoperator.util.extentions

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.Toast

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

// Each helper comes as an extension and as a function taking the context.
@JvmName("toastOn")
fun Context.toast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

fun toast(context: Context, message: String) = context.toast(message)

/**
 * JvmName gives each extension its own JVM name; otherwise it would clash with its same-named
 * top-level twin, which has the same JVM signature.
 */
@JvmName("isNetworkAvailableOn")
fun Context.isNetworkAvailable(): Boolean {
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // A null active network, as when there is no connection, counts as unavailable.
    return manager.activeNetworkInfo?.isConnected == true
}

fun isNetworkAvailable(context: Context) = context.isNetworkAvailable()

@JvmName("noNetworkToastOn")
fun Context.noNetworkToast() = toast("No internet connection")

fun noNetworkToast(context: Context) = context.noNetworkToast()
