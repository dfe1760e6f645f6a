@file:JvmName("SettingFragmentKt")

package zenvoro.radio.turner.world.ui.setting

/**
 * Private to this file, so it does not clash with the TAG in the splash package.
 */
private val TAG = "Setting"
