/*
 * Runs the radio tuner screen. It reads and writes the band, the shared tuner state and the player
 * commands through the activity-scoped MainAtvViewModel and FavoriteViewModel. The band in
 * mInitDataMainScreen picks which frequency list feeds the adapter. Every scroll, snap, button or
 * view-model request ends in onSnapPositionChange, which publishes the tuned item and schedules
 * playback. The tuned item, its position and the top-level frequencyValue are state shared by the
 * snap, play, previous/next and favorite paths.
 */
package zenvoro.radio.turner.world.ui.main

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButtonToggleGroup
import zenvoro.radio.turner.world.R
import zenvoro.radio.turner.world.activitys.MainActivity
import zenvoro.radio.turner.world.activitys.MainAtvViewModel
import zenvoro.radio.turner.world.adapters.TunerAdapter
import zenvoro.radio.turner.world.interfaces.OnSnapPositionChangeListener
import zenvoro.radio.turner.world.models.TunerModel
import zenvoro.radio.turner.world.ui.BaseFragment
import zenvoro.radio.turner.world.ui.favorite.FavoriteViewModel
import zenvoro.radio.turner.world.utils.FrequencyType
import zenvoro.radio.turner.world.utils.INTERSTITIAL_ADS
import zenvoro.radio.turner.world.utils.Logger
import zenvoro.radio.turner.world.utils.attachSnapHelperWithListener
import zenvoro.radio.turner.world.utils.delayBuffering
import zenvoro.radio.turner.world.utils.delayClickButton
import zenvoro.radio.turner.world.utils.delayPlayService
import zenvoro.radio.turner.world.utils.frequencyValue

private const val TAG = "MainFrag"

/**
 * The tuner screen: a horizontal dial of the session city's FM or AM frequencies. The item that
 * snaps to the centre is the tuned frequency; its station plays after delayPlayService.
 */
class MainFragment : BaseFragment(), OnSnapPositionChangeListener, View.OnClickListener {

    /**
     * Both view models are scoped to the activity, so other screens in the same activity see and
     * change the same LiveData.
     */
    private val mMainViewModel: MainAtvViewModel by activityViewModels()
    private val mFavoriteViewModel: FavoriteViewModel by activityViewModels()
    private val mTunerAdapter = TunerAdapter()
    /**
     * Posts to the main thread. There is a single runnable instance, so removeCallbacks can cancel
     * a pending play before a new one is queued.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private val mPlayRunnable = Runnable { playCurrentStation() }

    /**
     * The tuned item; a reload of the lists makes new items, so the same position tunes again.
     */
    private var mCurrentItem: TunerModel? = null
    /**
     * Kept so the position survives a band reload. It is reset to 0 when the band changes and is
     * passed to previous/next.
     */
    private var mCurrentPosition = 0
    /**
     * Time of the last accepted click, from elapsedRealtime. Dropped clicks do not update it.
     */
    private var mLastClickTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onViewCreated attaches the observers, so they find the lists and band
        // already requested.
        mMainViewModel.initDataMainFragmentScreen(requireActivity().application)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tuner = view.findViewById<RecyclerView>(R.id.recyclerViewTuner)
        // Padding of half the free width lets the first and last items reach the centre.
        val padding = (resources.displayMetrics.widthPixels - resources.getDimensionPixelSize(R.dimen.tuner_item_width)) / 2
        tuner.setPadding(padding, 0, padding, 0)
        tuner.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        tuner.adapter = mTunerAdapter
        // Registers this fragment as the listener that receives the snapped position.
        tuner.attachSnapHelperWithListener(LinearSnapHelper(), onSnapPositionChangeListener = this)

        for (id in intArrayOf(R.id.btnMenu, R.id.btnSetting, R.id.btnPrevious, R.id.btnPlay, R.id.btnNext,
                R.id.btnFavorite, R.id.btnRegion, R.id.btnListFavorite)) {
            view.findViewById<View>(id).setOnClickListener(this)
        }
        val toggle = view.findViewById<MaterialButtonToggleGroup>(R.id.toggleGroupFMOrAM)
        toggle.addOnButtonCheckedListener { _, checkedId, isChecked ->
            val band = if (checkedId == R.id.btnAM) FrequencyType.AM.value else FrequencyType.FM.value
            // The observer below calls toggle.check, which fires this listener again. The band
            // comparison turns that echo into a no-op and prevents a loop. For example, picking AM
            // while FM is active saves AM, resets the position to 0 and sets the band, and the
            // observer then loads the AM list at position 0.
            if (isChecked && band != mMainViewModel.mInitDataMainScreen.value) {
                mMainViewModel.mSessionManager.setFMOrAM(band)
                mCurrentPosition = 0
                mMainViewModel.mInitDataMainScreen.value = band
            }
        }

