package zenvoro.radio.turner.world.ui.main

/**
 * File-private, so other files can declare their own TAG without clashing.
 */
private const val TAG = "MainFrag"
