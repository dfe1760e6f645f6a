/*
 * Declares the Room queries for the favorites table: insert-or-replace, delete by id or by entity,
 * and reads of all rows or rows filtered by type, city and frequency.
 */
package zenvoro.radio.turner.world.persistence

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface FavoriteDAO {
    /**
     * With id 0 Room generates a new key, while an existing id replaces that row. Returns the row
     * id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOneRecord(favorite: Favorite) : Long

    @Query("DELETE FROM ${MyRoomDatabase.TABLE_NAME_FAVORITE} WHERE id = :id")
    fun deleteOneRecordWithId(id: Int)

    /**
     * Matches by primary key and returns the number of rows deleted.
     */
    @Delete
    fun deleteOneRecord(favorite: Favorite): Int

    @Query("SELECT * FROM ${MyRoomDatabase.TABLE_NAME_FAVORITE}")
    fun getList(): MutableList<Favorite>?

    @Query("SELECT * FROM ${MyRoomDatabase.TABLE_NAME_FAVORITE} WHERE type = :frequencyType")
    fun getListByFrequencyType(frequencyType: Int): MutableList<Favorite>?

    @Query("SELECT * FROM ${MyRoomDatabase.TABLE_NAME_FAVORITE} WHERE type = :frequencyType AND cityId = :cityId AND frequency = :frequency")
    fun getListByFrequencyTypeAndCityAndFrequency(frequencyType: Int,cityId: String, frequency: String): MutableList<Favorite>?

}
