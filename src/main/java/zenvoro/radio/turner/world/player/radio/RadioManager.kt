/*
 * Keeps one RadioManager per process, built from the application context on the first with() call,
 * which binds RadioService and forwards play and stop to it. connect() must run, and
 * onServiceConnected must arrive, before startRadio or stopRadio have any effect, because until
 * then service is null and both calls are dropped. The listener list lives here but RadioService
 * reads it through RadioManager.with(this) to report loading, start, stop and errors.
 * updateNotification works on its own and never touches the service.
 */
package zenvoro.radio.turner.world.player.radio

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import zenvoro.radio.turner.world.R

/**
 * Channel for the now-playing notification; updateNotification creates it on API 26 and up.
 */
private const val CHANNEL_ID = "radio"
/**
 * A fixed id means each updateNotification replaces the notification already shown instead of
 * adding another.
 */
private const val NOTIFICATION_ID = 1

/**
 * One per process: binds RadioService, forwards play and stop to it and keeps the listeners that
 * the service reports its state to.
 */
class RadioManager private constructor(private val context: Context) {

    /**
     * RadioService reads this list when it posts a status; it is internal so the service in the
     * same module can reach it.
     */
    internal val listeners = ArrayList<RadioListener>()
    private var service: RadioService? = null
    private var bound = false

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // This cast holds only for the binder that RadioService's onBind returns.
            service = (binder as RadioService.RadioBinder).service
            // The list is copied first, so a listener that unregisters itself during the callback
            // does not break the loop.
            listeners.toList().forEach { it.onRadioConnected() }
        }

        // Runs only when the service is lost unexpectedly, not after unbindService; bound stays
        // true, and the system reconnects this binding when the service comes back.
        override fun onServiceDisconnected(name: ComponentName?) {
            service = null
        }
    }

    val isPlaying: Boolean
        get() = service?.isPlaying == true

    /**
     * The stream now set on the service, playing or loading.
     */
    val streamUrl: String?
        get() = service?.streamUrl

    /**
     * With BIND_AUTO_CREATE the service is created if it is not running, and the result arrives
     * later in onServiceConnected.
     */
    fun connect() {
        if (!bound) {
            // bindService returns false when it cannot bind; bound then stays false, so a later
            // connect() tries again.
            bound = context.bindService(Intent(context, RadioService::class.java), connection, Context.BIND_AUTO_CREATE)
        }
    }

    fun disconnect() {
        if (bound) {
            context.unbindService(connection)
            bound = false
            // Cleared here because unbindService does not call onServiceDisconnected, and without
            // this line startRadio would still reach the unbound service.
            service = null
        }
    }

    fun registerListener(listener: RadioListener) {
        // Membership uses equals, so a listener registered twice is still notified only once.
        if (listener !in listeners) listeners.add(listener)
    }

    fun unregisterListener(listener: RadioListener) {
        listeners.remove(listener)
    }

    fun startRadio(streamUrl: String) {
        service?.play(streamUrl)
    }

    fun stopRadio() {
        service?.stop()
    }

    /**
     * Posts the now-playing notification; an icon of 0 means the default one, or none.
     */
    fun updateNotification(title: String?, subtitle: String?, smallIcon: Int, largeIcon: Int) {
        // Channels exist only from API 26, and creating a channel that already exists is allowed,
        // so this runs on every update.
        if (Build.VERSION.SDK_INT >= 26) {
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            )
        }
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(if (smallIcon != 0) smallIcon else android.R.drawable.ic_media_play)
            .setContentTitle(title)
            .setContentText(subtitle)
        if (largeIcon != 0) builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, largeIcon))
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build())
    }

    companion object {
        /**
         * Only the application context is kept, so the static field holds no activity.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: RadioManager? = null

        /**
         * The first caller's context wins and contexts passed later are ignored.
         */
        fun with(context: Context): RadioManager =
            instance ?: RadioManager(context.applicationContext).also { instance = it }
    }
}
