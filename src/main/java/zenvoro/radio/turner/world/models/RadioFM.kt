/*
 * Gson model of an FM station whose frequency is a private Float that defaults to 80.5. Callers
 * read it through valueAfterFormat, which passes it through NumberFormat.formatFloat1Decimal on
 * first access and caches the result.
 */
package zenvoro.radio.turner.world.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import zenvoro.radio.turner.world.utils.NumberFormat

class RadioFM {
    @Expose
    @SerializedName("value")
    private val value: Float = 80.5F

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

    val valueAfterFormat: Float by lazy {
        return@lazy NumberFormat.formatFloat1Decimal(value)
    }
}
