/*
 * Hosts the home screen. It gives the toolbar two menu entries, which open AboutUsActivity and
 * AddMoneyActivity, recolours the toolbar from the stored colour codes, and adds HomeFragment to
 * home_container. The header label is kept in a static field so that removeTextLabel can hide it
 * without a reference to the activity.
 */
package com.pelvemex.mba.tsoperator.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.activity.ui.home.HomeFragment
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.extentions.gone

class HomeActivity : AppCompatActivity() {

    companion object {
        /**
         * Points at the label of the most recently created HomeActivity; it is null until the
         * first onCreate, and until then removeTextLabel does nothing.
         */
        private var textLabel: TextView? = null

        // Hides the header label.
        fun removeTextLabel() {
            textLabel?.gone()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        textLabel = findViewById(R.id.tv_label)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.app_name)
        // The string resource ids double as item ids, which the listener compares; any item other
        // than aboutUs opens AddMoneyActivity.
        toolbar.menu.add(0, R.string.aboutUs, 0, R.string.aboutUs)
        toolbar.menu.add(0, R.string.addMoney, 0, R.string.addMoney)
        toolbar.setOnMenuItemClickListener {
            val screen = if (it.itemId == R.string.aboutUs) AboutUsActivity::class.java else AddMoneyActivity::class.java
            startActivity(Intent(this, screen))
            true
        }
        ModelPreferencesManager.getAppColorResponse()?.let {
            changeColorCode(it.navBgColor, toolbar, 3, it.textTitleColor)
        }

        // On recreation the fragment manager restores HomeFragment itself, and adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.home_container, HomeFragment()).commit()
        }
    }
}
