/*
 * Shows the PNR from the extra keyed by R.string.PNR_NUMBER; with no such extra the label reads
 * "PNR: null", because string concatenation prints null.
 */
package com.pelvemex.mba.tsoperator.activity

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.pelvemex.mba.tsoperator.R

// Shows the booking's PNR.
class BookingDetailsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_booking_details)
        findViewById<TextView>(R.id.tvPnr).text = "PNR: " + intent.getStringExtra(getString(R.string.PNR_NUMBER))
    }
}
