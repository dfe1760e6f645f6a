/*
 * Hosts the navigation graph and the side drawer, and connects MainAtvViewModel with RadioManager.
 * ViewModel events start or stop streams, toggle the loading bar and show snackbars. Playback
 * state comes back by two paths: RadioListener callbacks and sticky String events from EventBus.
 * Both update the buffering and play-button LiveData, and a playing state also refreshes the
 * notification text. RadioManager is created in onCreate, connected on every onResume and
 * disconnected in onDestroy; the EventBus subscription runs from onStart to onStop, and the
 * destination listener from onResume to onPause.
 */
package zenvoro.radio.turner.world.activitys

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import androidx.activity.viewModels
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import zenvoro.radio.turner.world.R
import zenvoro.radio.turner.world.player.radio.RadioListener
import zenvoro.radio.turner.world.player.radio.RadioManager
import zenvoro.radio.turner.world.utils.FrequencyType
import zenvoro.radio.turner.world.utils.Logger
import timber.log.Timber

private const val TAG = "MainAtv"

class MainActivity : BaseAdsActivity(), View.OnClickListener, RadioListener {
    lateinit private var navController: NavController

    private val mMainViewModel: MainAtvViewModel by viewModels()
    private val drawer_layout by lazy { findViewById<DrawerLayout>(R.id.drawer_layout) }
    private val navView by lazy { findViewById<NavigationView>(R.id.navView) }
    private val progressBarLoading by lazy { findViewById<ProgressBar>(R.id.progressBarLoading) }
    private val activityMain by lazy { findViewById<CoordinatorLayout>(R.id.activityMain) }
    /**
     * Assigned in onCreate; onResume and onDestroy dereference it, so nothing may touch it before
     * onCreate has run.
     */
    lateinit var mRadioManager: RadioManager
    private val mNavigationHost: NavHostFragment by lazy {
        supportFragmentManager.fragments.first() as NavHostFragment
    }
    // Listen to destination changes in order to disable the navigation drawer in the splash screen
    private val mOnDestinationChangedListener =
        NavController.OnDestinationChangedListener { _, destination, arguments ->
            if (destination.id != R.id.nav_splash) {
                // Any destination other than splash unlocks the drawer, so leaving the splash
                // screen brings back swipe-open.
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            } else {
                // The child fragment count of the nav host is only logged; the lock mode set below
                // does not depend on it.
                val navHome = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
                var backStackEntryCount = navHome?.childFragmentManager?.fragments?.size
                Logger.d("TAG:$TAG", "addOnDestinationChangedListener -> nav_splash backStackEntryCount $backStackEntryCount ")
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }
        }


    override fun onStart() {
        super.onStart()
        // Because the subscriber is sticky, registering makes EventBus deliver the latest sticky
        // String event at once. A playback state posted while the activity was stopped is
        // therefore applied when it becomes visible again.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        Logger.d("TAG:$TAG", "onStop");
        // Unregistering here pairs with the register call in onStart; non-sticky events posted
        // while stopped never reach this activity.
        EventBus.getDefault().unregister(this);
        super.onStop()
    }

