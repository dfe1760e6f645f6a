/*
 * Gson model of a city entry holding its name and id, both empty by default.
 */
package zenvoro.radio.turner.world.models.list_region

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class City {
    @Expose
    @SerializedName("city_name")
    val city_name: String = ""

    @Expose
    @SerializedName("city_id")
    var city_id: String = ""
}
