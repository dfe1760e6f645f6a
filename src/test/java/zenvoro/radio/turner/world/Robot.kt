package zenvoro.radio.turner.world

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import zenvoro.radio.turner.world.activitys.MainActivity
import zenvoro.radio.turner.world.activitys.MainAtvViewModel
import zenvoro.radio.turner.world.persistence.Favorite
import zenvoro.radio.turner.world.persistence.MyRoomDatabase
import zenvoro.radio.turner.world.player.radio.RadioManager
import zenvoro.radio.turner.world.player.radio.RadioService
import zenvoro.radio.turner.world.utils.SessionManager
import java.time.Duration
import java.util.concurrent.Executors

/** The shipped station files' cities, as a region choice saves them. */
enum class Place(val cityId: String, val code: String, val country: String, val city: String) {
    LONDON("uk_london", "UK", "United Kingdom", "London"),
    SUKHUM("ab_sukhum", "AB", "Abkhazia", "Sukhum")
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Runs the main looper until the app's background work has made [done] true. */
fun waitUntil(what: String, done: () -> Boolean) {
    repeat(2000) {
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
            EventBus::class.java to "defaultInstance", ViewModelProvider.AndroidViewModelFactory::class.java to "sInstance")) {
        val singleton = type.getDeclaredField(field).apply { isAccessible = true }
        (singleton.get(null) as? MyRoomDatabase)?.close()
        singleton.set(null, null)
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

fun MainActivity.vm() = ViewModelProvider(this).get(MainAtvViewModel::class.java)

fun MainActivity.tuner() = findViewById<RecyclerView>(R.id.recyclerViewTuner)

fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

fun MainActivity.snackbar(): String? =
    findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

inline fun <reified T : Fragment> MainActivity.shown(): T? =
    supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments
        .filterIsInstance<T>().firstOrNull()

/** Lets the host's media player open [urls], as a reachable stream would; it prepares after [delayMs]. */
fun playable(urls: List<String>, delayMs: Int = 0) = urls.forEach {
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it), ShadowMediaPlayer.MediaInfo(60_000, delayMs))
}

/** Starts on the main screen of [place], every station of it reachable, once its tuner has settled. */
fun startMain(place: Place = Place.LONDON, band: Int = 0): MainActivity {
    val activity = startApp(place, band).get()
    waitUntil("stations") { activity.tuner().adapter!!.itemCount > 0 }
    playable((activity.vm().mListFrequencyFM + activity.vm().mListFrequencyAM).mapNotNull { it.streamURL })
    idleFor(500)
    return activity
}

/** The tuned item's position, shown in the tuner's centre. */
fun MainActivity.tuneTo(frequency: String) {
    val position = (vm().mListFrequencyFM + vm().mListFrequencyAM).map { it.frequencyValue.toString() }.indexOf(frequency)
    vm().mTunerScrollToPosition.value = if (position >= vm().mListFrequencyFM.size) position - vm().mListFrequencyFM.size else position
    idleFor(500)
}

/** The favorites stored now, read off the main thread as the app reads them. */
fun savedFavorites() = Executors.newSingleThreadExecutor().submit<List<Favorite>> {
    MyRoomDatabase.getInstance(RuntimeEnvironment.getApplication()).favoriteDao().getList()
}.get()

/** Whether the drawer has come to rest open; its slide moves on at each frame drawn (computeScroll). */
fun MainActivity.drawerOpen(): Boolean {
    val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
    repeat(4) {
        idleFor(150)
        drawer.computeScroll()
    }
    return drawer.isDrawerOpen(GravityCompat.START)
}
