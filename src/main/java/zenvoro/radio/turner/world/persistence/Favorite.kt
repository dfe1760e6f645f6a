/*
 * Defines the favorite-station row that Room stores and lets it pass between Android components as
 * a Parcelable. Fields are written to a Parcel in declaration order. The secondary constructor
 * reads them back in that same order, and CREATOR hands each parcel to that constructor.
 */
package zenvoro.radio.turner.world.persistence

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = MyRoomDatabase.TABLE_NAME_FAVORITE)
data class Favorite(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val countryName: String,
    val countryCodeISO: String,
    val cityId: String,
    val cityName: String,
    val frequency: String,
    val nameStation: String,
    val imageURL: String,
    val streamURL: String,
    val location: String,
    val type: Int
) : Parcelable {
    /**
     * Reads must mirror writeToParcel field for field, because reordering one shifts every later
     * value. A null string read here becomes the text "null" through toString(), so the non-null
     * properties always get a value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readInt()
    )

    /**
     * The id is written too, so a rebuilt copy keeps its row key for later deletes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(countryName)
        parcel.writeString(countryCodeISO)
        parcel.writeString(cityId)
        parcel.writeString(cityName)
        parcel.writeString(frequency)
        parcel.writeString(nameStation)
        parcel.writeString(imageURL)
        parcel.writeString(streamURL)
        parcel.writeString(location)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Favorite> {
        override fun createFromParcel(parcel: Parcel): Favorite {
            return Favorite(parcel)
        }

        override fun newArray(size: Int): Array<Favorite?> {
            return arrayOfNulls(size)
        }
    }
}
