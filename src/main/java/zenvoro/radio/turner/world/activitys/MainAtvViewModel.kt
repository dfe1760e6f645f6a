/*
 * Holds the tuner state for the main screen. It reads a city's stations from a JSON raw resource
 * and expands them into fixed FM and AM tuner lists with one entry per frequency step. For each
 * band it also keeps the ascending positions that have a stream, which the previous and next
 * buttons jump between. The region list comes from an encrypted raw resource, is decrypted and
 * grouped by region with its cities. A region choice is written to SessionManager first, then
 * stations load, and only then does mInitDataMainScreen carry the band, so observers read filled
 * lists.
 */
package zenvoro.radio.turner.world.activitys

import android.app.Application
import android.os.SystemClock
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import zenvoro.radio.turner.world.R
import zenvoro.radio.turner.world.models.RadioAM
import zenvoro.radio.turner.world.models.RadioFM
import zenvoro.radio.turner.world.models.ShoucastStationByCountry
import zenvoro.radio.turner.world.models.TunerModel
import zenvoro.radio.turner.world.models.list_region.City
import zenvoro.radio.turner.world.models.list_region.Region
import zenvoro.radio.turner.world.ui.SingleLiveEvent
import zenvoro.radio.turner.world.utils.EncryptType
import zenvoro.radio.turner.world.utils.FrequencyType
import zenvoro.radio.turner.world.utils.INTERSTITIAL_ADS
import zenvoro.radio.turner.world.utils.Logger
import zenvoro.radio.turner.world.utils.NumberFormat
import zenvoro.radio.turner.world.utils.SessionManager
import zenvoro.radio.turner.world.utils.delayClickButton
import zenvoro.radio.turner.world.utils.encryptOrDecriptByQuang

private const val MAINATVVIEWMODEL = "TAG:MainAtvVM"

class MainAtvViewModel(application: Application): AndroidViewModel(application) {

    init {
        viewModelScope.launch {
        }
    }

    val mSessionManager = SessionManager(application)
    /**
     * Time of the last accepted previous or next click, shared by both buttons. A click on either
     * button within delayClickButton milliseconds of the last accepted one is dropped.
     */
    var mLastClickTime: Long = 0

    //ads
    var mShowInterstitialAdWhenDirectSettingScreen = SingleLiveEvent<Unit>()
    var mShowInterstitialAd = SingleLiveEvent<Unit>()
    var mEnumInterstitialAds = INTERSTITIAL_ADS.SWIPE_READING_PAGE

    var mSnackBarShortLiveData = SingleLiveEvent<Int>()
    var mSnackBarLongLiveData = SingleLiveEvent<Int>()
    var mPlayRadioPlayerStreamLiveData = SingleLiveEvent<String>()
    var mStopRadioPlayerStreamLiveData = SingleLiveEvent<Unit>()
    var mProgressBarLoadingLiveData = SingleLiveEvent<Boolean>()

    /**
     * One TunerModel per FM step from 80.5 to 108.1, 277 entries; the list index is the tuner
     * position.
     */
    var mListFrequencyFM = ArrayList<TunerModel>()
    /**
     * Ascending positions in mListFrequencyFM whose entry has a stream; the previous/next search
     * compares positions, not frequencies.
     */
    private var mArrayTunerListFMForNextAndPreviousStation = ArrayList<Int>()
    private var mArrayTunerListAMForNextAndPreviousStation = ArrayList<Int>()
    /**
     * One entry per kHz from 530 to 1710, 1181 entries; the position is kHz minus 530.
     */
    var mListFrequencyAM = ArrayList<TunerModel>()

    // frequency and station name ----------------------------------------------------------------------------------------
    val mFrequencyValueLiveData = MutableLiveData<Any>()
    var mStationNameLiveData = MutableLiveData<String>()
    var mLogoLiveData = MutableLiveData<String?>()
    var mStreamLiveData = MutableLiveData<String>()
    var mBitrateLiveData = MutableLiveData<String>()
    var mOrderLiveData = MutableLiveData<String?>()
    var mFavoriteLiveData = MutableLiveData<Boolean>()

    /**
     * A flag to indicate that a push switch event or not
     * */
    var mIsPlayWithExternalParameters = false

    // tuner main fragment
    var mTunerScrollToPosition = SingleLiveEvent<Int>()

