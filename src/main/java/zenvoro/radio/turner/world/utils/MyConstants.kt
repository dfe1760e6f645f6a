package zenvoro.radio.turner.world.utils

/**
 * Define default delayTime for button clicks
 */
const val delayClickButton = 400

/**
 * Define default delayTime work onPlayServiceRadio
 */
const val delayPlayService = 150

/**
 * Define frequency value
 */
var frequencyValue = ""

/**
 * count click button
 */
var countClickToShowInterstitialAds = 0

/**
 * limit of clicks for showing interstitial ads
 */
const val limitShowInterstitial = 3

/**
 * This is a Long, while delayClickButton and delayPlayService are Int, so mixing them needs a
 * conversion.
 */
const val delayBuffering = 500L

/**
 * Default ISO 3166 Alpha-2 codes
 */
const val defaultIso3116CountryAlpha2Code = "US" // United States
