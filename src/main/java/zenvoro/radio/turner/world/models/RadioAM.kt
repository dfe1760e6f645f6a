/*
 * Gson model of an AM station whose exposed fields map to the named JSON keys. A missing key keeps
 * its default, so value stays 531.
 */
package zenvoro.radio.turner.world.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RadioAM {
    @Expose
    @SerializedName("value")
    val value: Int = 531

    @Expose
    @SerializedName("name")
    val name: String = ""

    @Expose
    @SerializedName("location")
    val location: String = ""

    @Expose
    @SerializedName("streamURL")
    val streamURL: String = ""

    @Expose
    @SerializedName("imageURL")
    val imageURL: String = ""
}
