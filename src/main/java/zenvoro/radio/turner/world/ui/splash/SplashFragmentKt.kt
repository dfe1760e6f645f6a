@file:JvmName("SplashFragmentKt")

package zenvoro.radio.turner.world.ui.splash

/**
 * Private to this file, so it does not clash with the TAG in the setting package.
 */
private val TAG = "SplashFragment"
