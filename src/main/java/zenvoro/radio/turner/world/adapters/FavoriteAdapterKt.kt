package zenvoro.radio.turner.world.adapters

/**
 * Private, so the log tag is visible only in this file.
 */
private const val TAG = "FavoriteAdapter"
