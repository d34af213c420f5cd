/*
 * Builds (id, name) pairs from the stored origin or destination list, shows only the names, and on
 * a tap returns the matching pair as its result. Any selection type other than the source one
 * falls through to the destination list.
 */
package com.pelvemex.mba.tsoperator.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager

// Lists the stored origin or destination cities; a tap returns the city's "id" and "name".
class CityActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city)
        val selectionType = intent.getStringExtra(getString(R.string.CITY_SELECTION_TYPE))
        val cities = if (selectionType == getString(R.string.SOURCE_SELECTION)) {
            // The Double id becomes text such as "12.0"; a null id becomes "null", and a null name
            // gives an empty row.
            ModelPreferencesManager.getOriginCity().map { it.id.toString() to it.name.orEmpty() }
        } else {
            ModelPreferencesManager.getDestinationCity().map { it.id.toString() to it.name.orEmpty() }
        }
        val listCity = findViewById<ListView>(R.id.listCity)
        listCity.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, cities.map { it.second })
        // position indexes cities directly, which works because the adapter shows the names in the
        // same order.
        listCity.setOnItemClickListener { _, _, position, _ ->
            val result = Intent()
            result.putExtra("id", cities[position].first)
            result.putExtra("name", cities[position].second)
            setResult(RESULT_OK, result)
            finish()
        }
    }
}
