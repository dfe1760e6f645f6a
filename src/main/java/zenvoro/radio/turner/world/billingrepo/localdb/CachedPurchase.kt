package zenvoro.radio.turner.world.billingrepo.localdb

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.android.billingclient.api.Purchase

/**
 * A purchase kept in the "purchases" table of PurchaseDao.
 */
@Entity(tableName = "purchases")
class CachedPurchase(val data: Purchase) {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
