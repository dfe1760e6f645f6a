/*
 * Robolectric tests of the main tuner screen, starting logged in with London on FM. They cover the
 * FM dial's size and first station, and tuning and playing by scrolling the dial. Next and
 * previous step through stations, with a snackbar when none lies further on. The tests also cover
 * the play button with its buffering text, the AM switch, the favorite star, and the buttons that
 * open the sheets, the drawer and settings.
 */
package zenvoro.radio.turner.world

import android.view.View
import android.widget.ImageButton
import androidx.navigation.findNavController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import zenvoro.radio.turner.world.adapters.TunerAdapter
import zenvoro.radio.turner.world.player.radio.RadioManager
import zenvoro.radio.turner.world.utils.frequencyValue

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @Test
    fun loggedInStartOpensTheCitysFmTunerUnderItsName() {
        val activity = startMain()
        assertEquals(R.id.nav_main, activity.destination())
        val adapter = activity.tuner().adapter as TunerAdapter
        // 277 items fits a dial from 80.5 in steps of 0.1: 80.5 + 276 × 0.1 = 108.1.
        assertEquals(277, adapter.itemCount)
        // Frequencies without a station have a null streamURL, so this finds the lowest station,
        // 88.8.
        assertEquals("88.8", adapter.dataList.first { it.streamURL != null }.frequencyValue.toString())
        assertEquals("London", activity.text(R.id.tvCityName))
        assertEquals("United Kingdom", activity.text(R.id.tvCountryName))
    }

    @Test
    fun scrollingTheDialTunesAndPlaysTheCentredStation() {
        val activity = startMain()
        // Scrolling by whole item widths moves the centred item by the same number of steps.
        val itemWidth = activity.resources.getDimensionPixelSize(R.dimen.tuner_item_width)
        activity.tuner().scrollBy(83 * itemWidth, 0) // 80.5 + 8.3 = 88.8
        // Half a second of scheduler time lets the snap, the tuning and the playback settle.
        idleFor(500)
        assertEquals("88.8", activity.text(R.id.tvFrequencyValue))
        assertEquals("Thames Talk", activity.text(R.id.tvStationName))
        // The top-level frequencyValue from utils must follow the tuned frequency as well.
        assertEquals("88.8", frequencyValue)
        assertEquals("http://streams.example.org/uk_london/fm-88_8", RadioManager.with(activity).streamUrl)
        assertTrue(RadioManager.with(activity).isPlaying)
        activity.tuner().scrollBy(itemWidth, 0) // 88.9 has no station
        idleFor(500)
        assertEquals("88.9", activity.text(R.id.tvFrequencyValue))
        // Landing on a frequency without a station stops playback.
        assertFalse(RadioManager.with(activity).isPlaying)
    }

    @Test
    fun nextAndPreviousStepThroughTheStations() {
        val activity = startMain()
        // Next skips empty frequencies and reaches each London FM station in ascending order.
        for (frequency in listOf("88.8", "94.9", "98.5", "104.9")) {
            activity.click(R.id.btnNext)
            waitUntil("next station") { activity.text(R.id.tvFrequencyValue) == frequency }
            idleFor(500)
            // The stream URL ends in the frequency with its dot replaced, for example 94_9.
            assertTrue(RadioManager.with(activity).streamUrl!!.endsWith(frequency.replace('.', '_')))
        }
        activity.tuneTo("88.8")
        activity.click(R.id.btnPrevious)
        waitUntil("snackbar") { activity.snackbar() != null }
        // 88.8 is the lowest station, so previous finds none, shows the snackbar and leaves the
        // dial where it was.
        assertEquals(activity.getString(R.string.no_station_available), activity.snackbar())
        assertEquals("88.8", activity.text(R.id.tvFrequencyValue))
    }

    @Test
    fun playButtonStopsAndRestartsWithTheBufferingTextWhileLoading() {
        val activity = startMain()
        activity.tuneTo("94.9")
        // While playing the button reads stop, and a tap turns it to play and stops playback.
        assertEquals(activity.getString(R.string.stop), activity.text(R.id.btnPlay))
        activity.click(R.id.btnPlay)
        assertEquals(activity.getString(R.string.play), activity.text(R.id.btnPlay))
        assertFalse(RadioManager.with(activity).isPlaying)
        // This stream now takes two seconds to prepare, so the buffering text stays visible while
        // it loads.
        playable(listOf("http://streams.example.org/uk_london/fm-94_9"), delayMs = 2000)
        activity.click(R.id.btnPlay)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvBuffering).visibility)
        idleFor(2000)
        assertTrue(RadioManager.with(activity).isPlaying)
        assertEquals(activity.getString(R.string.stop), activity.text(R.id.btnPlay))
        // A further 600 ms passes before the buffering text is expected to be hidden.
        idleFor(600)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.tvBuffering).visibility)
    }

    @Test
    fun amSwitchSavesTheBandAndShowsTheAmDial() {
        val activity = startMain()
        activity.click(R.id.btnAM)
        // The band is stored as 1 for AM, matching FrequencyType.
        assertEquals(1, activity.vm().mSessionManager.isFMOrAM())
        val adapter = activity.tuner().adapter as TunerAdapter
        assertEquals(1181, adapter.itemCount)
        // Only two AM frequencies carry a stream.
        assertEquals(listOf("558", "1089"), adapter.dataList.filter { it.streamURL != null }.map { it.frequencyValue.toString() })
        activity.click(R.id.btnNext)
        waitUntil("AM station") { activity.text(R.id.tvFrequencyValue) == "558" }
        assertEquals("Old Town Radio", activity.text(R.id.tvStationName))
    }

    @Test
    fun favoriteButtonTurnsOnAndOff() {
        val activity = startMain()
        activity.tuneTo("98.5")
        val star = activity.findViewById<ImageButton>(R.id.btnFavorite)
        // The star's resource id while the frequency is not a favorite, read from Robolectric's
        // drawable shadow.
        val off = shadowOf(star.drawable).createdFromResId
        activity.click(R.id.btnFavorite)
        waitUntil("favorite on") { shadowOf(star.drawable).createdFromResId == android.R.drawable.btn_star_big_on }
        val saved = savedFavorites().single()
        // The saved favorite records type 0 for FM.
        assertEquals(listOf("uk_london", "98.5", "River Classics", 0), listOf(saved.cityId, saved.frequency, saved.nameStation, saved.type))
        activity.tuneTo("94.9")
        // The star follows the tuned frequency: it goes off on another station and back on when
        // 98.5 is tuned again.
        waitUntil("not a favorite") { shadowOf(star.drawable).createdFromResId == off }
        activity.tuneTo("98.5")
        waitUntil("a favorite again") { shadowOf(star.drawable).createdFromResId == android.R.drawable.btn_star_big_on }
        activity.click(R.id.btnFavorite)
        waitUntil("favorite off") { shadowOf(star.drawable).createdFromResId == off }
        // A second tap deletes the stored favorite.
        assertTrue(savedFavorites().isEmpty())
    }

    @Test
    fun buttonsOpenTheSheetsTheDrawerAndSettings() {
        val activity = startMain()
        activity.click(R.id.btnRegion)
        assertEquals(R.id.nav_select_region, activity.destination())
        // Popping the nav back stack closes the sheet, so the next button starts from the main
        // screen.
        activity.findNavController(R.id.nav_host_fragment).popBackStack()
        idle()
        activity.click(R.id.btnListFavorite)
        assertEquals(R.id.nav_list_favorite, activity.destination())
        activity.findNavController(R.id.nav_host_fragment).popBackStack()
        idle()
        activity.click(R.id.btnMenu)
        assertTrue(activity.drawerOpen())
        // Back closes the open drawer before settings is opened.
        activity.onBackPressed()
        activity.click(R.id.btnSetting)
        assertEquals(R.id.nav_setting, activity.destination())
    }
}
