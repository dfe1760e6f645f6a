/*
 * Robolectric tests of choosing a city. On the splash screen, and in the main screen's region
 * sheet, a tapped city saves the session and opens or reloads the main screen on that city's FM
 * dial. A region with a single city opens at once when expanded. The United States region opens a
 * separate state sheet, and a city picked there still lands on the main screen. Region lists are
 * parsed with Gson and handed to the view models' live data.
 */
package zenvoro.radio.turner.world

import android.view.View
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zenvoro.radio.turner.world.activitys.MainActivity
import zenvoro.radio.turner.world.models.list_region.City
import zenvoro.radio.turner.world.models.list_region.Region
import zenvoro.radio.turner.world.ui.select_region_bottom_sheet.SelectRegionBottomSheetDialogFragment
import zenvoro.radio.turner.world.ui.select_region_usa_bottom_sheet.SelectRegionUSABottomSheetDialogFragment
import zenvoro.radio.turner.world.ui.select_region_usa_bottom_sheet.SelectRegionUSAViewModel
import zenvoro.radio.turner.world.ui.splash.SplashViewModel

/** Region lists handed to the view models in place of the hidden files; city ids name shipped station files. */
@RunWith(RobolectricTestRunner::class)
class RegionTest {

    /**
     * Abkhazia has one city, the United Kingdom two cities sharing one id, and the United States
     * two cities; group indexes 0, 1 and 2 follow this order.
     */
    private val world = """[{"name":"Abkhazia","code":"AB","city":[{"city_name":"Sukhum","city_id":"ab_sukhum"}]},
        {"name":"United Kingdom","code":"UK","city":[{"city_name":"London","city_id":"uk_london"},{"city_name":"Westminster","city_id":"uk_london"}]},
        {"name":"United States","code":"US","city":[{"city_name":"New York","city_id":"us_ny"},{"city_name":"Boston","city_id":"us_ma"}]}]"""
    /**
     * One state with two cities whose ids have a different form; the tests expect "AB Sukhum" to
     * be saved as ab_sukhum and the code "US-TS" as us_ts.
     */
    private val states = """[{"name":"Test State","code":"US-TS","city":[{"city_name":"London","city_id":"UK-London"},{"city_name":"Sukhum","city_id":"AB Sukhum"}]}]"""

