/*
 * Runs the home search screen. It shows source, destination and dates, opens CityActivity and
 * CalendarActivity for picks, and starts AvailableRoutesActivity with the chosen trip. Names and
 * ids are held in fields and mirrored under the "pref source", "pref source id", "pref dest" and
 * "pref dest id" keys, which getPrefData reads back. On view creation it requests destination
 * pairs. A code 200 reply fills resultList, rebuilds the origin and destination city lists stored
 * through ModelPreferencesManager, and then starts the deals request. Both replies come back
 * through success(), which tells them apart by the request URL saved when each call was built.
 */
package com.pelvemex.mba.tsoperator.activity.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.activity.AvailableRoutesActivity
import com.pelvemex.mba.tsoperator.activity.CalendarActivity
import com.pelvemex.mba.tsoperator.activity.CityActivity
import com.pelvemex.mba.tsoperator.activity.HomeActivity
import com.pelvemex.mba.tsoperator.activity.MainActivity
import com.pelvemex.mba.tsoperator.adapter.OffersAdapter
import com.pelvemex.mba.tsoperator.adapter.RecentSearchAdapter
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.listener.DialogListListener
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.OfferPage
import com.pelvemex.mba.tsoperator.pojo.deals.DealsModel
import com.pelvemex.mba.tsoperator.pojo.destination_pair.Destination
import com.pelvemex.mba.tsoperator.pojo.destination_pair.DestinationPairModel
import com.pelvemex.mba.tsoperator.pojo.destination_pair.Origin
import com.pelvemex.mba.tsoperator.pojo.destination_pair.Result
import com.pelvemex.mba.tsoperator.pojo.recent_search.RecentSearch
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.getDateYMD
import com.pelvemex.mba.tsoperator.util.common.getDealsDialogVisibility
import com.pelvemex.mba.tsoperator.util.common.getTodayDate
import com.pelvemex.mba.tsoperator.util.common.getTomorrowDate
import com.pelvemex.mba.tsoperator.util.dialog.DialogUtils
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.bumptech.glide.Glide
import com.google.firebase.analytics.FirebaseAnalytics
import com.synnapps.carouselview.CarouselView

import java.text.ParseException
import java.text.SimpleDateFormat

/**
 * Acts as the listener for view clicks, adapter item clicks, both network calls and the deals
 * dialog, so every callback returns to this same instance and reads its fields.
 */
class HomeFragment : Fragment(), OnItemClickListener, View.OnClickListener, ApiListener, DialogListListener {

    private lateinit var root: View
    private lateinit var layoutManagerOffers: RecyclerView.LayoutManager
    private lateinit var layoutManagerRecentSearch: RecyclerView.LayoutManager
    private lateinit var offersAdapter: OffersAdapter
    private lateinit var recentSearchAdapter: RecentSearchAdapter
    /**
     * Starts as an empty list so its size can be logged and checked before AppData.recentSearch is
     * copied in. Recent-search item clicks index into it by adapter position.
     */
    private var recentSearchList: List<RecentSearch> = ArrayList()
    /**
     * Assigned only by createDestinationList, and each build creates a new list before it is
     * written out through putDestinationCity.
     */
    private lateinit var destinationList: MutableList<Destination>
    /**
     * Assigned only by createSourceList, and each build creates a new list before it is written
     * out through putOriginCity.
     */
    private lateinit var originList: MutableList<Origin>
    private lateinit var tvOptional: TextView
    private lateinit var tvRecentSearchTitle: TextView
    /**
     * Both the carousel and offer item clicks read this list by position. In onCreateView,
     * pageCount comes from the same AppData.offerPages list, so every carousel position is a valid
     * index.
     */
    private lateinit var offersList: List<OfferPage>
    private var firebaseAnalytics: FirebaseAnalytics? = null
    private lateinit var tvCurrentDate: TextView
    private var source = ""
    private var authToken = ""
    /**
     * Ids are kept as text and may end in ".0". City-list matching and navigateToAvailableRoute
     * strip that ending before comparing or saving.
     */
    private var sourceId = ""
    private var destination = ""
    private var destinationId = ""
    private lateinit var tvSrc: TextView
    private lateinit var tvDest: TextView
    private lateinit var progressBar: ProgressBar
    /**
     * Set to "Single" or "Round" just before the calendar opens. getCalenderDate reads it to
     * decide whether the returned date is the onward date or the return date.
     */
    private var selectedDateType = ""
    /**
     * An empty value means no return leg. On search it is filled from the return view through
     * getDateYMD. img_clear and the today/tomorrow shortcuts clear it.
     */
    private var returnDate = ""
    /**
     * lateinit until a successful destination-pair reply arrives. The list builders check
     * isInitialized, so a swap or city pick made before then leaves the stored lists alone.
     */
    private lateinit var resultList: List<Result>
    /**
     * Sent as text with the destination-pair request. It keeps "false" unless init() finds
     * AppData.isBimaEnabled set.
     */
    private var appBimaEnabled = "false"
    private var responseFormat = "true"
    private var deviceId = ""
    /**
     * Holds the text of the destination-pair request. success() compares incoming URLs against it,
     * and checks it before dealsUrl, so a destination-pair reply never reads the still-unset
     * dealsUrl.
     */
    private lateinit var destinationPairUrl: String
    /**
     * Only assigned in dealsApi, which runs after a code 200 destination-pair reply, so success()
     * reaches this value only once deals have been requested.
     */
    private lateinit var dealsUrl: String

