/*
 * Drives the home screen end to end under Robolectric against the local test server. It covers the
 * city lists stored at start, city and date picking through the result screens, search checks and
 * swapping, offers, recent searches and the layout that the configuration sets. Helpers build each
 * screen started for a result inside the same test and feed its result back, so every flow runs as
 * it would on a device.
 */
package com.pelvemex.mba.tsoperator

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.DatePicker
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.activity.AvailableRoutesActivity
import com.pelvemex.mba.tsoperator.activity.CalendarActivity
import com.pelvemex.mba.tsoperator.activity.CityActivity
import com.pelvemex.mba.tsoperator.activity.HomeActivity
import com.pelvemex.mba.tsoperator.activity.MainActivity
import com.pelvemex.mba.tsoperator.activity.ui.home.HomeFragment
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AngularMetaModel
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.synnapps.carouselview.CarouselView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HomeScreenTest : AppTest() {

    private fun HomeActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun HomeActivity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * HomeFragment is the only fragment HomeActivity adds, so it is at index 0.
     */
    private fun HomeActivity.fragment() = supportFragmentManager.fragments[0] as HomeFragment

    // Follows the screen that the home screen started for a result and hands its result back.
    private fun pickFrom(home: HomeActivity, pick: (Activity) -> Unit): Intent {
        // nextStartedActivityForResult also removes the intent from the queue, so each call takes
        // the next one.
        val started = shadowOf(home).nextStartedActivityForResult.intent
        // The screen is built from its class name and the same intent, so it sees the extras the
        // home screen sent.
        val screen = Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<Activity>, started)
            .setup().get()
        pick(screen)
        // receiveResult calls the home screen's onActivityResult with the picked screen's result
        // intent.
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, shadowOf(screen).resultIntent)
        return started
    }

    /**
     * The month is zero-based, so 5 is June.
     */
    private fun pickDate(home: HomeActivity, year: Int, month: Int, day: Int) = pickFrom(home) {
        it.findViewById<DatePicker>(R.id.datePicker).updateDate(year, month, day)
        it.findViewById<View>(R.id.btn_done).performClick()
    }

    /**
     * Starts AvailableRoutesActivity directly, which records the search without going through the
     * home screen.
     */
    private fun search(sourceId: String, source: String, destinationId: String, destination: String) =
        Robolectric.buildActivity(AvailableRoutesActivity::class.java, Intent()
            .putExtra("SOURCE_ID", sourceId).putExtra("SOURCE", source)
            .putExtra("DESTINATION_ID", destinationId).putExtra("DESTINATION", destination)).setup()

    private fun searchedToday(home: HomeActivity, source: String, destination: String) {
        val started = shadowOf(home).nextStartedActivity
        assertEquals(AvailableRoutesActivity::class.java.name, started.component!!.className)
        assertEquals(source, started.getStringExtra("SOURCE"))
        assertEquals(destination, started.getStringExtra("DESTINATION"))
        // The journey date is sent as yyyy-MM-dd, while the screens show dd-MM-yyyy.
        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()), started.getStringExtra("JOURNEY_DATE"))
    }

    @Test
    fun startStoresEachCityOnce_andOffersFirstBookingDealsWithSignUp() {
        val home = startHome().get()
        // Each city is expected once and in this order, even though several routes share a city.
        assertEquals(listOf("Hyderabad", "Vijayawada", "Karimnagar"), ModelPreferencesManager.getOriginCity().map { it.name })
        assertEquals(listOf("Vijayawada", "Warangal", "Hyderabad"), ModelPreferencesManager.getDestinationCity().map { it.name })

        // With nobody logged in, the deals dialog shows and offers Sign up as its positive button.
        val deals = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(listOf("Flat 15% off your first booking", "Free cancellation on your first two bookings"),
            shadowOf(deals).items.map { it.toString() })
        // Sign up is expected to start MainActivity again.
        deals.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { shadowOf(home).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun aRefusedStartShowsItsMessage() {
        // Nothing is expected to listen on loopback port 1, so the call fails and the toast must
        // name that address.
        APIClient.baseUrl = "http://127.0.0.1:1/"
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("127.0.0.1:1"))
    }

    @Test
    fun aPickedSourceStaysAfterResume_andLeavesOnlyItsDestinations() {
        val controller = startHome()
        val home = controller.get()
        home.click(R.id.tvSource)
        // Row 0 of the origin list is Hyderabad.
        val started = pickFrom(home) { it.findViewById<ListView>(R.id.listCity).performItemClick(null, 0, 0) }
        assertEquals(CityActivity::class.java.name, started.component!!.className)
        assertEquals("SOURCE_SELECTION", started.getStringExtra("CITY_SELECTION_TYPE"))
        // Pausing and resuming checks that the pick survives the screen's resume, not just
        // onActivityResult.
        controller.pause().resume()
        assertEquals("Hyderabad", home.text(R.id.tvSource))
        // Picking a source narrows the stored destinations to that city's routes, and Hyderabad
        // itself drops out.
        assertEquals(listOf("Vijayawada", "Warangal"), ModelPreferencesManager.getDestinationCity().map { it.name })

        home.click(R.id.tvDestination)
        assertEquals("DESTINATION_SELECTION", pickFrom(home) {
            // Only Hyderabad's two destinations are offered, and row 1 is Warangal.
            assertEquals(2, it.findViewById<ListView>(R.id.listCity).count)
            it.findViewById<ListView>(R.id.listCity).performItemClick(null, 1, 1)
        }.getStringExtra("CITY_SELECTION_TYPE"))
        controller.pause().resume()
        assertEquals("Warangal", home.text(R.id.tvDestination))
        // Picking a destination in turn narrows the origins to those with a route to it.
        assertEquals(listOf("Hyderabad"), ModelPreferencesManager.getOriginCity().map { it.name })
    }

    @Test
    fun aCityPickedWithoutTheRoutesKeepsTheStoredLists() {
        // The first start stores the city lists; the second home screen then fails to reach the
        // server.
        startHome()
        APIClient.baseUrl = "http://127.0.0.1:1/"
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        home.click(R.id.tvSource)
        pickFrom(home) { it.findViewById<ListView>(R.id.listCity).performItemClick(null, 0, 0) }
        assertEquals("Hyderabad", home.text(R.id.tvSource))
        // Without fresh routes, the stored destinations stay as they were instead of being
        // emptied.
        assertEquals(listOf("Vijayawada", "Warangal", "Hyderabad"), ModelPreferencesManager.getDestinationCity().map { it.name })
    }

    @Test
    fun aSavedSourceId12MatchesTheRoutes12_0() {
        ModelPreferencesManager.putString("pref source", "Hyderabad")
        ModelPreferencesManager.putString("pref source id", "12")
        // The saved id "12" must match the route origin 12.0, even though the two texts differ.
        startHome()
        assertEquals(listOf("Vijayawada", "Warangal"), ModelPreferencesManager.getDestinationCity().map { it.name })
    }

    @Test
    fun datesFromTheCalendar_aReturnBeforeTheOnwardDate_andClear() {
        val home = startHome().get()
        home.click(R.id.tvSelectDate)
        // With no onward date passed, the calendar is opened for a Single trip.
        assertEquals("Single", pickDate(home, 2030, 5, 10).getStringExtra("TRIP_TYPE"))
        assertEquals("10-06-2030", home.text(R.id.tvSelectDate))

        home.click(R.id.tvSelectReturnDate)
        // The return pick is opened as a Round trip with the onward date, which CalendarActivity
        // uses as its earliest day.
        val round = pickDate(home, 2030, 5, 15)
        assertEquals("Round", round.getStringExtra("TRIP_TYPE"))
        assertEquals("10-06-2030", round.getStringExtra("ONWARDS_DATE"))
        assertEquals("15-06-2030", home.text(R.id.tvSelectReturnDate))

        // A new onward date moves the return date to the day after it: 05-06-2030 gives
        // 06-06-2030, replacing 15-06-2030.
        home.fragment().getCalenderDate("05-06-2030")
        assertEquals("05-06-2030", home.text(R.id.tvSelectDate))
        assertEquals("06-06-2030", home.text(R.id.tvSelectReturnDate))

        // Clearing empties the return date and shows the optional hint again.
        home.click(R.id.img_clear)
        assertEquals("", home.text(R.id.tvSelectReturnDate))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.tvOptional).visibility)
    }

    @Test
    fun searchChecks_swap_search_andToday() {
        val home = startHome().get()
        // Each missing field blocks the search with its own toast, checked in the order source,
        // destination, date.
        home.click(R.id.btnSearch)
        assertEquals("Please select source city", ShadowToast.getTextOfLatestToast())
        // The ids are given as the city list returns them, with ".0".
        home.fragment().getDataFromActivity("12.0", "Hyderabad", home.getString(R.string.selectSource))
        home.click(R.id.btnSearch)
        assertEquals("Please select destination city", ShadowToast.getTextOfLatestToast())
        home.fragment().getDataFromActivity("15.0", "Vijayawada", home.getString(R.string.selectDestination))
        home.findViewById<TextView>(R.id.tvSelectDate).text = ""
        home.click(R.id.btnSearch)
        assertEquals("Please select date", ShadowToast.getTextOfLatestToast())

        home.findViewById<TextView>(R.id.tvSelectDate).text = "10-06-2030"
        // After the swap the stored lists are rebuilt for the new pair: destinations reachable
        // from Vijayawada, and origins with a route to Hyderabad.
        home.click(R.id.btnRotate)
        assertEquals(listOf("Hyderabad"), ModelPreferencesManager.getDestinationCity().map { it.name })
        assertEquals(listOf("Vijayawada", "Karimnagar"), ModelPreferencesManager.getOriginCity().map { it.name })
        home.click(R.id.btnSearch)
        val started = shadowOf(home).nextStartedActivity
        assertEquals(AvailableRoutesActivity::class.java.name, started.component!!.className)
        // The ids are sent without ".0", and the date is converted to yyyy-MM-dd.
        assertEquals(listOf("Vijayawada", "15", "Hyderabad", "12", "2030-06-10"),
            listOf("SOURCE", "SOURCE_ID", "DESTINATION", "DESTINATION_ID", "JOURNEY_DATE").map { started.getStringExtra(it) })
        // The searched source is saved under "pref source".
        assertEquals("Vijayawada", ModelPreferencesManager.getString("pref source"))

        // The today shortcut repeats the current pair with today's date.
        home.click(R.id.tvTodayDate)
        searchedToday(home, "Vijayawada", "Hyderabad")
    }

    @Test
    fun offersFillTheCarousel_andATapShowsTheBigImage() {
        val home = startHome().get()
        val carousel = home.findViewById<CarouselView>(R.id.carouselView)
        // Two offers are expected, one carousel child each.
        assertEquals(2, carousel.childCount)
        carousel.getChildAt(1).performClick()
        // The tapped offer opens the image dialog, not an AlertDialog like the deals list.
        assertFalse(ShadowDialog.getLatestDialog() is android.app.AlertDialog)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun searchesAreKeptNewestFirstOncePerPair_andATapSearchesThePairToday() {
        // Three searches over two distinct pairs: [H→V], then [V→H, H→V], then the repeat brings
        // H→V back to the front, giving [H→V, V→H].
        search("12", "Hyderabad", "15", "Vijayawada")
        search("15", "Vijayawada", "12", "Hyderabad")
        search("12", "Hyderabad", "15", "Vijayawada")
        assertEquals(listOf("Hyderabad", "Vijayawada"), AppData.recentSearch.map { it.originName })

        val home = startHome().get()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.tvRecentSearchTitle).visibility)
        // Row 1 is Vijayawada → Hyderabad, and tapping it searches that pair for today.
        home.findViewById<RecyclerView>(R.id.rvRecentSearch).getChildAt(1).performClick()
        searchedToday(home, "Vijayawada", "Hyderabad")
    }

    @Test
    fun theConfigurationShapesTheHomeScreen_andItsMenuOpensTheOtherScreens() {
        val home = startHome().get()
        // With the loaded configuration, the return row and the header label show, and with no
        // stored searches the recent-search title is hidden.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.layout_return).visibility)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.tv_label).visibility)
        assertEquals(View.GONE, home.findViewById<View>(R.id.tvRecentSearchTitle).visibility)
        // The menu item's id is the string resource id.
        home.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.string.aboutUs, 0)
        assertTrue(shadowOf(home).nextStartedActivity.component!!.className.endsWith("AboutUsActivity"))

        // A configuration with round trips and general login turned off hides the return row and
        // the label on the next home screen.
        AppData.angularMeta = AngularMetaModel(isRoundTrip = false, isGeneralLogin = false)
        val other = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        assertEquals(View.GONE, other.findViewById<View>(R.id.layout_return).visibility)
        assertEquals(View.GONE, other.findViewById<View>(R.id.tv_label).visibility)
    }
}