    /**
     * The unchecked cast lets one helper fill both the world live data and the USA live data.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <V : List<City>> hand(liveData: MutableLiveData<LinkedHashMap<Region, V>>, json: String) {
        // Waits for the view model's own first list so that list cannot overwrite the one the test
        // sets.
        waitUntil("placeholder list") { liveData.value != null }
        // A LinkedHashMap keeps the regions in JSON order; it.city!! fails if a region has no city
        // list.
        liveData.value = Gson().fromJson(json, Array<Region>::class.java).associateWithTo(LinkedHashMap()) { it.city!! as V }
        idle()
    }

    private fun ExpandableListView.tapCity(group: Int, child: Int) {
        expandGroup(group)
        // Flat position of a child: with earlier groups collapsed, it is the group's row plus one
        // plus the child index, so group 1, child 0 gives position 2.
        performItemClick(null, group + 1 + child, 0)
        idle()
    }

    private fun MainActivity.regionSheetList(): ExpandableListView {
        click(R.id.btnRegion)
        hand(vm().mExpandableListRegionLiveData, world)
        return shown<SelectRegionBottomSheetDialogFragment>()!!.requireView().findViewById(R.id.expandableListView)
    }

    private fun MainActivity.usaSheetList(): ExpandableListView {
        hand(ViewModelProvider(this).get(SelectRegionUSAViewModel::class.java).mExpandableListRegionUSALiveData, states)
        return shown<SelectRegionUSABottomSheetDialogFragment>()!!.requireView().findViewById(R.id.expandableListView)
    }

    private fun MainActivity.assertOnMainIn(cityId: String, city: String, code: String) {
        // A 277-item dial means the main screen has loaded the FM dial for the chosen city.
        waitUntil("main screen of $city") { destination() == R.id.nav_main && tuner().adapter?.itemCount == 277 && text(R.id.tvCityName) == city }
        val session = vm().mSessionManager
        assertEquals(listOf(cityId, city, code, true), listOf(session.isCityId(), session.isCityName(), session.isCountryCodeISO(), session.isLoggedIn()))
    }

    @Test
    fun splashCityTapSavesTheSessionAndOpensTheMainScreen() {
        val activity = startApp().get()
        hand(ViewModelProvider(activity).get(SplashViewModel::class.java).mExpandableListRegionLiveData, world)
        val list = activity.findViewById<ExpandableListView>(R.id.expandableListView)
        // The first three visible rows are the three region groups.
        val rows = (0..2).map { list.getChildAt(it) }
        assertEquals("United Kingdom", rows[1].findViewById<TextView>(R.id.tvTitleGroup).text.toString())
        // The expand arrow is hidden for a region with one city and shown for a region with more.
        assertEquals(listOf(View.GONE, View.VISIBLE), rows.take(2).map { it.findViewById<View>(R.id.imgBtnExpand).visibility })
        assertNotNull(rows[0].findViewById<ImageView>(R.id.imgFlag).drawable)
        // Abkhazia's row has a flag drawable, and the US row shows none.
        assertNull(rows[2].findViewById<ImageView>(R.id.imgFlag).drawable)
        list.tapCity(1, 0)
        activity.assertOnMainIn("uk_london", "London", "UK")
        assertEquals("United Kingdom", activity.text(R.id.tvCountryName))
    }

    @Test
    fun splashRegionWithOneCityOpensTheMainScreenOnExpand() {
        val activity = startApp().get()
        hand(ViewModelProvider(activity).get(SplashViewModel::class.java).mExpandableListRegionLiveData, world)
        activity.findViewById<ExpandableListView>(R.id.expandableListView).expandGroup(0)
        // Expanding a group with one city acts like tapping that city.
        activity.assertOnMainIn("ab_sukhum", "Sukhum", "AB")
    }

    @Test
    fun splashUsOpensTheUsaSheetWhoseCityOpensTheMainScreen() {
        val activity = startApp().get()
        hand(ViewModelProvider(activity).get(SplashViewModel::class.java).mExpandableListRegionLiveData, world)
        // Expanding the US group opens the state sheet instead of showing its cities.
        activity.findViewById<ExpandableListView>(R.id.expandableListView).expandGroup(2)
        idle()
        assertEquals(R.id.nav_select_region_usa, activity.destination())
        // Child 1 of the only state is Sukhum.
        activity.usaSheetList().tapCity(0, 1)
        waitUntil("USA sheet closed") { activity.shown<SelectRegionUSABottomSheetDialogFragment>() == null }
        // Gives the main screen time to react after the state sheet closes.
        idleFor(300)
        activity.assertOnMainIn("ab_sukhum", "Sukhum", "us_ts")
    }

    @Test
    fun regionSheetCityClosesItAndReloadsTheTuner() {
        val activity = startMain(Place.SUKHUM)
        activity.regionSheetList().tapCity(1, 0)
        assertNull(activity.shown<SelectRegionBottomSheetDialogFragment>())
        activity.assertOnMainIn("uk_london", "London", "UK")
        // After a region change the dial starts at its lowest frequency.
        assertEquals("80.5", activity.text(R.id.tvFrequencyValue))
    }

    @Test
    fun regionSheetUsOpensTheUsaSheetWhoseCityReloadsTheTuner() {
        val activity = startMain(Place.LONDON)
        activity.regionSheetList().expandGroup(2)
        idle()
        assertEquals(R.id.nav_select_region_usa, activity.destination())
        activity.usaSheetList().tapCity(0, 1)
        waitUntil("USA sheet closed") { activity.shown<SelectRegionUSABottomSheetDialogFragment>() == null }
        idleFor(300)
        // The region sheet that opened the state sheet has closed as well.
        assertNull(activity.shown<SelectRegionBottomSheetDialogFragment>())
        activity.assertOnMainIn("ab_sukhum", "Sukhum", "us_ts")
    }
}
