package zenvoro.radio.turner.world

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.navigation.findNavController
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import zenvoro.radio.turner.world.activitys.MainActivity
import zenvoro.radio.turner.world.persistence.MyRoomDatabase
import zenvoro.radio.turner.world.player.radio.RadioManager
import zenvoro.radio.turner.world.player.radio.RadioService
import zenvoro.radio.turner.world.utils.SessionManager
import java.time.Duration

/** The shipped station files' cities, as a region choice saves them. */
enum class Place(val cityId: String, val code: String, val country: String, val city: String) {
    LONDON("uk_london", "UK", "United Kingdom", "London"),
    SUKHUM("ab_sukhum", "AB", "Abkhazia", "Sukhum")
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Runs the main looper until the app's background work has made [done] true. */
fun waitUntil(what: String, done: () -> Boolean) {
    repeat(1000) {
        idle()
        if (done()) return
        Thread.sleep(5)
    }
    throw AssertionError("timed out waiting for $what")
}

/**
 * Starts MainActivity from its launcher intent, with the process-wide singletons of a fresh
 * process. With a place, the session first holds it, logged in, as a region choice leaves it.
 * Binding the radio service is the host's part: it is wired here as Android would.
 */
fun startApp(place: Place? = null, band: Int = 0): ActivityController<MainActivity> {
    for ((type, field) in listOf(RadioManager::class.java to "instance", MyRoomDatabase::class.java to "instance",
            EventBus::class.java to "defaultInstance")) {
        type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }
    val app = RuntimeEnvironment.getApplication()
    if (place != null) SessionManager(app).run {
        setCountryCodeISO(place.code)
        setCountryName(place.country)
        setCityId(place.cityId)
        setCityName(place.city)
        setFMOrAM(band)
        createLoginSession()
    }
    val service = Robolectric.setupService(RadioService::class.java)
    shadowOf(app).setComponentNameAndServiceForBindService(
        ComponentName(app, RadioService::class.java), service.onBind(Intent()))
    val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName(app, MainActivity::class.java.name)
    return Robolectric.buildActivity(MainActivity::class.java, launch).setup().also { idle() }
}

fun MainActivity.destination() = findNavController(R.id.nav_host_fragment).currentDestination?.id

fun MainActivity.click(id: Int) {
    idleFor(500)
    findViewById<View>(id).performClick()
    idle()
}
