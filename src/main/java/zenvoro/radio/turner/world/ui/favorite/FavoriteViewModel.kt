/*
 * Keeps the favorite-station state for a radio screen, backed by a Room table whose rows are
 * matched by band value, city id and frequency string. Each public method except
 * deleteFavoriteInRoom starts a coroutine in viewModelScope, does the database work on the IO
 * dispatcher and posts the outcome to LiveData. mImageViewFavoriteLiveData tells whether the
 * current frequency is saved, and mInitListFavoriteLiveData carries one band's list. Band and city
 * are read from SessionManager at call time, so they must be set before calling.
 * deleteFavoriteInRoom alone blocks its caller until the delete returns.
 */
package zenvoro.radio.turner.world.ui.favorite

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import zenvoro.radio.turner.world.persistence.Favorite
import zenvoro.radio.turner.world.persistence.MyRoomDatabase
import zenvoro.radio.turner.world.utils.FrequencyType
import zenvoro.radio.turner.world.utils.Logger
import zenvoro.radio.turner.world.utils.SessionManager
import timber.log.Timber

class FavoriteViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Set to true after a successful insert or a found match, and to false after a delete or when
     * no match is found.
     */
    var mImageViewFavoriteLiveData = MutableLiveData<Boolean>()
    var mDisplayImageViewFavoriteLiveData = MutableLiveData<Boolean>()

    val mSessionManager = SessionManager(application)

    var mInitListFavoriteLiveData = MutableLiveData<ArrayList<Favorite>>()
    var mInitDataFavoriteScreen = MutableLiveData<Int>()

    /**
     * viewModelScope runs on the main thread, so setting the value directly (rather than posting
     * it) is allowed here.
     */
    init {
        viewModelScope.launch {
            mInitDataFavoriteScreen.value = mSessionManager.isFMOrAM()
        }
    }

    /**
     * Toggles a station: it is inserted when no row matches the session's band, city and this
     * frequency, and the first match is deleted otherwise.
     */
    fun doClickFavoriteButton(
        application: Application,
        frequency: String, nameStation: String,
        imageURL: String, streamURL: String, location: String
    ) {
        viewModelScope.launch {
            val start: Long = System.currentTimeMillis()
            withContext(Dispatchers.IO) {
                val mListByFrequency = MyRoomDatabase.getInstance(application).favoriteDao()
                    .getListByFrequencyTypeAndCityAndFrequency(
                        frequencyType = mSessionManager.isFMOrAM(),
                        cityId = mSessionManager.isCityId(),
                        frequency = frequency
                    )
                // For example, if FM band, city 5 and "101.1" match nothing, a new row is
                // inserted; if two rows match, only the first is removed.
                if (mListByFrequency.isNullOrEmpty()) {
                    //insert
                    val mInsertRoom = MyRoomDatabase.getInstance(application)
                        .favoriteDao()
                        .insertOneRecord(
                            Favorite(
                                countryName = mSessionManager.isCountryName(),
                                countryCodeISO = mSessionManager.isCountryCodeISO(),
                                cityId = mSessionManager.isCityId(),
                                cityName = mSessionManager.isCityName(),
                                location = location,
                                type = mSessionManager.isFMOrAM(),
                                frequency = frequency,
                                nameStation = nameStation,
                                streamURL = streamURL,
                                imageURL = imageURL
                            )
                        )
                    // Room returns the new row id from an insert; the filled icon is posted only
                    // when that id is not -1.
                    if (mInsertRoom != -1L) {
                        mImageViewFavoriteLiveData.postValue(true)
                    }
                } else {
                    //delete/remove; already on the IO dispatcher, so delete directly to get the real result
                    val deleteR = MyRoomDatabase.getInstance(application)
                        .favoriteDao().deleteOneRecord(mListByFrequency[0])
                    // False is posted for any result other than -1, including 0 rows removed.
                    if (deleteR != -1) {
                        mImageViewFavoriteLiveData.postValue(false)
                    }
                }
            }
            // Taken after withContext returns, so the elapsed time covers the whole database round
            // trip.
            val end: Long = System.currentTimeMillis()
            val elapsedTime = end - start
            Logger.d("TAG:FavoriteVM", "doCheckFrequencyIsFavorite -> Measurement : $elapsedTime miliseconds")
        }
    }

    /**
     * runBlocking holds the calling thread until the IO work ends; on the main thread the UI waits
     * for the delete.
     */
    fun deleteFavoriteInRoom(application: Application, favorite: Favorite): Int {
        // Stays -1 only if the delete throws before assigning, in which case the exception
        // propagates and nothing is returned.
        var removedR = -1
        // Waits for the delete on the IO dispatcher, so the count of removed rows is returned.
        runBlocking {
            withContext(Dispatchers.IO) {
                removedR = MyRoomDatabase.getInstance(application)
                    .favoriteDao().deleteOneRecord(favorite)
            }
        }
        return removedR
    }

    /**
     * Reads without writing and posts true or false for the same band, city and frequency key used
     * by the toggle.
     */
    fun doCheckFrequencyIsFavorite(application: Application, frequency: String) {
        viewModelScope.launch {
            val start: Long = System.currentTimeMillis()
            withContext(Dispatchers.IO) {
                val mListByFrequency = MyRoomDatabase.getInstance(application).favoriteDao()
                    .getListByFrequencyTypeAndCityAndFrequency(
                        frequencyType = mSessionManager.isFMOrAM(),
                        cityId = mSessionManager.isCityId(),
                        frequency = frequency
                    )
                if (mListByFrequency.isNullOrEmpty()) {
                    mImageViewFavoriteLiveData.postValue(false)
                } else {
                    mImageViewFavoriteLiveData.postValue(true)
                }
            }
            val end: Long = System.currentTimeMillis()
            val elapsedTime = end - start
            Logger.d("TAG:FavoriteVM", "doCheckFrequencyIsFavorite -> Measurement : $elapsedTime miliseconds")
        }
    }

    /**
     * Loads every favorite of one band regardless of city, unlike the toggle and check methods
     * that also filter by city.
     */
    fun loadFavoriteFromDb(application: Application, frequencyType: Int) {
        viewModelScope.launch {
            val start: Long = System.currentTimeMillis()
            withContext(Dispatchers.IO) {
                // Only the AM and FM values load anything; any other frequencyType posts nothing
                // and leaves the list unchanged.
                if (frequencyType == FrequencyType.AM.value) {
                    val mListAM =
                        MyRoomDatabase.getInstance(application).favoriteDao()
                            .getListByFrequencyType(FrequencyType.AM.value)
                    Timber.d("$mListAM")
                    // The cast needs the DAO's result to be an ArrayList at runtime, or it throws
                    // ClassCastException inside the coroutine.
                    mInitListFavoriteLiveData.postValue(mListAM as ArrayList<Favorite>)
                } else if (frequencyType == FrequencyType.FM.value) {
                    val mListFM =
                        MyRoomDatabase.getInstance(application).favoriteDao()
                            .getListByFrequencyType(FrequencyType.FM.value)
                    Timber.d("$mListFM")
                    mInitListFavoriteLiveData.postValue(mListFM as ArrayList<Favorite>)
                }

            }
            val end: Long = System.currentTimeMillis()
            val elapsedTime = end - start
            Logger.d("TAG:FavoriteVM", "doCheckFrequencyIsFavorite -> Measurement : $elapsedTime miliseconds")
        }
    }

}
