/*
 * Room access object for three entitlement kinds, each in its own table and read back as the row
 * whose ID is 0. The vararg insert and update calls route each item by its runtime type to a typed
 * Room method, all inside one transaction. Reads return LiveData, which Room refreshes after
 * writes to the table.
 */
package tfe.mobilesoft.number.thai.billingrepo.localdb

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

import zenvoro.radio.turner.world.billingrepo.localdb.Entitlement
import zenvoro.radio.turner.world.billingrepo.localdb.GasTank
import zenvoro.radio.turner.world.billingrepo.localdb.GoldStatus
import zenvoro.radio.turner.world.billingrepo.localdb.PremiumCar

@Dao
interface EntitlementsDao {
    // Dispatches each entitlement to the insert for its concrete type
    @Transaction
    fun insert(vararg entitlements: Entitlement) {
        // An entitlement of any other type matches no branch and is skipped; an exception from any
        // typed call rolls back the whole batch.
        for (entitlement in entitlements) {
            when (entitlement) {
                is GasTank -> insert(entitlement)
                is PremiumCar -> insert(entitlement)
                is GoldStatus -> insert(entitlement)
            }
        }
    }

    /**
     * REPLACE overwrites a row with the same primary key, so inserting an existing entitlement
     * again acts as an upsert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(gasLevel: GasTank)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(premium: PremiumCar)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(goldStatus: GoldStatus)

    // Dispatches each entitlement to the update for its concrete type
    @Transaction
    fun update(vararg entitlements: Entitlement) {
        for (entitlement in entitlements) {
            when (entitlement) {
                is GasTank -> update(entitlement)
                is PremiumCar -> update(entitlement)
                is GoldStatus -> update(entitlement)
            }
        }
    }

    /**
     * Update matches rows by primary key and writes nothing when no such row exists, unlike the
     * REPLACE inserts.
     */
    @Update
    fun update(gasLevel: GasTank)

    @Update
    fun update(premium: PremiumCar)

    @Update
    fun update(goldStatus: GoldStatus)

    @Delete
    fun delete(gasLevel: GasTank)

    @Delete
    fun delete(premium: PremiumCar)

    /**
     * The LiveData holds null while the table has no row with ID 0.
     */
    @Query("SELECT * FROM premiumCar WHERE premiumCarID = 0")
    fun getPremiumCar(): LiveData<PremiumCar?>

    @Delete
    fun delete(goldStatus: GoldStatus)

    @Query("SELECT * FROM gastank WHERE gasTankID = 0")
    fun getGasTank(): LiveData<GasTank?>

    @Query("SELECT * FROM goldStatus WHERE goldStatusID = 0")
    fun getGoldStatus(): LiveData<GoldStatus?>

}