    override fun onDestroy() {
        Logger.d("TAG:$TAG", "onDestroy");
        // Disconnecting and removing the listener mirror the setup in onCreate; after this the
        // activity gets no more RadioListener callbacks.
        mRadioManager.disconnect()
        mRadioManager.unregisterListener(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
            Logger.d("TAG:$TAG", "onResume")
        mRadioManager.connect()
        // Added here and removed in onPause, so drawer locking only reacts while the activity is
        // in the foreground. Adding the listener also dispatches the current destination at once,
        // so the lock is right again after each resume.
        navController.addOnDestinationChangedListener(mOnDestinationChangedListener);
   }

    override fun onPause() {
        Logger.d("TAG:$TAG", "onPause")
        super.onPause()
        navController.removeOnDestinationChangedListener(mOnDestinationChangedListener);
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        Timber.plant(Timber.DebugTree())
        // navController must be set here, before onResume adds the destination listener to it.
        navController = findNavController(R.id.nav_host_fragment)



        // Built from the application context; registerListener here pairs with unregisterListener
        // in onDestroy.
        mRadioManager = RadioManager.with(applicationContext)
        mRadioManager.registerListener(this)


        navView.setNavigationItemSelectedListener(mOnNavigationItemSelectListener)

        /**
         * Observe [mMainViewModel.mProgressBarLoadingLiveData]
         * show or hide progress bar
         * */
        mMainViewModel.mProgressBarLoadingLiveData.observe(this, Observer {
            Logger.d("TAG:$TAG","mProgressBarLoadingLiveData.observe")
            if (it) {
                progressBarLoading.visibility = View.VISIBLE
            } else {
                progressBarLoading.visibility = View.GONE
            }
        })


        mMainViewModel.mPlayRadioPlayerStreamLiveData.observe(this, Observer {
            Logger.d("TAG:$TAG","mPlayRadioPlayerStreamLiveData.observe")
            // it is the stream URL string from the ViewModel; the playback result comes back
            // through the RadioListener callbacks and onEvent.
            mRadioManager.startRadio(it)
        })

        mMainViewModel.mStopRadioPlayerStreamLiveData.observe(this, Observer {
            // Guarded by isPlaying, so a stop request while nothing plays does nothing.
            if (mRadioManager.isPlaying) {
                mRadioManager.stopRadio()
            }
        })



        mMainViewModel.mSnackBarShortLiveData.observe(this, Observer {
            // it is a string resource id; every message this file raises, from callbacks, events
            // or drawer items, goes through this one observer.
            Snackbar.make(activityMain, it, Snackbar.LENGTH_SHORT).show()
        })





    }

    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

    override fun onBackPressed() {
        when {
            // An open drawer takes the first back press; only when it is closed does back reach
            // navigation or close the activity.
            drawer_layout.isDrawerOpen(GravityCompat.START) -> {
                drawer_layout.closeDrawer(GravityCompat.START)

            }

            else -> {
                super.onBackPressed()

            }
        }
    }


    /**
     * Radio playing state listener
     * */
    override fun onRadioConnected() {
        Logger.d("TAG:$TAG", "onRadioConnected")
    }

    override fun onRadioStopped() {
        Logger.d("TAG:$TAG", "onRadioStopped")
        // A stopped radio clears both the buffering indicator and the play state, the same as the
        // PlaybackStatus_STOPPED branch of onEvent.
        mMainViewModel.setTvBufferingLiveData(false)
        mMainViewModel.mButtonPlayStateLiveData.value = false
    }

    override fun onRadioStarted() {
        Logger.d("TAG:$TAG", "onRadioStarted station name ${mMainViewModel.mStationNameLiveData.value}")
        // The updates are posted to the main looper because LiveData setValue may only run on the
        // main thread, whichever thread delivers this callback.
        Handler(Looper.getMainLooper()).post(Runnable {
            mMainViewModel.setTvBufferingLiveData(false)
            mMainViewModel.mButtonPlayStateLiveData.value = true
        })
        val mFMOrAM = mMainViewModel.mSessionManager.isFMOrAM()
        val mFMOrAMTitle: String
        // Builds the notification subtitle from the current frequency and band. For example, FM
        // with frequency value 98.5 gives "98.5", then the space resource, then the fm resource. A
        // band value that is neither AM nor FM gives an empty subtitle.
        mFMOrAMTitle = if (mFMOrAM == FrequencyType.AM.value) {
            "${mMainViewModel.mFrequencyValueLiveData.value}${getString(R.string.space)}${getString(R.string.am)}"
        } else if (mFMOrAM == FrequencyType.FM.value) {
            "${mMainViewModel.mFrequencyValueLiveData.value}${getString(R.string.space)}${getString(R.string.fm)}"
        } else {
            ""
        }
        // The station name is passed as it stands and may be null if mStationNameLiveData was
        // never set.
        mRadioManager.updateNotification(mMainViewModel.mStationNameLiveData.value,mFMOrAMTitle,0,0)
    }

    override fun onError(msg: String?) {
        Logger.d("TAG:$TAG", "onError")
        mMainViewModel.setTvBufferingLiveData(false)
        mMainViewModel.mButtonPlayStateLiveData.value = false
        // The failure message goes out through the same snackbar event that the activity observes
        // in onCreate.
        mMainViewModel.mSnackBarShortLiveData.value = R.string.unable_to_conntec
    }

    override fun onRadioLoading() {
        Logger.d("TAG:$TAG", "onRadioLoading")
        // Posted to the main looper for the same reason as in onRadioStarted; loading turns
        // buffering on and the play button off.
        Handler(Looper.getMainLooper()).post(Runnable {
            mMainViewModel.setTvBufferingLiveData(true)
            mMainViewModel.mButtonPlayStateLiveData.value = false
        })

    }

    override fun onMetaDataReceived(s: String?, s2: String?) {
        // Metadata is only logged; nothing in the UI reacts to it here.
        Logger.d("TAG:$TAG", "onMetaDataReceived s =$s s2 = $s2")

    }

    // This method will be called when event gets posted
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(status: String) {
        // Receives every String posted to the default bus. ThreadMode.MAIN delivers it on the main
        // thread, so LiveData values are set directly. Strings other than the four cases below are
        // ignored.
        Logger.d("TAG:$TAG", "onEvent")
        when (status) {
            "PlaybackStatus_LOADING" -> {
                Logger.d("TAG:$TAG", "onEvent > LOADING")
                mMainViewModel.setTvBufferingLiveData(true)
                mMainViewModel.mButtonPlayStateLiveData.value = false
            }
            "PlaybackStatus_ERROR" -> {
                Logger.d("TAG:$TAG", "onEvent > LOADING")
                mMainViewModel.setTvBufferingLiveData(false)
                mMainViewModel.mButtonPlayStateLiveData.value = false
                mMainViewModel.mSnackBarShortLiveData.value = R.string.unable_to_conntec
            }
            "PlaybackStatus_STOPPED" -> {
                Logger.d("TAG:$TAG", "onEvent > STOPPED")
                mMainViewModel.setTvBufferingLiveData(false)
                mMainViewModel.mButtonPlayStateLiveData.value = false
            }
            "PlaybackStatus_PLAYING" -> {
                Logger.d("TAG:$TAG", "onEvent > PLAYING")
                mMainViewModel.setTvBufferingLiveData(false)
                mMainViewModel.mButtonPlayStateLiveData.value = true
                // Same subtitle construction as onRadioStarted, so the notification reads the same
                // whichever path reports playback.
                val mFMOrAM = mMainViewModel.mSessionManager.isFMOrAM()
                val mFMOrAMTitle: String
                mFMOrAMTitle = if (mFMOrAM == FrequencyType.AM.value) {
                    "${mMainViewModel.mFrequencyValueLiveData.value}${getString(R.string.space)}${getString(R.string.am)}"
                } else if (mFMOrAM == FrequencyType.FM.value) {
                    "${mMainViewModel.mFrequencyValueLiveData.value}${getString(R.string.space)}${getString(R.string.fm)}"
                } else {
                    ""
                }
                mRadioManager.updateNotification(mMainViewModel.mStationNameLiveData.value, mFMOrAMTitle, 0, 0)
            }
        }

    }


    /**
     * Every item, matched or not, closes the drawer and returns true, so the item shows as
     * selected. Sleep timer and suggest station only show the not-yet-available snackbar.
     */
    private val mOnNavigationItemSelectListener =
        NavigationView.OnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.action_about -> {
                    navController.navigate(R.id.nav_about_us)
                }
                R.id.action_sleep_timer -> {
                    mMainViewModel.mSnackBarShortLiveData.value = R.string.will_be_available_soon
                }
                R.id.action_send_mail -> {
                    sendMail()
                }
                R.id.action_share -> {
                    shareLinkApp()
                }
                R.id.action_rate_app -> {
                    rateApp(packageName)
                }
                R.id.action_suggest_station -> {
                    mMainViewModel.mSnackBarShortLiveData.value = R.string.will_be_available_soon
                }

            }
            drawer_layout.closeDrawer(GravityCompat.START)
            true

        }

    fun openDrawerMenu() {
        drawer_layout.openDrawer(GravityCompat.START)
    }

    /**
     * Sets the same visibility as the mProgressBarLoadingLiveData observer, so both paths drive
     * one bar; GONE also frees the bar's layout space.
     */
    fun hideOrShowProgressBar(isShow: Boolean) {
        if (isShow) {
            progressBarLoading.visibility = View.VISIBLE
        } else {
            progressBarLoading.visibility = View.GONE
        }
    }
}
