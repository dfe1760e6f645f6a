/*
 * Gson model of a region with its name, code and cities. The city list is null when its key is
 * absent, and its setter is private.
 */
package zenvoro.radio.turner.world.models.list_region

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class Region {
    @Expose
    @SerializedName("name")
    val name: String = ""

    @Expose
    @SerializedName("code")
    val code: String = ""

    @Expose
    @SerializedName("city")
    var city: ArrayList<City>? = null
        private set
}
