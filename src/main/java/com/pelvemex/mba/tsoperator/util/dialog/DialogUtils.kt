/*
 * Builds two dialogs on an activity: a plain dialog holding one image loaded by Glide, and an
 * AlertDialog listing deal texts whose positive button depends on whether an auth token is set.
 */
package com.pelvemex.mba.tsoperator.util.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.pelvemex.mba.tsoperator.listener.DialogListListener

object DialogUtils {
    // Shows an offer's big image.
    fun imageDialog(activity: Activity, url: String) {
        val imageView = ImageView(activity)
        Glide.with(activity).load(url).into(imageView)
        val dialog = Dialog(activity)
        dialog.setContentView(imageView)
        dialog.show()
    }

    // Lists the deals; without an auth token (nobody logged in) it offers sign-up.
    fun customListDialog(
        authToken: String,
        activity: Activity,
        list: List<String>,
        listener: DialogListListener
    ) {
        val builder = AlertDialog.Builder(activity)
            .setTitle("Deals")
            .setItems(list.toTypedArray(), null)
            .setNegativeButton("Cancel") { _, _ -> listener.onCancelButtonClick() }
        // Example: an empty token gives Cancel plus Sign up; any other token gives Cancel plus
        // Okay.
        if (authToken.isEmpty()) {
            builder.setPositiveButton("Sign up") { _, _ -> listener.onSignupButtonClick() }
        } else {
            builder.setPositiveButton("Okay") { _, _ -> listener.onOkayButtonClick() }
        }
        builder.show()
    }
}
