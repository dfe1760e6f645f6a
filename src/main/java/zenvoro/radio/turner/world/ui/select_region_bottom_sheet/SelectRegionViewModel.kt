/*
 * Saves a chosen region into SessionManager and tells the bottom sheet to close through one-shot
 * events. The four session writes run on the IO dispatcher inside one coroutine, and mOnBackPress
 * fires only after all of them finish.
 */
package zenvoro.radio.turner.world.ui.select_region_bottom_sheet

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import zenvoro.radio.turner.world.ui.SingleLiveEvent
import zenvoro.radio.turner.world.utils.Logger
import zenvoro.radio.turner.world.utils.SessionManager

private const val TAG = "SelectRegionVM"

class SelectRegionViewModel(application: Application) : AndroidViewModel(application) {

    val mSessionManager = SessionManager(application)

    /**
     * SingleLiveEvent delivers each value once, so a re-created observer does not replay a past
     * event.
     */
    var mProgressBarLoadingLiveData = SingleLiveEvent<Boolean>()

    var mOnBackPress = SingleLiveEvent<Unit>()

    val mDirectToSelectRegionUSABottomSheetDialogFragment = SingleLiveEvent<Unit>()

    init {
        viewModelScope.launch {
            Logger.d("TAG:$TAG", "init")
        }
    }

    fun doSelectRegion(countryCodeISO:String, countryName:String, cityId:String, cityName:String){

        viewModelScope.launch {
            // The country and city fields are written together before returning to the main
            // dispatcher. Observers reacting to mOnBackPress therefore read the complete new
            // region.
            withContext(Dispatchers.IO){
                mSessionManager.setCountryCodeISO(countryCodeISO)
                mSessionManager.setCountryName(countryName)
                mSessionManager.setCityId(cityId)
                mSessionManager.setCityName(cityName)
            }

            mOnBackPress.call()

            delay(200)
        }
    }

    fun receiverSelectRegionFromSelectRegionUSABottomSheet(){

        viewModelScope.launch {

        }
    }
}
