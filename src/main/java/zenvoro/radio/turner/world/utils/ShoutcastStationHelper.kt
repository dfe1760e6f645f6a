/*
 * Parses a bundled JSON raw resource into a ShoucastStationByCountry with Gson. The object also
 * holds FM and AM station lists and a cached result that any caller can read or replace.
 */
package zenvoro.radio.turner.world.utils

import android.annotation.SuppressLint
import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.InputStream
import java.io.InputStreamReader
import zenvoro.radio.turner.world.R
import zenvoro.radio.turner.world.models.ShoucastStationByCountry

object ShoutcastStationHelper {
    var listAvailableStationFM: ArrayList<Float> = ArrayList()
    var listAvailableStationAM: ArrayList<Int> = ArrayList()
    var shoucastStationByCountry: ShoucastStationByCountry? = null

    @SuppressLint("ResourceType")
    fun receiveShoutcastStationByCountry(context: Context): ShoucastStationByCountry {
        // The same raw resource is read whatever the device's country.
        val stream: InputStream = context.resources.openRawResource((R.raw.uk_london))
        val bufferedReader = InputStreamReader(stream)
        val gson = Gson()
        val listOfMyClassObject = object : TypeToken<ShoucastStationByCountry>() {}.type
        // use closes the reader and its stream even when parsing throws; Gson errors reach the
        // caller.
        return bufferedReader.use { gson.fromJson(it, listOfMyClassObject) }
    }
}