    // goto picker tuner list by frequencyValue
    var mGotoPosTunerListByFrequencyValue = SingleLiveEvent<String>()

    // init data main screen
    var mInitDataMainScreen = MediatorLiveData<Int>()

    //  tv buffer loading animation
    private var mTvBufferingLiveData = MutableLiveData<Boolean>()

    // button animation play and stop
    var mButtonPlayStateLiveData = MutableLiveData<Boolean>()

    // expandable recyclerview
    val mExpandableListRegionLiveData = MutableLiveData<LinkedHashMap<Region, MutableList<City>>>()

    fun getTvBufferingLiveData(): LiveData<Boolean> {
        return mTvBufferingLiveData
    }

    /**
     * The buffering field is private, so this is its only writer. It uses setValue, so callers
     * must be on the main thread, which is why MainActivity posts some calls to the main looper.
     */
    fun setTvBufferingLiveData(flag: Boolean) {
        mTvBufferingLiveData.value = flag
    }

    /**
     * Each handled ad context fires its own event; observers of those events decide how to show
     * the ad.
     */
    fun doDisplayInterstitialAds(enum: INTERSTITIAL_ADS) {
        when (enum) {

            //settings
            INTERSTITIAL_ADS.DIRECT_SETTING_SCREEN -> {
                mShowInterstitialAdWhenDirectSettingScreen.call()
            }

            // reading
            INTERSTITIAL_ADS.SWIPE_READING_PAGE -> {
                mShowInterstitialAd.call()
            }
        }
    }

    private suspend fun loadListFrequencyFM(listRadioFM: ArrayList<RadioFM>) {

        // Runs on IO and rebuilds mListFrequencyFM from empty, so a reload never adds to the old
        // entries.
        withContext(Dispatchers.IO) {
            mListFrequencyFM.clear()

            // i is in tenths of a MHz, so 805 gives 80.5 and 1081 gives 108.1. i * 0.1f is not
            // exact in binary floating point, so matching uses the one-decimal formatted text
            // compared with each station's valueAfterFormat.
            for (i in 805..1081) {
                val frequency = i * 0.1f
                val frequencyForCompare = NumberFormat.formatFloat1Decimal(frequency)
                val tunerModel = TunerModel(frequencyForCompare.toFloat())

                // loop from list radio FM and compare their frequencyForCompare
                for (radioFMModel in listRadioFM) {
                    // The first station at a matching frequency wins; break skips any later
                    // duplicates at the same frequency.
                    if (frequencyForCompare == radioFMModel.valueAfterFormat) {
                        tunerModel.streamURL = radioFMModel.streamURL
                        tunerModel.imageURL = radioFMModel.imageURL
                        tunerModel.location = radioFMModel.location
                        tunerModel.name = radioFMModel.name
                        break
                    }
                }
                mListFrequencyFM.add(tunerModel)
            }

            // Built after the tuner list, so positions come out ascending. For example, stations
            // at 88.1 and 98.5 give positions 76 and 180.
            mArrayTunerListFMForNextAndPreviousStation.clear()
            for (idx in mListFrequencyFM.indices) {
                if (mListFrequencyFM[idx].streamURL != null)
                    mArrayTunerListFMForNextAndPreviousStation.add(idx)
            }
        }
    }

    private suspend fun loadListFrequencyAM(listRadioAM: ArrayList<RadioAM>) {

        withContext(Dispatchers.IO) {

            val start = System.currentTimeMillis();


            mListFrequencyAM.clear()

            // AM values are whole kHz, so stations match by integer equality and need no
            // formatting. For example, 1010 kHz lands at position 480.
            for (i in 530..1710) {

                val tunerModel = TunerModel(i, FrequencyType.AM.value)

                for (idx in listRadioAM.indices) {
                    if (i == listRadioAM[idx].value) {
                        tunerModel.streamURL = listRadioAM[idx].streamURL
                        tunerModel.imageURL = listRadioAM[idx].imageURL
                        tunerModel.location = listRadioAM[idx].location
                        tunerModel.name = listRadioAM[idx].name
                        break
                    }
                }
                mListFrequencyAM.add(tunerModel)
            }

            // Same construction as the FM position list, kept ascending by iterating the indices
            // in order.
            mArrayTunerListAMForNextAndPreviousStation.clear()
            for (idx in mListFrequencyAM.indices) {
                if (mListFrequencyAM[idx].streamURL != null)
                    mArrayTunerListAMForNextAndPreviousStation.add(idx)
            }


            val end = System.currentTimeMillis();
            Logger.d(MAINATVVIEWMODEL, "loadListFrequencyAM -> Measurement : ${(end - start)} miliseconds")
        }
    }

