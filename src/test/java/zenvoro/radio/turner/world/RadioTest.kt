/*
 * Robolectric tests of the path from the main view model's live data to RadioService. A sent
 * stream must play and post one notification with the station and band. A stop event must stop
 * playback and reset the play button state. A stream that fails at setup must show the
 * connect-error snackbar and leave the player stopped.
 */
package zenvoro.radio.turner.world

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import zenvoro.radio.turner.world.player.radio.RadioManager
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class RadioTest {

    @Test
    fun aSentStreamPlaysAndPostsTheNowPlayingNotification() {
        val activity = startMain()
        activity.tuneTo("98.5") // sends the station's stream on mPlayRadioPlayerStreamLiveData
        assertEquals(true, activity.vm().mButtonPlayStateLiveData.value)
        // Buffering is already false here, because the stream prepared before tuneTo returned.
        assertEquals(false, activity.vm().getTvBufferingLiveData().value)
        assertEquals("http://streams.example.org/uk_london/fm-98_5", RadioManager.with(activity).streamUrl)
        val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() also checks that exactly one notification exists.
        val extras = shadowOf(manager).allNotifications.single().extras
        assertEquals("River Classics", extras.getString(Notification.EXTRA_TITLE))
        // The notification text is the frequency followed by the band name.
        assertEquals("98.5 FM", extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    @Test
    fun aStopRequestStopsThePlayingStream() {
        val activity = startMain()
        activity.tuneTo("98.5")
        // call() fires the SingleLiveEvent with no value.
        activity.vm().mStopRadioPlayerStreamLiveData.call()
        idle()
        assertFalse(RadioManager.with(activity).isPlaying)
        assertEquals(false, activity.vm().mButtonPlayStateLiveData.value)
    }

    @Test
    fun aStreamThatFailsShowsTheSnackbar() {
        val activity = startMain()
        val url = "http://streams.example.org/unreachable"
        // ShadowMediaPlayer throws this IOException from setDataSource for that URL, and
        // RadioService's catch turns it into an error report.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), IOException("connection refused"))
        activity.vm().mPlayRadioPlayerStreamLiveData.value = url
        idle()
        assertEquals(activity.getString(R.string.unable_to_conntec), activity.snackbar())
        assertEquals(false, activity.vm().mButtonPlayStateLiveData.value)
        assertFalse(RadioManager.with(activity).isPlaying)
    }
}
