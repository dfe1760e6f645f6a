/*
 * Gson model that pairs a city with its AM and FM station lists. Either list is null when its JSON
 * key is absent, and its setter is private.
 */
package zenvoro.radio.turner.world.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class ShoucastStationByCountry {
    @Expose
    @SerializedName("city_name")
    val cityName: String = ""

    @Expose
    @SerializedName("city_id")
    val cityId: String = ""

    @Expose
    @SerializedName("radio_AM")
    var radioAM: ArrayList<RadioAM>? = null
        private set

    @Expose
    @SerializedName("radio_FM")
    var radioFM: ArrayList<RadioFM>? = null
        private set
}