    private suspend fun receiveShoutcastStationByCountry(application: Application, cityId: String): ShoucastStationByCountry {
        return withContext(Dispatchers.IO) {

            val start = System.currentTimeMillis();

            // cityId is used as a raw resource name. If no resource has that name, getIdentifier
            // returns 0 and openRawResource throws Resources.NotFoundException inside the
            // launching coroutine.
            val resourceId = application.resources.getIdentifier(cityId, "raw", application.packageName)
            val reader = InputStreamReader(application.resources.openRawResource(resourceId))
            // use closes the reader even when parsing fails; the TypeToken gives Gson the target
            // type.
            val shoucastStationByCountry: ShoucastStationByCountry = reader.use { Gson().fromJson(it, object : TypeToken<ShoucastStationByCountry>() {}.type) }

            // A band missing from the JSON leaves that band's previous tuner list and position
            // list as they were.
            shoucastStationByCountry.radioFM?.let { loadListFrequencyFM(it) }
            shoucastStationByCountry.radioAM?.let { loadListFrequencyAM(it) }

            val end = System.currentTimeMillis();
            Logger.d(MAINATVVIEWMODEL, "receiveShoutcastStationByCountry -> Measurement : ${(end - start)} miliseconds")

            // Callers in this file ignore the returned object and read the rebuilt lists instead.
            shoucastStationByCountry
        }
    }

    /**
     * Expects array to be ascending and non-empty; callers check isEmpty first, since array[0]
     * would throw otherwise. Returns the index of the largest value strictly below given, or -1 if
     * there is none. With [3, 10, 25]: given 30 gives 2; given 12 stops at 25 and gives 1; given
     * 10 is found at 1 and gives 0; given 3 gives -1.
     */
    private fun doFindNumberSmallerNearestThanGiven(given: Int, array: ArrayList<Int>): Int {

        if (given > array[array.size - 1]) {
            return array.size - 1;
        }

        if (given <= array[0]) {
            return -1; // no item small nearest given
        }

        if (array.contains(given)) {
            return array.indexOf(given) - 1;
        }

        for (i in array.indices) {
            if (array[i] > given) {
                return i - 1;
            }
        }

        return 0;
    }

    fun doClickPreviousButton(given: Int) {
        viewModelScope.launch {
            // elapsedRealtime is monotonic, so changing the wall clock cannot open or block the
            // click window.
            if (SystemClock.elapsedRealtime() - mLastClickTime < delayClickButton) return@launch;
            mLastClickTime = SystemClock.elapsedRealtime();

            Logger.d(MAINATVVIEWMODEL, "given = $given")

            val start = System.currentTimeMillis();

            withContext(Dispatchers.IO) {

                // Defaults to FM; a band value that is neither FM nor AM keeps the FM list.
                var array: ArrayList<Int> = mArrayTunerListFMForNextAndPreviousStation;

                when (mSessionManager.isFMOrAM()) {
                    FrequencyType.FM.value -> {
                        array = mArrayTunerListFMForNextAndPreviousStation;
                    }
                    FrequencyType.AM.value -> {
                        array = mArrayTunerListAMForNextAndPreviousStation;
                    }
                }

                Logger.d(MAINATVVIEWMODEL, "doClickPreviousButton array = $array ")
                if (array.isEmpty()) {
                    // postValue is needed because this block runs on the IO dispatcher.
                    mSnackBarShortLiveData.postValue(R.string.no_station_available);
                } else {
                    val number = doFindNumberSmallerNearestThanGiven(given, array);
                    if (number == -1) {
                        // no station available
                        mSnackBarShortLiveData.postValue(R.string.no_station_available);
                    } else {
                        // array[number] is a tuner position, not an index into array, and that
                        // position is what the picker scrolls to.
                        mTunerScrollToPosition.postValue(array[number]);
                    }
                }
            }

            val end = System.currentTimeMillis();
            Logger.d(MAINATVVIEWMODEL, "doClickPreviousButton -> Measurement : ${(end - start)} miliseconds")
        }
    }