        mMainViewModel.mInitDataMainScreen.observe(viewLifecycleOwner, Observer { band ->
            Logger.d("TAG:$TAG", "mInitDataMainScreen.observe band = $band")
            view.findViewById<TextView>(R.id.tvCityName).text = mMainViewModel.mSessionManager.isCityName()
            view.findViewById<TextView>(R.id.tvCountryName).text = mMainViewModel.mSessionManager.isCountryName()
            toggle.check(if (band == FrequencyType.AM.value) R.id.btnAM else R.id.btnFM)
            mTunerAdapter.dataList =
                if (band == FrequencyType.AM.value) mMainViewModel.mListFrequencyAM else mMainViewModel.mListFrequencyFM
            // scrollTunerTo tunes directly as well, so the item is tuned even when the scroll
            // produces no snap event.
            scrollTunerTo(mCurrentPosition)
        })
        mMainViewModel.mTunerScrollToPosition.observe(viewLifecycleOwner, Observer { scrollTunerTo(it) })
        mMainViewModel.mGotoPosTunerListByFrequencyValue.observe(viewLifecycleOwner, Observer { frequency ->
            val position = mTunerAdapter.dataList.indexOfFirst { it.frequencyValue.toString() == frequency }
            if (position >= 0) scrollTunerTo(position)
        })
        mMainViewModel.mFrequencyValueLiveData.observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(R.id.tvFrequencyValue).text = it.toString()
        })
        mMainViewModel.mStationNameLiveData.observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(R.id.tvStationName).text = it
        })
        mMainViewModel.mButtonPlayStateLiveData.observe(viewLifecycleOwner, Observer {
            view.findViewById<Button>(R.id.btnPlay).setText(if (it == true) R.string.stop else R.string.play)
        })
        // The buffering text shows at once and stays at least delayBuffering, so it does not flicker.
        val tvBuffering = view.findViewById<TextView>(R.id.tvBuffering)
        mMainViewModel.getTvBufferingLiveData().observe(viewLifecycleOwner, Observer { buffering ->
            if (buffering) {
                tvBuffering.visibility = View.VISIBLE
            } else {
                tvBuffering.postDelayed({
                    // The value is checked again after the delay, so if buffering turned true in
                    // the meantime the text stays visible.
                    if (mMainViewModel.getTvBufferingLiveData().value != true) tvBuffering.visibility = View.INVISIBLE
                }, delayBuffering)
            }
        })
        mFavoriteViewModel.mImageViewFavoriteLiveData.observe(viewLifecycleOwner, Observer {
            view.findViewById<ImageButton>(R.id.btnFavorite).setImageResource(
                if (it) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off
            )
        })
        mMainViewModel.mShowInterstitialAdWhenDirectSettingScreen.observe(viewLifecycleOwner, Observer {
            // Each event from the settings-button path opens the settings screen.
            findNavController().navigate(R.id.nav_setting)
        })
    }

    private fun scrollTunerTo(position: Int) {
        val tuner = requireView().findViewById<RecyclerView>(R.id.recyclerViewTuner)
        (tuner.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
        onSnapPositionChange(position)
    }

    /**
     * Tunes to the item at position: shows it, checks it against the favorites, and after
     * delayPlayService plays its station, or stops where the frequency has none.
     */
    override fun onSnapPositionChange(position: Int) {
        // A position outside the list, including any position in an empty list, changes nothing.
        val item = mTunerAdapter.dataList.getOrNull(position) ?: return
        // A repeated snap on the same object is ignored, so playback is not restarted.
        if (item === mCurrentItem) return
        mCurrentItem = item
        mCurrentPosition = position
        // Writes the top-level frequencyValue that the favorite check and the favorite button both
        // use.
        frequencyValue = item.frequencyValue.toString()
        mMainViewModel.mFrequencyValueLiveData.value = item.frequencyValue
        mMainViewModel.mStationNameLiveData.value = item.name ?: ""
        mFavoriteViewModel.doCheckFrequencyIsFavorite(requireActivity().application, frequencyValue)
        // Each new tune cancels the pending play. During a fast scroll, only the item the dial
        // rests on plays, delayPlayService ms after its snap.
        mHandler.removeCallbacks(mPlayRunnable)
        mHandler.postDelayed(mPlayRunnable, delayPlayService.toLong())
    }

    private fun playCurrentStation() {
        val stream = mCurrentItem?.streamURL
        // A frequency without a stream URL sends stop, so the previous station does not keep
        // playing.
        if (stream != null) {
            mMainViewModel.mPlayRadioPlayerStreamLiveData.value = stream
        } else {
            mMainViewModel.mStopRadioPlayerStreamLiveData.call()
        }
    }

    override fun onClick(v: View?) {
        // Clicks arriving within delayClickButton ms of the last accepted click are dropped. For
        // example, if that delay were 500, a second tap after 300 ms would do nothing.
        if (SystemClock.elapsedRealtime() - mLastClickTime < delayClickButton) return
        mLastClickTime = SystemClock.elapsedRealtime()
        when (v?.id) {
            R.id.btnMenu -> (requireActivity() as MainActivity).openDrawerMenu()
            // Settings does not navigate here. The view model's interstitial flow emits
            // mShowInterstitialAdWhenDirectSettingScreen, and the observer above performs the
            // navigation.
            R.id.btnSetting -> mMainViewModel.doDisplayInterstitialAds(INTERSTITIAL_ADS.DIRECT_SETTING_SCREEN)
            R.id.btnPrevious -> mMainViewModel.doClickPreviousButton(mCurrentPosition)
            R.id.btnNext -> mMainViewModel.doClickNextButton(mCurrentPosition)
            // The button acts as a toggle, judged by the play-state LiveData rather than by the
            // button label.
            R.id.btnPlay -> if (mMainViewModel.mButtonPlayStateLiveData.value == true) {
                mMainViewModel.mStopRadioPlayerStreamLiveData.call()
            } else {
                playCurrentStation()
            }
            // Does nothing until an item has been tuned. Null fields are sent as empty strings.
            R.id.btnFavorite -> mCurrentItem?.let {
                mFavoriteViewModel.doClickFavoriteButton(
                    requireActivity().application, frequencyValue, it.name ?: "",
                    it.imageURL ?: "", it.streamURL ?: "", it.location ?: ""
                )
            }
            R.id.btnRegion -> findNavController().navigate(R.id.nav_select_region)
            R.id.btnListFavorite -> findNavController().navigate(R.id.nav_list_favorite)
        }
    }
}
