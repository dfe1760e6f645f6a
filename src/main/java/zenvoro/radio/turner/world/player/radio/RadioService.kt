/*
 * Owns the MediaPlayer for the current stream and reports each state through post(). play() first
 * stops any current player and reports LOADING, then prepares the player asynchronously.
 * onPrepared starts playback and reports PLAYING, while a setup exception or onError goes through
 * fail() and reports ERROR. stop() reports STOPPED only when a player was held.
 */
package zenvoro.radio.turner.world.player.radio

import android.app.Service
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Binder
import android.os.IBinder
import org.greenrobot.eventbus.EventBus

/**
 * Plays one stream at a time with MediaPlayer. Every change of state goes to RadioManager's
 * listeners and is posted as a sticky EventBus status ("PlaybackStatus_...").
 */
class RadioService : Service(), MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    /**
     * Lets a client bound in the same process reach this instance directly, and RadioManager casts
     * to it.
     */
    inner class RadioBinder : Binder() {
        val service: RadioService
            get() = this@RadioService
    }

    private val binder = RadioBinder()
    private var mediaPlayer: MediaPlayer? = null

    var streamUrl: String? = null
        private set
    var isPlaying = false
        private set

    override fun onBind(intent: Intent): IBinder = binder

    fun play(url: String) {
        // Releases any earlier player first, so a new URL sent while playing reports STOPPED
        // before LOADING.
        stop()
        streamUrl = url
        post("LOADING") { it.onRadioLoading() }
        try {
            mediaPlayer = MediaPlayer().apply {
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
                )
                setOnPreparedListener(this@RadioService)
                setOnErrorListener(this@RadioService)
                setDataSource(url)
                // Returns at once, and onPrepared or onError is called later on this service.
                prepareAsync()
            }
        } catch (e: Exception) {
            // A bad URL or data source throws during setup, and fail releases the half-built
            // player; streamUrl keeps the URL that failed.
            fail(e.toString())
        }
    }

    override fun onPrepared(mp: MediaPlayer) {
        mp.start()
        isPlaying = true
        post("PLAYING") { it.onRadioStarted() }
    }

    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        fail("MediaPlayer error $what/$extra")
        // Returning true marks the error as handled, so MediaPlayer does not go on to call a
        // completion listener.
        return true
    }

    fun stop() {
        // With no player there is no event, so a second stop() reports nothing.
        val player = mediaPlayer ?: return
        mediaPlayer = null
        player.release()
        isPlaying = false
        post("STOPPED") { it.onRadioStopped() }
    }

    private fun fail(msg: String) {
        mediaPlayer?.release()
        mediaPlayer = null
        isPlaying = false
        post("ERROR") { it.onError(msg) }
    }

    private fun post(status: String, event: (RadioListener) -> Unit) {
        // Sticky, so an EventBus subscriber that registers later still gets the last status.
        EventBus.getDefault().postSticky("PlaybackStatus_$status")
        // The list is copied so that listeners added or removed during the callbacks do not
        // disturb the loop.
        RadioManager.with(this).listeners.toList().forEach(event)
    }

    override fun onDestroy() {
        // Releases a player that is still held and tells listeners STOPPED before the service goes
        // away.
        stop()
        super.onDestroy()
    }
}