    /**
     * Same preconditions as the smaller-value search. Returns the index of the smallest value
     * strictly above given, or -1. With [3, 10, 25]: given 1 gives 0, given 10 gives 2, given 12
     * gives 2, and given 25 or more gives -1.
     */
    private fun doFindNumberBiggerNearestThanGiven(given: Int, array: ArrayList<Int>): Int {

        if (given >= array[array.size - 1]) {
            return -1; // no item bigger nearest given
        }

        if (given < array[0]) {
            return 0;
        }

        if (array.contains(given)) {
            return array.indexOf(given) + 1;
        }

        for (i in array.indices) {
            if (array[i] > given) {
                return i;
            }
        }

        return 0;

    }

    fun doClickNextButton(given: Int) {

        viewModelScope.launch {
            if (SystemClock.elapsedRealtime() - mLastClickTime < delayClickButton) return@launch;
            mLastClickTime = SystemClock.elapsedRealtime();

            Logger.d(MAINATVVIEWMODEL, "given = $given")

            val start = System.currentTimeMillis()

            // Declared outside withContext, so the list chosen on IO can be read after withContext
            // returns.
            var array: ArrayList<Int> = mArrayTunerListFMForNextAndPreviousStation;

            withContext(Dispatchers.IO) {

                when (mSessionManager.isFMOrAM()) {
                    FrequencyType.FM.value -> {
                        array = mArrayTunerListFMForNextAndPreviousStation;
                    }
                    FrequencyType.AM.value -> {
                        array = mArrayTunerListAMForNextAndPreviousStation;
                    }
                }
                Logger.d(MAINATVVIEWMODEL, "doClickNextButton array = $array ")
            }

            // From here the coroutine is back on viewModelScope's main dispatcher, so setting
            // value directly below is allowed.
            if (array.isEmpty()) {
                mSnackBarShortLiveData.postValue(R.string.no_station_available);
            } else {
                val number = doFindNumberBiggerNearestThanGiven(given, array);
                if (number == -1) {
                    // no station available
                    mSnackBarShortLiveData.postValue(R.string.no_station_available);
                } else {
                    mTunerScrollToPosition.value = array[number];
                }
            }

            val end = System.currentTimeMillis()
            Logger.d(MAINATVVIEWMODEL, "doClickNextButton -> Measurement : ${(end - start)} miliseconds")
        }
    }

    private suspend fun receiveListRegion(application: Application): List<Region> {

        return withContext(Dispatchers.IO) {

            val start = System.currentTimeMillis();

            // The whole file is read as UTF-8 text and decrypted with the key and initialization
            // vector held in string resources. The result is then parsed as an array of Region.
            val inputStream = InputStreamReader(application.resources.openRawResource(R.raw.countries_encript), Charsets.UTF_8);

            val regions: List<Region> = Gson().fromJson(
                    encryptOrDecriptByQuang(
                            inputStream.use { it.readText() },
                            application.getString(R.string.encript_key),
                            EncryptType.DECRYPT.type,
                            application.getString(R.string.initialize_vector_key)
                    ),
                    Array<Region>::class.java).toList()


            // LinkedHashMap keeps the JSON order of regions. Regions with a null or empty city
            // list stay out of the map but are still in the returned list.
            val expandableListRegion: LinkedHashMap<Region, MutableList<City>> = linkedMapOf()

            regions.forEach { region ->
                region.city?.let { cityArrayList ->
                    if (cityArrayList.isNotEmpty()) {
                        expandableListRegion[region] = cityArrayList
                    }
                }
            }

            // postValue is needed because this runs on IO.
            mExpandableListRegionLiveData.postValue(expandableListRegion)

            val end = System.currentTimeMillis();
            Logger.d(MAINATVVIEWMODEL, "receiveListRegion -> Measurement : ${(end - start)} miliseconds")

            regions
        }

    }

    /**
     * select region from region bottom sheet
     *
     * @param application
     * @param countryCodeISO     us
     */

