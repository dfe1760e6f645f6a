package zenvoro.radio.turner.world.activitys

import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import zenvoro.radio.turner.world.ui.SingleLiveEvent
import zenvoro.radio.turner.world.utils.SessionManager

private const val TAG = "MainAtvVM"

/**
 * The session manager is public so the activity can read the AM or FM setting from it.
 */
class MainAtvViewModel @ViewModelInject constructor(val mSessionManager: SessionManager) :
    ViewModel() {


    var mStationNameLiveData = MutableLiveData<String>()
    var mLogoLiveData = MutableLiveData<String?>()
    var mStreamLiveData = MutableLiveData<String>()
    var mBitrateLiveData = MutableLiveData<String>()
    var mOrderLiveData = MutableLiveData<String?>()
    var mFrequencyValueLiveData = MutableLiveData<String>()
    var mFavoriteLiveData = MutableLiveData<Boolean>()



    /**
     * A flag to indicate that a push switch event or not
     * */
    var mIsPlayWithExternalParameters = false

    /**
     * Buffering animation and show image or not
     * */
    private var mTvBufferingLiveData = SingleLiveEvent<Boolean>()

    /**
     * play and pause button
     * */
    var mButtonPlayStateLiveData = SingleLiveEvent<Boolean>()


    /**
     * Show or hide the loading progress bar
     * */
    var mProgressBarLoadingLiveData = SingleLiveEvent<Boolean>()


    /**
     * Handle Snackbar
     * */
    var mSnackBarShortLiveData = SingleLiveEvent<Int>()
    var mSnackBarLongLiveData = SingleLiveEvent<Int>()



    var mPlayRadioPlayerStreamLiveData = SingleLiveEvent<String>()
    /**
     * Carries no data; an emission alone requests a stop.
     */
    var mStopRadioPlayerStreamLiveData = SingleLiveEvent<Unit>()


    /**
     * Buffering state can only be written through this setter, because the event itself is
     * private.
     */
    fun setTvBufferingLiveData(isBuffering: Boolean) {
        mTvBufferingLiveData.value = isBuffering
    }


}
