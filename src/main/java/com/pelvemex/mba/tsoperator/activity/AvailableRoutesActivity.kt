/*
 * Reads the four city extras into a RecentSearch, shows the pair and the journey date in tvRoute,
 * and rewrites the stored recent searches with this search at the front.
 */
package com.pelvemex.mba.tsoperator.activity

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.pojo.recent_search.RecentSearch
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager

// Shows the search it is handed and records it as the newest recent search.
class AvailableRoutesActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_available_routes)
        val search = RecentSearch(
            intent.getStringExtra(getString(R.string.SOURCE_ID)),
            intent.getStringExtra(getString(R.string.SOURCE)),
            intent.getStringExtra(getString(R.string.DESTINATION_ID)),
            intent.getStringExtra(getString(R.string.DESTINATION))
        )
        findViewById<TextView>(R.id.tvRoute).text = "${search.originName} → ${search.destName}\n" +
            intent.getStringExtra(getString(R.string.JOURNEY_DATE))
        // One entry per pair of cities.
        ModelPreferencesManager.putRecentSearch(listOf(search) + AppData.recentSearch.filterNot {
            it.originId == search.originId && it.destId == search.destId
        })
    }
}
