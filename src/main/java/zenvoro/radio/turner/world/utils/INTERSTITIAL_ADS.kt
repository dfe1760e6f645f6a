package zenvoro.radio.turner.world.utils

/**
 * Where an interstitial ad is asked for.
 */
enum class INTERSTITIAL_ADS {
    DIRECT_SETTING_SCREEN,
    SWIPE_READING_PAGE
}
