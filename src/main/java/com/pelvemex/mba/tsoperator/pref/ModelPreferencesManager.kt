/*
 * Stores app data in one private SharedPreferences file: strings as they are and models as Gson
 * JSON under fixed keys, read back with a Type so that generic lists keep their element type. with
 * must run before any other call, because preferences is lateinit, and the Application calls it in
 * onCreate.
 */
package com.pelvemex.mba.tsoperator.pref

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pojo.destination_pair.Destination
import com.pelvemex.mba.tsoperator.pojo.destination_pair.Origin
import com.pelvemex.mba.tsoperator.pojo.login.LoginModel
import com.pelvemex.mba.tsoperator.pojo.recent_search.RecentSearch

import java.lang.reflect.Type

// Keeps strings and models (as JSON) in the app's shared preferences.
object ModelPreferencesManager {
    private const val PREFERENCES_FILE_NAME = "ts_operator_preferences"
    private const val ORIGIN_CITY = "origin city"
    private const val DESTINATION_CITY = "destination city"
    private const val APP_COLOR_RESPONSE = "app color response"
    private const val LOGIN_RESPONSE = "login response"
    private const val RECENT_SEARCH = "recent search"

    private lateinit var preferences: SharedPreferences
    private val gson = Gson()

    fun with(application: Application) {
        preferences = application.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE)
    }

    fun putString(key: String, value: String) {
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // read straight after sees the new value.
        preferences.edit().putString(key, value).apply()
    }

    // A key never saved reads as "".
    fun getString(key: String): String? = preferences.getString(key, "")

    /**
     * A null value is stored as the JSON text "null", which reads back as null.
     */
    private fun put(key: String, value: Any?) = putString(key, gson.toJson(value))

    /**
     * A key that was never saved gives fromJson a null string, for which Gson returns null; the
     * getters below then fall back to their defaults.
     */
    private fun <T> get(key: String, type: Type): T? = gson.fromJson(preferences.getString(key, null), type)

    fun putOriginCity(originList: List<Origin>) = put(ORIGIN_CITY, originList)

    /**
     * The anonymous TypeToken subclass keeps List<Origin> at runtime; with a plain List type, Gson
     * would produce maps instead of Origin objects.
     */
    fun getOriginCity(): List<Origin> =
        get(ORIGIN_CITY, object : TypeToken<List<Origin>>() {}.type) ?: listOf()

    fun putDestinationCity(destinationList: List<Destination>) = put(DESTINATION_CITY, destinationList)

    fun getDestinationCity(): List<Destination> =
        get(DESTINATION_CITY, object : TypeToken<List<Destination>>() {}.type) ?: listOf()

    fun putAppColorResponse(appColorCodes: AppColorCodes?) = put(APP_COLOR_RESPONSE, appColorCodes)

    fun getAppColorResponse(): AppColorCodes? = get(APP_COLOR_RESPONSE, AppColorCodes::class.java)

    // Logging in is outside this part of the app; null while nobody is logged in.
    fun getLoginResponse(): LoginModel? = get(LOGIN_RESPONSE, LoginModel::class.java)

    fun putRecentSearch(recentSearch: List<RecentSearch>) = put(RECENT_SEARCH, recentSearch)

    fun getRecentSearch(): List<RecentSearch> =
        get(RECENT_SEARCH, object : TypeToken<List<RecentSearch>>() {}.type) ?: listOf()
}
