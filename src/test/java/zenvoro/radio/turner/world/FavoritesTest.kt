/*
 * Robolectric tests of the favorites bottom sheet. It must list only favorites of the session's
 * band, mark the one tuned now, and show a row without a flag where none exists. Its AM toggle
 * must switch the band. Delete must remove a row from both the list and the database. Picking a
 * favorite from another city must tune and play it, move the session to that city and close the
 * sheet.
 */
package zenvoro.radio.turner.world

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import zenvoro.radio.turner.world.activitys.MainActivity
import zenvoro.radio.turner.world.persistence.Favorite
import zenvoro.radio.turner.world.persistence.MyRoomDatabase
import zenvoro.radio.turner.world.player.radio.RadioManager
import zenvoro.radio.turner.world.ui.favorite.FavoriteViewModel
import zenvoro.radio.turner.world.ui.favorite.ListFavoriteBottomSheetDialogFragment
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class FavoritesTest {

    /**
     * Builds a stream address from the city id, the band (0 is FM, anything else AM) and the
     * frequency with dots turned into underscores; band 0 and "98.5" give a path ending in
     * fm-98_5.
     */
    private fun stream(place: Place, band: Int, frequency: String) =
        "http://streams.example.org/${place.cityId}/${if (band == 0) "fm" else "am"}-${frequency.replace('.', '_')}"

    /** Saves a favorite as the main screen's favorite button saves it. */
    private fun save(place: Place, band: Int, frequency: String, station: String) = save(Favorite(0, place.country,
        place.code, place.cityId, place.city, frequency, station, "", stream(place, band, frequency), place.city, band))

    /**
     * Room rejects queries on the main thread by default, so the insert runs on a separate thread,
     * and get() blocks until it finishes and rethrows any failure.
     */
    private fun save(favorite: Favorite) {
        Executors.newSingleThreadExecutor().submit {
            MyRoomDatabase.getInstance(RuntimeEnvironment.getApplication()).favoriteDao().insertOneRecord(favorite)
        }.get()
    }

    /**
     * Opens the sheet and waits until both the adapter and the laid-out children reach the
     * expected count, because the rows' views are read right afterwards.
     */
    private fun MainActivity.openFavorites(rows: Int): RecyclerView {
        click(R.id.btnListFavorite)
        val list = shown<ListFavoriteBottomSheetDialogFragment>()!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("$rows favorites") { list.adapter!!.itemCount == rows && list.childCount == rows }
        return list
    }

    /**
     * getChildAt counts laid-out children, which match adapter positions only while every row fits
     * on screen.
     */
    private fun RecyclerView.row(position: Int) = getChildAt(position)

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun theSheetListsTheSessionsBandAndTheToggleSwitchesIt() {
        val activity = startMain()
        save(Place.LONDON, 0, "98.5", "River Classics")
        save(Place.SUKHUM, 0, "103.3", "Black Sea Radio")
        save(Place.LONDON, 1, "558", "Old Town Radio")
        save(Favorite(0, "France", "FR", "fr_paris", "Paris", "101.1", "Paris Jazz", "", "http://streams.example.org/fr_paris/fm", "Paris", 0))
        activity.tuneTo("98.5")
        // Three rows: the FM favorites of all three cities are listed, and the AM one is left out.
        val list = activity.openFavorites(3)
        val playing = list.row(0)
        assertEquals(listOf("98.5", "River Classics", "United Kingdom"),
            listOf(playing.text(R.id.tvFrequencyValue), playing.text(R.id.tvStationName), playing.text(R.id.tvCountry)))
        assertNotNull(playing.findViewById<android.widget.ImageView>(R.id.imgCountry).drawable)
        // The signal mark shows only on the favorite tuned now, 98.5.
        assertEquals(View.VISIBLE, playing.findViewById<View>(R.id.btnSignal).visibility)
        assertEquals(View.GONE, list.row(1).findViewById<View>(R.id.btnSignal).visibility)
        // no flag drawable for this country: the row shows without one
        assertEquals(listOf("101.1", "France"), listOf(list.row(2).text(R.id.tvFrequencyValue), list.row(2).text(R.id.tvCountry)))
        assertNull(list.row(2).findViewById<android.widget.ImageView>(R.id.imgCountry).drawable)
        // The AM toggle sits in the sheet outside the list, so it is found from the root view.
        list.rootView.findViewById<View>(R.id.btnAM).performClick()
        waitUntil("AM favorites") { list.adapter!!.itemCount == 1 && list.childCount == 1 }
        assertEquals("558", list.row(0).text(R.id.tvFrequencyValue))
    }

    @Test
    fun deleteRemovesTheRowAndTheStoredFavorite() {
        val activity = startMain()
        save(Place.LONDON, 0, "98.5", "River Classics")
        save(Place.LONDON, 0, "104.9", "Capital Jazz")
        val list = activity.openFavorites(2)
        list.row(0).findViewById<View>(R.id.btnDelete).performClick()
        waitUntil("deleted") { savedFavorites().size == 1 }
        // Lets the list catch up with the database before its count is checked.
        idle()
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("104.9", savedFavorites().single().frequency)
        val viewModel = ViewModelProvider(activity).get(FavoriteViewModel::class.java)
        // Deleting through the view model returns the number of rows removed, 1 here.
        assertEquals(1, viewModel.deleteFavoriteInRoom(activity.application, savedFavorites().single()))
        assertEquals(0, savedFavorites().size)
    }

    @Test
    fun pickingAFavoriteOfAnotherCityTunesAndPlaysIt() {
        val activity = startMain()
        save(Place.SUKHUM, 1, "801", "Sukhum AM")
        playable(listOf(stream(Place.SUKHUM, 1, "801")))
        // Zero rows at first, because the session band is FM and the only favorite is AM.
        val list = activity.openFavorites(0)
        list.rootView.findViewById<View>(R.id.btnAM).performClick()
        waitUntil("AM favorites") { list.adapter!!.itemCount == 1 && list.childCount == 1 }
        list.row(0).performClick()
        waitUntil("Sukhum tuned") { activity.text(R.id.tvFrequencyValue) == "801" }
        // Gives the tuning and playback that follow the tap half a second of scheduler time to
        // finish.
        idleFor(500)
        val session = activity.vm().mSessionManager
        // The session now holds the favorite's city id, city name, country code and band, with 1
        // for AM.
        assertEquals(listOf("ab_sukhum", "Sukhum", "AB", 1), listOf(session.isCityId(), session.isCityName(), session.isCountryCodeISO(), session.isFMOrAM()))
        assertEquals("Sukhum AM", activity.text(R.id.tvStationName))
        assertEquals(stream(Place.SUKHUM, 1, "801"), RadioManager.with(activity).streamUrl)
        assertTrue(RadioManager.with(activity).isPlaying)
        assertEquals(null, activity.shown<ListFavoriteBottomSheetDialogFragment>())
        // the closed sheet's toolbar is no longer the activity's action bar
        assertNull(activity.supportActionBar)
    }
}
