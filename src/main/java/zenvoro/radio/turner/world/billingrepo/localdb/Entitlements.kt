package zenvoro.radio.turner.world.billingrepo.localdb

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * What a purchase grants; EntitlementsDao stores each kind in its own single-row table (id 0).
 */
abstract class Entitlement

@Entity(tableName = "gastank")
data class GasTank(@PrimaryKey val gasTankID: Int = 0) : Entitlement()

@Entity(tableName = "premiumCar")
data class PremiumCar(@PrimaryKey val premiumCarID: Int = 0) : Entitlement()

@Entity(tableName = "goldStatus")
data class GoldStatus(@PrimaryKey val goldStatusID: Int = 0) : Entitlement()