    fun doSelectRegion(application: Application, countryCodeISO: String, countryName: String, cityId: String, cityName: String) {
        viewModelScope.launch {

            Logger.d(MAINATVVIEWMODEL, "doSelectRegion -> countryCodeISO = $countryCodeISO -> cityId = $cityId")

            val start = System.currentTimeMillis()

            // Set before the suspending load so the bar shows while IO runs; it is cleared only
            // after the picker reset.
            mProgressBarLoadingLiveData.value = true

            // The session values are written before loading because the steps below read the
            // session back, for example isFMOrAM.
            mSessionManager.setCountryCodeISO(countryCodeISO)
            mSessionManager.setCountryName(countryName)
            mSessionManager.setCityId(cityId)
            mSessionManager.setCityName(cityName)

            // Suspends until both tuner lists are rebuilt. Only after that is mInitDataMainScreen
            // set with the band value, so observers read complete lists.
            receiveShoutcastStationByCountry(application, cityId)
            mInitDataMainScreen.value = mSessionManager.isFMOrAM()

            // reset loop picker position when select new region
            when (mSessionManager.isFMOrAM()) {

                FrequencyType.AM.value -> {
                    // Picker reset: AM goes to position 1 and FM to position 0. Any other band
                    // value leaves the position unchanged.
                    mTunerScrollToPosition.value = 1
                }

                FrequencyType.FM.value -> {
                    mTunerScrollToPosition.value = 0
                }
            }

            mProgressBarLoadingLiveData.value = false

            val end = System.currentTimeMillis()
            Logger.d(MAINATVVIEWMODEL, "doSelectRegion -> Measurement : ${(end - start)} miliseconds")
        }
    }

    /**
     * select region from favorite screen
     *
     * @param application
     * @param countryCodeISO     us
     */

    fun doSelectRegionFromFavorite(application: Application, countryCodeISO: String, countryName: String, cityId: String, cityName: String, frequencyValue: String) {
        viewModelScope.launch {

            Logger.d(MAINATVVIEWMODEL, "doSelectRegion -> countryCodeISO = $countryCodeISO -> cityId = $cityId")

            val start = System.currentTimeMillis()

            mProgressBarLoadingLiveData.value = true

            mSessionManager.setCountryCodeISO(countryCodeISO)
            mSessionManager.setCountryName(countryName)
            mSessionManager.setCityId(cityId)
            mSessionManager.setCityName(cityName)

            receiveShoutcastStationByCountry(application, cityId)
            mInitDataMainScreen.value = mSessionManager.isFMOrAM()
            // Instead of resetting the picker, the saved frequency text is emitted so observers
            // can find its position in the new lists.
            mGotoPosTunerListByFrequencyValue.value = frequencyValue

            mProgressBarLoadingLiveData.value = false

            val end = System.currentTimeMillis()
            Logger.d(MAINATVVIEWMODEL, "doSelectRegion -> Measurement : ${(end - start)} miliseconds")
        }
    }

    /**
     * select region from US region bottom sheet when choose new state
     *
     * @param application
     */

    fun receiverSelectRegionFromSelectRegionUSABottomSheet(application: Application) {
        viewModelScope.launch {

            mProgressBarLoadingLiveData.value = true

            // Reloads the city already stored in SessionManager, so the caller must save the new
            // city before calling this.
            receiveShoutcastStationByCountry(application, mSessionManager.isCityId())

            mInitDataMainScreen.value = mSessionManager.isFMOrAM()

            // reset loop picker position when select new region
            when (mSessionManager.isFMOrAM()) {

                FrequencyType.AM.value -> {
                    mTunerScrollToPosition.value = 1
                }

                FrequencyType.FM.value -> {
                    mTunerScrollToPosition.value = 0
                }
            }

            mProgressBarLoadingLiveData.value = false
        }
    }

    fun initDataMainFragmentScreen(application: Application) {
        viewModelScope.launch {
            // Stations load before regions, one after the other in this coroutine.
            // mInitDataMainScreen is set only after both finish, and the play button starts in the
            // off state. The region map reaches the UI through mExpandableListRegionLiveData.
            receiveShoutcastStationByCountry(application, mSessionManager.isCityId())
            receiveListRegion(application)
            mInitDataMainScreen.value = mSessionManager.isFMOrAM()
            mButtonPlayStateLiveData.value = false
        }
    }

    override fun onCleared() {
        super.onCleared();
    }
}
