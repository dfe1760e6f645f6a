/*
 * A view model loads a region list from a raw resource when it is created and also records the
 * user's chosen region. On creation it reads the resource text, passes it with two string
 * resources through encryptOrDecriptByQuang, and parses the result as JSON into Region objects. It
 * then publishes a map of regions to their city lists for an expandable list, with a loading flag
 * raised around the work. doSelectRegion saves the chosen country and city to SessionManager,
 * starts the login session, fires a back-press event and then one of two follow-up events picked
 * by mTypeFrom.
 */
package zenvoro.radio.turner.world.ui.select_region_usa_bottom_sheet

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import java.io.InputStreamReader
import kotlin.io.readText
import kotlin.text.Charsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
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

private const val TAG = "SelectRegionUSAViewModel"

class SelectRegionUSAViewModel(application: Application) : AndroidViewModel(application) {

    val mSessionManager = SessionManager(application)

    /**
     * A value of 0 sends the follow-up event of doSelectRegion to mListenerToSplashFragment, and
     * any other value sends it to mListenerToSelectRegionBottomSheet, so callers set this before a
     * selection is made.
     */
    var mTypeFrom = 0

    var mProgressBarLoadingLiveData: SingleLiveEvent<Boolean> = SingleLiveEvent()

    var mOnBackPress: SingleLiveEvent<Unit> = SingleLiveEvent()

    var mListenerToSplashFragment: SingleLiveEvent<Unit> = SingleLiveEvent()

    var mListenerToSelectRegionBottomSheet: SingleLiveEvent<Unit> = SingleLiveEvent()

    /**
     * key -> list of parent
     * value -> list of child
     */
    val mExpandableListRegionUSALiveData =
        MutableLiveData<LinkedHashMap<Region, List<City>>>()

    init {
        // viewModelScope runs on the main dispatcher, and receiveListRegionUSA suspends, so the
        // flag is cleared only after the IO work has ended.
        viewModelScope.launch {
            Logger.d("TAG:$TAG", "init")

            mProgressBarLoadingLiveData.value = true

            receiveListRegionUSA(application)

            mProgressBarLoadingLiveData.value = false
        }
    }

    /**
     * The map is sent with postValue because this block runs on Dispatchers.IO, where setting a
     * LiveData value directly is not allowed.
     */
    private suspend fun receiveListRegionUSA(application: Application): List<Region> =
        withContext(Dispatchers.IO) {
            val start = System.currentTimeMillis()

            val inputStreamReader =
                InputStreamReader(
                    application.resources.openRawResource(R.raw.usa_encrypt),
                    Charsets.UTF_8
                )

            // use closes the reader once readText has returned the whole resource.
            val region: Array<Region> = Gson().fromJson(
                encryptOrDecriptByQuang(
                    inputStreamReader.use { it.readText() },
                    application.getString(R.string.encript_key),
                    EncryptType.DECRYPT.type,
                    application.getString(R.string.initialize_vector_key)
                ),
                Array<Region>::class.java
            )

            val listRegionUSA = region.toList()

            // LinkedHashMap keeps the resource's order, and regions whose city list is null or
            // empty are left out, so three regions with one empty list give two groups.
            val mExpandableListRegionUSA = LinkedHashMap<Region, List<City>>()

            listRegionUSA.forEach { e ->
                if (!e.city.isNullOrEmpty()) {
                    mExpandableListRegionUSA[e] = e.city!!
                }
            }

            mExpandableListRegionUSALiveData.postValue(mExpandableListRegionUSA)

            val end = System.currentTimeMillis()

            Logger.d("TAG:$TAG", "receiveListRegionUSA -> Measurement : ${end - start} miliseconds")

            listRegionUSA
        }

    fun doSelectRegion(
        countryCodeISO: String,
        countryName: String,
        cityId: String,
        cityName: String
    ) {
        // The session writes run on the IO dispatcher, and the events below fire only after they
        // finish, back on the main thread.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // set country and cityId and cityName values into Session Manager
                mSessionManager.setCountryCodeISO(countryCodeISO)
                mSessionManager.setCountryName(countryName)
                mSessionManager.setCityId(cityId)
                mSessionManager.setCityName(cityName)

                // Creating user login session
                mSessionManager.createLoginSession()
            }

            mOnBackPress.call()
            // The 200 ms pause puts a gap between the back-press event and the follow-up event.
            delay(200)
            if (mTypeFrom == 0) {
                mListenerToSplashFragment.call()
            } else {
                mListenerToSelectRegionBottomSheet.call()
            }
        }
    }
}
