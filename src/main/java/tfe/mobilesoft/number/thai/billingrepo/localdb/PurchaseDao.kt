/*
 * Room access object for the purchases table: billing Purchase objects are wrapped as
 * CachedPurchase rows, which can be listed, deleted or cleared.
 */
package tfe.mobilesoft.number.thai.billingrepo.localdb

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

import com.android.billingclient.api.Purchase

import zenvoro.radio.turner.world.billingrepo.localdb.CachedPurchase

@Dao
interface PurchaseDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(purchase: CachedPurchase)

    // Wraps each purchase in a CachedPurchase before storing it
    @Transaction
    fun insert(vararg purchases: Purchase) {
        // All wraps run in one transaction, so a failure stores none of them; a row with an
        // existing key is overwritten.
        for (purchase in purchases) {
            insert(CachedPurchase(purchase))
        }
    }

    @Delete
    fun delete(purchase: Purchase)

    @Query("DELETE FROM purchases")
    fun deleteAll()

    @Query("SELECT * FROM purchases")
    fun getPurchases(): List<CachedPurchase>

    @Delete
    fun delete(vararg purchases: CachedPurchase)
}