    companion object {
        /**
         * Used as the log tag and as the SCREEN_TAG extra passed to MainActivity on sign-up.
         */
        val TAG: String = HomeFragment::class.java.simpleName
    }

    // Apply Theme Color.
    fun setColorTheme() {
        // When no colour response is stored, nothing is recoloured. Each call pairs one colour
        // from the response with one view and a text colour.
        val colorCode = ModelPreferencesManager.getAppColorResponse()
        colorCode?.let {
            changeColorCode(
                it.iconsAndButtonsColor,
                root.findViewById<Button>(R.id.btnSearch),
                11,
                it.textTitleColor
            )
            changeColorCode(
                it.navBgColor,
                root.findViewById<LinearLayout>(R.id.layout_home_header),
                4,
                it.textTitleColor
            )
            changeColorCode(
                it.textFieldPlaceholderColor,
                root.findViewById<TextView>(R.id.tvTitle),
                0,
                it.textFieldPlaceholderColor
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        root = inflater.inflate(R.layout.fragment_home, container, false)
        tvCurrentDate = root.findViewById(R.id.tvSelectDate)
        tvSrc = root.findViewById(R.id.tvSource)
        tvDest = root.findViewById(R.id.tvDestination)
        progressBar = root.findViewById(R.id.progress_bar)
        tvRecentSearchTitle = root.findViewById(R.id.tvRecentSearchTitle)
        tvOptional = root.findViewById(R.id.tvOptional)

        // The onward date defaults to today in the getTodayDate format. Search passes that text
        // through getDateYMD, and the calendar code parses it as dd-MM-yyyy.
        root.findViewById<TextView>(R.id.tvSelectDate).text = getTodayDate()

        // The context is forced non-null, so this requires the fragment to be attached when its
        // view is created.
        firebaseAnalytics = FirebaseAnalytics.getInstance(context?.applicationContext!!)
        firebaseAnalytics!!.setUserProperty("home", "Home")

        // Fills the source and destination views from preferences, loads the logo and shows or
        // hides the return row before the listeners and network call are set up.
        init()

        if(!AppData.isGeneralLogin){
            HomeActivity.removeTextLabel()
        }
        setColorTheme()
        getPrefData()
        setRecentSearchAdapter(root)
        clickListener(root)
        //Destination Pair API
        if (activity?.isNetworkAvailable()!!) {
            destinationPairApi()
        } else {
            activity?.noNetworkToast()
        }

        // Offers carousel
        if (AppData.offerPages.isNotEmpty()) {
            root.findViewById<CarouselView>(R.id.carouselView).visible()
            // Any exception while wiring the carousel is logged and the carousel is hidden, so the
            // rest of the screen still builds.
            try {
                offersList = AppData.offerPages

                // Glide loads each page image by position when the carousel asks for it, stretched
                // with FIT_XY to fill the page.
                root.findViewById<CarouselView>(R.id.carouselView).setImageListener { pos, imageView ->
                    imageView.scaleType = ImageView.ScaleType.FIT_XY
                    Glide.with(activity!!)
                        .load(offersList[pos].bigImageUrl)
                        .into(imageView)
                }
                root.findViewById<CarouselView>(R.id.carouselView).setImageClickListener {
                    // A tapped page opens its big image in a dialog. Pages without a URL, or taps
                    // made while no activity is attached, do nothing.
                    val offers: OfferPage? = offersList[it]
                    offers?.bigImageUrl?.let { url ->
                        activity?.let { it1 ->
                            DialogUtils.imageDialog(
                                it1,
                                url
                            )
                        }
                    }
                }
                root.findViewById<CarouselView>(R.id.carouselView).pageCount =
                    AppData.offerPages.size

            } catch (e: Exception) {
                Log.d(TAG, "exceptionMsg ${e.message}")
                root.findViewById<CarouselView>(R.id.carouselView).gone()
            }
        } else {
            root.findViewById<CarouselView>(R.id.carouselView).gone()
        }
        return root
    }

    /**
     * init() reloads source and destination from the "pref ..." keys on every resume; a pick, a
     * swap and a search save them there first.
     */
    override fun onResume() {
        super.onResume()
        Log.d(TAG, "recentSearchList ${recentSearchList.size}")
        init()
    }

    /**
     * Builds the call before running it so its request text can be stored in destinationPairUrl
     * first. The reply can only be matched in success() if this value is already set. ApiRepo
     * receives this fragment as listener, plus the progress bar and host activity.
     */
    private fun destinationPairApi() {
        val client = APIClient.getClient()
        val requestInterface = client!!.create(ApiInterface::class.java)
        val call = requestInterface.destinationPair(
            appBimaEnabled,
            responseFormat,
            deviceId
        )
        destinationPairUrl = call.request().toString()
        Log.d(TAG, "destinationPairCall: destinationPairUrl $destinationPairUrl")
        ApiRepo.callRetrofit(
            call,
            this,
            destinationPairUrl,
            activity?.applicationContext!!,
            progressBar,
            activity as AppCompatActivity
        )
    }


    /**
     * Called only from success() after a code 200 destination-pair reply. It stores dealsUrl the
     * same way, so the deals reply can be recognised.
     */
    private fun dealsApi() {
        val client = APIClient.getClient()
        val requestInterface = client!!.create(ApiInterface::class.java)
        val call = requestInterface.deals()
        dealsUrl = call.request().toString()
        Log.d(TAG, "dealsCall: dealsUrl $dealsUrl")
        ApiRepo.callRetrofit(
            call,
            this,
            dealsUrl,
            activity?.applicationContext!!,
            progressBar,
            activity as AppCompatActivity
        )
    }

    /**
     * Only applies stored state to the views. The return-date row shows only when
     * AppData.isRoundTrip is true; null and false both hide it.
     */
    private fun init() {
        getPrefData()
        root.findViewById<TextView>(R.id.tvSource).text = source
        root.findViewById<TextView>(R.id.tvDestination).text = destination
        if (AppData.bigLogo != null) {
            activity?.let {
                Glide.with(it).load(AppData.bigLogo)
                    .into(root.findViewById<ImageView>(R.id.img_logo))
            }
        }
        if (AppData.isRoundTrip != null) {
            if (AppData.isRoundTrip == true) {
                root.findViewById<LinearLayout>(R.id.layout_return).visible()
            } else {
                root.findViewById<LinearLayout>(R.id.layout_return).gone()
            }
        } else {
            root.findViewById<LinearLayout>(R.id.layout_return).gone()
        }
        if (AppData.isBimaEnabled != null) {
            // Copied as text because destinationPairApi sends appBimaEnabled as a string value.
            appBimaEnabled = AppData.isBimaEnabled.toString()
            Log.d(TAG, "appBimaEnabled ${appBimaEnabled}")
        }
    }

    /**
     * Each !! requires getString to give a non-null value for its key. authToken keeps its
     * previous value, empty at first, when no login response or token is stored, and it is later
     * handed to the deals dialog.
     */
    private fun getPrefData() {
        source = ModelPreferencesManager.getString("pref source")!!
        sourceId = ModelPreferencesManager.getString("pref source id")!!
        destination = ModelPreferencesManager.getString("pref dest")!!
        destinationId = ModelPreferencesManager.getString("pref dest id")!!
        if (ModelPreferencesManager.getLoginResponse() != null) {
            val loginModel = ModelPreferencesManager.getLoginResponse()
            if (loginModel?.body?.customer?.authenticationToken != null) {
                authToken = loginModel.body.customer.authenticationToken
            }
        }
    }

    /**
     * Every registered view reports to onClick(View?), which dispatches on the view id.
     */
    private fun clickListener(root: View) {
        root.findViewById<FrameLayout>(R.id.btnRotate).setOnClickListener(this)
        root.findViewById<Button>(R.id.btnSearch).setOnClickListener(this)
        root.findViewById<TextView>(R.id.tvSource).setOnClickListener(this)
        root.findViewById<TextView>(R.id.tvDestination).setOnClickListener(this)
        root.findViewById<TextView>(R.id.tvTodayDate).setOnClickListener(this)
        root.findViewById<TextView>(R.id.tvTomorrowDate).setOnClickListener(this)
        root.findViewById<TextView>(R.id.tvSelectDate).setOnClickListener(this)
        root.findViewById<TextView>(R.id.tvSelectReturnDate).setOnClickListener(this)
        root.findViewById<ImageView>(R.id.img_clear).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnRotate -> {
                // Names are read from the views, not the fields, so the swap uses what is on
                // screen. Nothing changes unless both names are filled.
                source = requireView().findViewById<TextView>(R.id.tvSource).text.toString()
                destination =
                    requireView().findViewById<TextView>(R.id.tvDestination).text.toString()

                // Names and ids swap together. Example: source A (id 5) and destination B (id 9)
                // become source B (id 9) and destination A (id 5), and all four preference keys
                // are rewritten.
                if (source.isNotEmpty() && destination.isNotEmpty()) {
                    val temp = destination
                    destination = source
                    source = temp

                    val tempId = destinationId
                    destinationId = sourceId
                    sourceId = tempId

                    requireView().findViewById<TextView>(R.id.tvSource).text = source
                    requireView().findViewById<TextView>(R.id.tvDestination).text = destination

                    ModelPreferencesManager.putString("pref source", source)
                    ModelPreferencesManager.putString("pref source id", sourceId)
                    ModelPreferencesManager.putString("pref dest", destination)
                    ModelPreferencesManager.putString("pref dest id", destinationId)

                    // createSourceList now filters on the new destination and
                    // createDestinationList on the new source, so both stored lists match the
                    // swapped pair.
                    createSourceList()
                    createDestinationList()

                    val rotate =
                        AnimationUtils.loadAnimation(activity, R.anim.rotate_clockwise)
                    requireView().findViewById<ImageView>(R.id.imgRotate).startAnimation(rotate)
                }

            }
            // Request code 1001 routes the picked city back as the source in onActivityResult.
            // 1002 does the same for the destination.
            R.id.tvSource -> {
                val intent = Intent(activity, CityActivity::class.java)
                intent.putExtra(getString(R.string.CITY_SELECTION_TYPE), getString(R.string.SOURCE_SELECTION))
                startActivityForResult(intent, 1001)
            }
            R.id.tvDestination -> {
                val intent = Intent(activity, CityActivity::class.java)
                intent.putExtra(getString(R.string.CITY_SELECTION_TYPE), getString(R.string.DESTINATION_SELECTION))
                startActivityForResult(intent, 1002)
            }
            R.id.btnSearch -> {
                // Checks run in order: source, then destination, then date. Only the first failing
                // check shows a toast.
                if(requireView().findViewById<TextView>(R.id.tvSource).text.isEmpty()) {
                    activity?.toast("Please select source city")
                } else if (requireView().findViewById<TextView>(R.id.tvDestination).text.isEmpty()) {
                    activity?.toast("Please select destination city")
                } else if (tvCurrentDate.text.isEmpty()) {
                    activity?.toast("Please select date")
                } else {
                    val date = getDateYMD(tvCurrentDate.text.toString())
                    // The return date is converted only when the return view has text. Otherwise
                    // returnDate keeps whatever value it already holds.
                    if (requireView().findViewById<TextView>(R.id.tvSelectReturnDate).text.isNotEmpty()) {
                        returnDate =
                            getDateYMD(
                                requireView().findViewById<TextView>(R.id.tvSelectReturnDate).text.toString()
                            )
                    }
                    navigateToAvailableRoute(date)
                }
            }
            // Unlike the calendar pick, the today and tomorrow shortcuts set the date and search
            // at once.
            R.id.tvTodayDate -> setTodayDate()
            R.id.tvTomorrowDate -> setTomorrowDate()
            R.id.tvSelectDate -> {
                selectedDateType = "Single"
                val intent = Intent(activity, CalendarActivity::class.java)
                intent.putExtra(getString(R.string.TRIP_TYPE), selectedDateType)
                startActivityForResult(intent, 1003)
            }
            R.id.tvSelectReturnDate -> {
                selectedDateType = "Round"
                val intent = Intent(activity, CalendarActivity::class.java)
                intent.putExtra(getString(R.string.TRIP_TYPE), selectedDateType)
                // Sends the current onward date text together with the "Round" trip type.
                intent.putExtra(getString(R.string.ONWARDS_DATE), tvCurrentDate.text.toString())
                startActivityForResult(intent, 1009)
            }

            // Clearing brings back the optional hint and hides the clear icon. setDate and a
            // return pick in getCalenderDate do the reverse.
            R.id.img_clear -> {
                requireView().findViewById<TextView>(R.id.tvSelectReturnDate)
                    .text = getString(R.string.empty)
                returnDate = ""
                requireView().findViewById<ImageView>(R.id.img_clear).gone()
                tvOptional.visible()
            }
        }
    }

    /**
     * Replies are matched by URL, ignoring case. For destination pairs, only code 200 is handled:
     * a non-empty result replaces resultList and rebuilds both lists. The deals request follows
     * even when the result was empty.
     */
    override fun success(url: String, response: Any) {
        when {
            url.equals(destinationPairUrl, true) -> {
                val destinationPairModel = response as DestinationPairModel
                if (destinationPairModel.code != null && destinationPairModel.code == 200) {
                    if (destinationPairModel.result!!.isNotEmpty()) {
                        resultList = destinationPairModel.result
                        createSourceList()
                        createDestinationList()
                    }
                    if (activity?.isNetworkAvailable()!!) {
                        //Deals Api
                        dealsApi()
                    } else {
                        activity?.noNetworkToast()
                    }
                }
            }
            url.equals(dealsUrl, true) -> {
                // Collects the descriptions of coupons whose applicableBookings contains "1st
                // booking". Coupons without a description are skipped.
                val arrayList = ArrayList<String>()
                val dealsModel = response as DealsModel
                if (dealsModel.promotionCoupons != null && dealsModel.promotionCoupons.isNotEmpty()) {
                    for (index in 0..dealsModel.promotionCoupons.size - 1) {
                        if (dealsModel.promotionCoupons[index].applicableBookings?.contains(
                                "1st booking"
                            ) == true
                        ) {
                            dealsModel.promotionCoupons[index].description?.let {
                                arrayList.add(it)
                            }
                        }
                    }
                    // The dialog opens only when getDealsDialogVisibility() allows it, at least
                    // one description matched and the fragment still has an activity. Its buttons
                    // call back into this fragment.
                    if (getDealsDialogVisibility() && arrayList.isNotEmpty()) {
                        if (activity != null)
                            DialogUtils.customListDialog(
                                authToken,
                                activity!!,
                                arrayList,
                                this
                            )
                    }
                }
            }
        }
    }

    /**
     * With a source chosen, the list holds only destinations paired with that source; with no
     * source, it holds every destination once, removing duplicates by id. Until destination pairs
     * have arrived, the stored lists are left as they are.
     */
    private fun createDestinationList() {
        if (!::resultList.isInitialized) return
        if(source.isNotEmpty()){
            destinationList = ArrayList()
            for (index in 0 until resultList.size) {
                // Both sides lose ".0" before comparing, so an origin id rendered as "12.0"
                // matches a sourceId of "12".
                if (resultList[index].origin?.id.toString().replace(".0", "") == sourceId.replace(".0", "")){
                    destinationList.add(resultList[index].destination!!)
                }
            }
            // Written even when no pair matched, so an empty list replaces the previously stored
            // one.
            ModelPreferencesManager.putDestinationCity(destinationList)
        } else {
            destinationList = ArrayList()
            val arrayList: MutableList<String> = ArrayList()
            for (index in 0 until resultList.size) {
                // Deduplicates on the destination id text. The first occurrence wins and order
                // follows resultList. Example: pairs A→X, B→X and A→Y give [X, Y].
                if (!arrayList.contains(resultList[index].destination?.id.toString())) {
                    arrayList.add(resultList[index].destination?.id.toString())
                    destinationList.add(resultList[index].destination!!)
                }
            }
            ModelPreferencesManager.putDestinationCity(destinationList)
        }
    }

    /**
     * Mirrors createDestinationList. With a destination chosen, it keeps the origins paired with
     * destinationId. With none, it keeps every origin once by id. It also does nothing before
     * resultList is set.
     */
    private fun createSourceList() {
        if (!::resultList.isInitialized) return
        if (destination.isNotEmpty()) {
            originList = ArrayList()
            for (index in 0 until resultList.size) {
                // Both ids lose ".0" before comparing, so "7.0" and "7" match.
                if (resultList[index].destination?.id?.toString()?.replace(".0", "") == destinationId.replace(".0", "")
                ) {
                    originList.add(resultList[index].origin!!)
                }
            }
            ModelPreferencesManager.putOriginCity(originList)
        } else {
            originList = ArrayList()
            val arrayList: MutableList<String> = ArrayList()
            for (index in 0 until resultList.size) {
                if (!arrayList.contains(resultList[index].origin?.id?.toString())) {
                    arrayList.add(resultList[index].origin?.id.toString())
                    originList.add(resultList[index].origin!!)
                }
            }
            ModelPreferencesManager.putOriginCity(originList)
        }
    }

    /**
     * Shows the error text as a toast, but only while an activity is attached.
     */
    override fun error(error: String) {
        activity?.toast(error)
    }

    /**
     * Shows the failure message as a toast, but only while an activity is attached.
     */
    override fun failure(message: String) {
        activity?.toast(message)
    }

    /**
     * Sets tomorrow as the onward date, then, when both cities are filled, clears any return date
     * and searches one way. With a city missing, only the date changes and a toast names what is
     * missing.
     */
    private fun setTomorrowDate() {
        tvCurrentDate.text = getTomorrowDate()
        if (requireView().findViewById<TextView>(R.id.tvSource).text.isEmpty()) {
            activity?.toast("Please select source city")
        } else if (requireView().findViewById<TextView>(R.id.tvDestination).text.isEmpty()) {
            activity?.toast("Please select destination city")
        } else if (tvCurrentDate.text.isEmpty()) {
            activity?.toast("Please select date")
        } else {
            val date = getDateYMD(tvCurrentDate.text.toString())
            requireView().findViewById<TextView>(R.id.tvSelectReturnDate)
                .text = getString(R.string.empty)
            returnDate = getString(R.string.empty)
            navigateToAvailableRoute(date)
        }
    }

    /**
     * Does the same as setTomorrowDate, but with today's date.
     */
    private fun setTodayDate() {
        tvCurrentDate.text = getTodayDate()
        if (requireView().findViewById<TextView>(R.id.tvSource).text.isEmpty()) {
            activity?.toast("Please select source city")
        } else if (requireView().findViewById<TextView>(R.id.tvDestination).text.isEmpty()) {
            activity?.toast("Please select destination city")
        } else if (tvCurrentDate.text.isEmpty()) {
            activity?.toast("Please select date")
        } else {
            val date = getDateYMD(tvCurrentDate.text.toString())
            returnDate = getString(R.string.empty)
            requireView().findViewById<TextView>(R.id.tvSelectReturnDate)
                .text = getString(R.string.empty)
            navigateToAvailableRoute(date)
        }
    }

    /**
     * Builds a horizontal offers list over AppData.offerPages. onClick(View, Int) treats a view
     * tagged OffersAdapter.TAG as an offer and opens its image.
     */
    private fun setOfferAdapter(root: View) {
        offersList = AppData.offerPages
        layoutManagerOffers =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        //Offers List
        root.findViewById<RecyclerView>(R.id.rvOffers).layoutManager = layoutManagerOffers
        offersAdapter = OffersAdapter(
            context?.applicationContext!!,
            this,
            offersList
        )
        root.findViewById<RecyclerView>(R.id.rvOffers).adapter = offersAdapter
    }

    private fun setRecentSearchAdapter(root: View) {
        // The title is shown only when there are recent searches. The adapter gets the same list
        // that onClick(View, Int) indexes, so positions line up.
        recentSearchList = AppData.recentSearch
        if (recentSearchList.isNotEmpty()) {
            tvRecentSearchTitle.visible()
        } else {
            tvRecentSearchTitle.gone()
        }
        layoutManagerRecentSearch =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        //Recent Searches
        root.findViewById<RecyclerView>(R.id.rvRecentSearch).layoutManager =
            layoutManagerRecentSearch
        recentSearchAdapter = RecentSearchAdapter(
            context?.applicationContext!!,
            this,
            recentSearchList
        )
        root.findViewById<RecyclerView>(R.id.rvRecentSearch).adapter = recentSearchAdapter
    }

    // Applies the selected city as source or destination and rebuilds the matching city list.
    fun getDataFromActivity(vararg input: String) {
        for (index in input.indices) {

            // input holds id, name and selection type, in that order. A type equal to the
            // selectSource string sets the source; any other value sets the destination.
            if (input[2] == getString(R.string.selectSource)) {
                sourceId = input[0]
                source = input[1]
                tvSrc.text = source
                ModelPreferencesManager.putString("pref source", source)
                ModelPreferencesManager.putString("pref source id", sourceId)
                createDestinationList()
            } else {
                destinationId = input[0]
                destination = input[1]
                tvDest.text = destination
                ModelPreferencesManager.putString("pref dest", destination)
                ModelPreferencesManager.putString("pref dest id", destinationId)
                createSourceList()
            }

        }
    }

    // Hands on the city (1001 source, 1002 destination) or the date (1003, 1009) picked.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or a result without data leaves every field and view unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            // The !! calls require the city picker to return both "id" and "name" extras. The
            // third argument tells getDataFromActivity which side to fill.
            1001, 1002 -> getDataFromActivity(
                data.getStringExtra("id")!!,
                data.getStringExtra("name")!!,
                getString(if (requestCode == 1001) R.string.selectSource else R.string.selectDestination)
            )
            // Both date codes go to getCalenderDate, which chooses onward or return from
            // selectedDateType, not from the request code.
            1003, 1009 -> getCalenderDate(data.getStringExtra("date")!!)
        }
    }

    //Once Date is selected from Calender, Date Value will be updated onto UI.
    fun getCalenderDate(date: String) {
        // For an onward pick with a return date set, a new onward date after that return date goes
        // through setDate, which moves the return to the next day. Example: return on the 10th,
        // pick the 12th, giving onward the 12th and return the 13th. Otherwise only the onward
        // text changes.
        if (selectedDateType == "Single") {
            val returnDateFromCal =
                requireView().findViewById<TextView>(R.id.tvSelectReturnDate).text.toString()
            // Both texts are parsed as dd-MM-yyyy, and parse throws ParseException on text it
            // cannot read.
            val sdf = SimpleDateFormat("dd-MM-yyyy")
            val selDate = sdf.parse(date)
            if (returnDateFromCal.isNotEmpty()) {
                val returnDateVal = sdf.parse(returnDateFromCal)
                // An equal date is not after the return date, so a same-day onward and return pair
                // is kept as picked.
                if (selDate!!.after(returnDateVal!!)) {
                    setDate(date)
                } else {
                    tvCurrentDate.text = date
                }
            } else tvCurrentDate.text = date
        } else {
            // For a return pick, an onward date after the picked date makes setDate use the picked
            // date as onward and the next day as return. Example: onward the 15th, pick the 12th,
            // giving onward the 12th and return the 13th. Otherwise the picked date becomes the
            // return.
            val currentDate = tvCurrentDate.text.toString()
            val sdf = SimpleDateFormat("dd-MM-yyyy")
            val onwardDate = sdf.parse(currentDate)
            val selDate = sdf.parse(date)
            if (onwardDate!!.after(selDate!!)) {
                setDate(date)
            } else {
                requireView().findViewById<TextView>(R.id.tvSelectReturnDate)
                    .text = date
            }
            // Any return pick shows the clear icon and hides the optional hint, whichever branch
            // ran.
            requireView().findViewById<ImageView>(R.id.img_clear).visible()
            tvOptional.gone()
        }
    }

    // Sets the onward date and puts the return date one day after it.
    @Throws(ParseException::class)
    private fun setDate(selectedDate: String) {
        // Adding one through Date.date relies on java.util.Date normalising out-of-range days, so
        // the 31st of a 31-day month becomes the 1st of the next month.
        val sdf = SimpleDateFormat("dd-MM-yyyy")
        val date = sdf.parse(selectedDate)
        date!!.date = date.date + 1
        val finalReturnDate = sdf.format(date)
        tvCurrentDate.text = selectedDate
        requireView().findViewById<TextView>(R.id.tvSelectReturnDate).text =
            finalReturnDate
        requireView().findViewById<ImageView>(R.id.img_clear).visible()
        tvOptional.gone()
    }

    /**
     * Offer items open their big image in a dialog. Any other view is handled as a recent-search
     * item, which loads its cities into the fields and searches for today.
     */
    override fun onClick(view: View, position: Int) {
        if (view.tag == OffersAdapter.TAG) {
            val offers: OfferPage? = offersList[position]
            offers?.bigImageUrl?.let { url ->
                activity?.let { it1 ->
                    DialogUtils.imageDialog(
                        it1,
                        url
                    )
                }
            }
        } else {
            //Recent Search List
            if (recentSearchList.isNotEmpty()) {
                // Missing names fall back to the empty string resource. Ids are turned into text
                // here, and navigateToAvailableRoute strips any ".0".
                source = recentSearchList[position].originName ?: getString(R.string.empty)
                sourceId = recentSearchList[position].originId.toString()
                destination = recentSearchList[position].destName ?: getString(R.string.empty)
                destinationId = recentSearchList[position].destId.toString()
                // Today's date is passed through getDateYMD so the journey date has the same form
                // as a regular search.
                val journeyDate = getDateYMD(getTodayDate())
                navigateToAvailableRoute(journeyDate)
            }
        }
    }

    private fun navigateToAvailableRoute(journeyDate: String) {
        // The whole trip is saved to preferences before AvailableRoutesActivity starts, so init()
        // shows the same cities on return. Ids lose ".0" whatever AppData.isBimaEnabled holds.
        ModelPreferencesManager.putString("pref return date", returnDate)
        ModelPreferencesManager.putString("pref source", source)
        if (AppData.isBimaEnabled) {
            sourceId = sourceId.replace(".0", "")
            destinationId = destinationId.replace(".0", "")
            ModelPreferencesManager.putString("pref source id", sourceId)
            ModelPreferencesManager.putString("pref dest id", destinationId)
        } else {
            sourceId = sourceId.replace(".0", "")
            destinationId = destinationId.replace(".0", "")
            ModelPreferencesManager.putString("pref source id", sourceId)
            ModelPreferencesManager.putString("pref dest id", destinationId)
        }
        ModelPreferencesManager.putString("pref dest", destination)
        ModelPreferencesManager.putString("pref journey date", journeyDate)
        val intent = Intent(activity, AvailableRoutesActivity::class.java)
        // SCREEN_IS_ROUND is always false here, and returnDate is not put in the intent. It is
        // saved only under "pref return date".
        intent.putExtra(getString(R.string.SCREEN_IS_ROUND), false)
        intent.putExtra(getString(R.string.SOURCE), source)
        intent.putExtra(getString(R.string.DESTINATION), destination)
        intent.putExtra(getString(R.string.SOURCE_ID), sourceId)
        intent.putExtra(getString(R.string.DESTINATION_ID), destinationId)
        intent.putExtra(getString(R.string.JOURNEY_DATE), journeyDate)
        startActivity(intent)
    }

    /**
     * This runs as DialogListListener, set as listener of the deals dialog. It starts MainActivity
     * in a new task with the back stack cleared, passes TAG as the screen tag, and finishes the
     * host activity.
     */
    override fun onSignupButtonClick() {
        val intent = Intent(activity, MainActivity::class.java)
        intent.putExtra(getString(R.string.SCREEN_TAG), TAG)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        activity?.finish()
    }

    override fun onCancelButtonClick() {

    }

    override fun onOkayButtonClick() {
    }
}
