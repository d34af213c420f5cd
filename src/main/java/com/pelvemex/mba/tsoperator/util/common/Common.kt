package com.pelvemex.mba.tsoperator.util.common

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.pojo.service_details.PayGayType
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

// Dates are shown as "dd-MM-yyyy" and sent as "yyyy-MM-dd".
fun screenDateFormat() = SimpleDateFormat("dd-MM-yyyy", Locale.US)

fun getTodayDate(): String = screenDateFormat().format(Calendar.getInstance().time)

fun getTomorrowDate(): String {
    val calendar = Calendar.getInstance()
    calendar.add(Calendar.DATE, 1)
    return screenDateFormat().format(calendar.time)
}

fun getDateYMD(date: String): String =
    SimpleDateFormat("yyyy-MM-dd", Locale.US).format(screenDateFormat().parse(date)!!)

// The deals pop-up shows once a day.
fun getDealsDialogVisibility(): Boolean {
    val today = getTodayDate()
    if (ModelPreferencesManager.getString("pref deals dialog date") == today) return false
    ModelPreferencesManager.putString("pref deals dialog date", today)
    return true
}

// The payment gateway types of the app configuration.
fun getPayGateWay(): List<PayGayType> = AppData.angularMeta.payGayTypes ?: listOf()

/**
 * Recolours a view with a colour string such as "#1A237E". The type tells what is coloured: 0 a
 * TextView's text, 3 a Toolbar's background and title, 4 a layout's background, 11 a Button's
 * background and text (textColorCode).
 */
fun changeColorCode(colorCode: String?, view: View, type: Int, textColorCode: String?) {
    if (colorCode == null) return
    val color = Color.parseColor(colorCode)
    when (type) {
        0 -> (view as TextView).setTextColor(color)
        3 -> {
            view.setBackgroundColor(color)
            textColorCode?.let { (view as Toolbar).setTitleTextColor(Color.parseColor(it)) }
        }
        4 -> view.setBackgroundColor(color)
        11 -> {
            view.setBackgroundColor(color)
            textColorCode?.let { (view as TextView).setTextColor(Color.parseColor(it)) }
        }
    }
}
