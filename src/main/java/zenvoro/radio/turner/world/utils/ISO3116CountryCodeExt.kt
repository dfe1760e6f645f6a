/*
 * Resolves a country code for the device by trying SIM, then network, then locale, and uses a
 * default only when all three fail. Each private helper logs the raw value it reads. It returns
 * null for an empty value or for any exception it catches, so detectCountry moves on to the next
 * source. Codes are returned in whatever letter case the platform gives, with no uppercasing.
 */
package zenvoro.radio.turner.world.utils

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager

private const val TAG = "ISO3116CountryCodeExt"

/**
 * Detect country of user
 */
fun Context.detectCountry(defaultCountryIsoCode: String = defaultIso3116CountryAlpha2Code): String {
    // Sources are tried in order SIM, then network, then locale. The first non-empty code wins, and
    // defaultCountryIsoCode is used only when none of the three gives one.
    val fromSIM = detectSIMCountry(this)
    if (fromSIM != null) return fromSIM

    val fromNetwork = detectNetworkCountry(this)
    if (fromNetwork != null) return fromNetwork

    val fromLocale = detectLocaleCountry(this)
    if (fromLocale != null) return fromLocale

    return defaultCountryIsoCode
}

private fun detectSIMCountry(context: Context): String? {
    return try {
        // If the service is missing, the cast throws; the catch below turns that into null.
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        Logger.d("TAG:$TAG", "detectSIMCountry: " + telephonyManager.simCountryIso)
        telephonyManager.simCountryIso.takeIf { !it.isNullOrEmpty() }
        // return ISO Alpha2 code
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

private fun detectNetworkCountry(context: Context): String? {
    return try {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        Logger.d("TAG:$TAG", "detectNetworkCountry: " + telephonyManager.networkCountryIso)
        // On CDMA phones the network source always gives null, so detection goes straight to the
        // locale.
        if (telephonyManager.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
            null
        } else {
            // return ISO Alpha2 code
            telephonyManager.networkCountryIso.takeIf { !it.isNullOrEmpty() }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

private fun detectLocaleCountry(context: Context): String? {
    return try {
        // From API 24 the configuration holds a list of locales, and the first one is taken; older
        // versions read the single locale field.
        if (Build.VERSION.SDK_INT >= 24) {
            context.resources.configuration.locales[0].country.also {
                Logger.d("TAG:$TAG", "detectLocaleCountry android > 24: $it")
            }.takeIf { !it.isNullOrEmpty() }
        } else {
            context.resources.configuration.locale.country.also {
                Logger.d("TAG:$TAG", "detectLocaleCountry < 24: $it")
            }.takeIf { !it.isNullOrEmpty() }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
