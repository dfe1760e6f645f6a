/*
 * Reads a bundled, encrypted region list when the view model is created and publishes the regions
 * that have cities for an expandable list, raising a loading flag while it works. The screen
 * observes the LiveData and the one-shot events. When a city is picked, doSelectRegion stores the
 * choice through SessionManager on an IO thread and only then fires the event that opens the main
 * screen.
 */
package zenvoro.radio.turner.world.ui.splash

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import java.io.InputStreamReader
import kotlin.io.readText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import zenvoro.radio.turner.world.R
import zenvoro.radio.turner.world.models.list_region.City
import zenvoro.radio.turner.world.models.list_region.Region
import zenvoro.radio.turner.world.ui.SingleLiveEvent
import zenvoro.radio.turner.world.utils.EncryptType
import zenvoro.radio.turner.world.utils.Logger
import zenvoro.radio.turner.world.utils.SessionManager
import zenvoro.radio.turner.world.utils.encryptOrDecriptByQuang

private const val TAG: String = "SplashVM"

class SplashViewModel(application: Application) : AndroidViewModel(application) {
    val mSessionManager: SessionManager = SessionManager(application)
    var mProgressBarLoadingLiveData: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val mDirectToMainScreen: SingleLiveEvent<Unit> = SingleLiveEvent()
    val mDirectToSelectRegionUSABottomSheetDialogFragment: SingleLiveEvent<Unit> = SingleLiveEvent()
    val mExpandableListRegionLiveData: MutableLiveData<LinkedHashMap<Region, List<City>>> = MutableLiveData()// use post method to set value on expandable list
    init {
        viewModelScope.launch {
            Logger.d("TAG:$TAG", "init")
            // viewModelScope runs on the main thread, so .value can be set directly here; false is
            // set only after loading and publishing have finished.
            mProgressBarLoadingLiveData.value = true
            receiveListRegion(application)
            mProgressBarLoadingLiveData.value = false
        }
    }
    // decrypts the bundled region list and groups the regions that have cities
    private suspend fun receiveListRegion(application: Application): List<Region> {
        return withContext(Dispatchers.IO){
            val startTime = System.currentTimeMillis()
            // The raw resource is read fully as UTF-8, decrypted with the key and IV from string
            // resources, then parsed as a JSON array of Region; if any step throws, the loading
            // flag is never reset to false.
            val listRegion = Gson().fromJson(encryptOrDecriptByQuang(
                InputStreamReader(application.resources.openRawResource(R.raw.countries_encript), Charsets.UTF_8).use { it.readText() }, application.getString(R.string.encript_key),
                EncryptType.DECRYPT.type, application.getString(R.string.initialize_vector_key)), Array<Region>::class.java).toList()

            // LinkedHashMap keeps the parsed order; for regions A with 2 cities, B with null and C
            // with none, only A is kept.
            val listBindingGroup = LinkedHashMap<Region, List<City>>()
            listRegion.forEach { region ->
                val city = region.city
                if(city != null && city.isNotEmpty()){
                    listBindingGroup.put(region, city)
                }
            }
            // postValue is needed because this block runs on an IO thread.
            mExpandableListRegionLiveData.postValue(listBindingGroup)
            val endTime = System.currentTimeMillis()
            Logger.d("TAG:$TAG", "receiveListRegion -> Measurement : ${endTime-startTime} miliseconds")
            listRegion
        }
    }
    fun doSelectRegion(countryCodeISO:String, countryName: String, cityId: String, cityName: String){
        viewModelScope.launch {
            // All session fields are written before the navigation event fires, so the main screen
            // sees the saved choice.
            withContext(Dispatchers.IO){
                mSessionManager.setCountryCodeISO(countryCodeISO)
                mSessionManager.setCountryName(countryName)
                mSessionManager.setCityId(cityId)
                mSessionManager.setCityName(cityName)
                mSessionManager.createLoginSession()
            }
            mDirectToMainScreen.call()
        }
    }
    fun receiverSelectRegionFromSelectRegionUSABottomSheet(){
        viewModelScope.launch {
            // Only fires navigation; nothing is written to the session here.
            mDirectToMainScreen.call()
        }
    }
}
