@file:JvmName("BaseAdsActivityKt")

package zenvoro.radio.turner.world.activitys

/**
 * Private, so it cannot clash with other TAG constants in the package.
 */
private const val TAG = "BaseAdsAtv"
