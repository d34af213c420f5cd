/*
 * Lets the user pick a day on the DatePicker and returns it formatted by screenDateFormat. When an
 * onward date is passed, earlier days are blocked, so a return date cannot come before it.
 */
package com.pelvemex.mba.tsoperator.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.DatePicker

import androidx.appcompat.app.AppCompatActivity

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.util.common.screenDateFormat

import java.util.Calendar

// Picks a date and returns it as "date", in the screen's "dd-MM-yyyy".
class CalendarActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar)
        val datePicker = findViewById<DatePicker>(R.id.datePicker)
        val sdf = screenDateFormat()
        // A return date is picked from the onward date on.
        intent.getStringExtra(getString(R.string.ONWARDS_DATE))?.let {
            datePicker.minDate = sdf.parse(it)!!.time
        }
        findViewById<Button>(R.id.btn_done).setOnClickListener {
            val calendar = Calendar.getInstance()
            // DatePicker months are zero-based like Calendar's, so 2030, 5, 10 is 10 June 2030 and
            // is returned as 10-06-2030.
            calendar.set(datePicker.year, datePicker.month, datePicker.dayOfMonth)
            setResult(RESULT_OK, Intent().putExtra("date", sdf.format(calendar.time)))
            finish()
        }
    }
}
