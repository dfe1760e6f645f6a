package zenvoro.radio.turner.world.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Everything lives in the "sessionManager" preferences file. Each setter writes one key and
 * commits synchronously, so the value is on disk when it returns. Keys never written read back
 * fixed defaults: false for flags, 50 for text size, 0 for font, 1 for background, "part01", city
 * "ab_sukhum"/"Sukhum" and country "Abkhazia"/"AB".
 */
class SessionManager(context: Context) {
    // Shared Preferences
    private val pref: SharedPreferences
    // Editor for Shared preferences
    private val editor: SharedPreferences.Editor
    // Context
    private val mContext: Context
    // Shared pref mode
    private var PRIVATE_MODE = 0

    init {
        mContext = context
        // Mode 0 is the value of Context.MODE_PRIVATE, so only this app can read the file. The
        // same name gives the same SharedPreferences instance across the process.
        pref = context.getSharedPreferences(
            PREF_NAME,
            PRIVATE_MODE
        )
        // One editor is created here and shared by every setter. Edits wait in it until a setter
        // calls commit, so pref must exist before edit() is called.
        editor = pref.edit()
        editor.apply()
    }

    /**
     * Reads straight from pref on each access, so it sees commits from any SessionManager on the
     * same file. It stays false until createLoginSession runs.
     */
    fun isLoggedIn(): Boolean =
        pref.getBoolean(IS_LOGIN, false)

    /**
     * Create login session
     */
    fun createLoginSession() {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true)
        // commit changes
        editor.commit()
    }

    /**
     * Create logout session
     */
    fun createLogoutSession() {
        // Storing login value as FALSE
        editor.putBoolean(IS_LOGIN, false)
        // Logout also puts the part language back to "part01", the same value the getter falls
        // back to, and sets the band back to FM.
        editor.putString(PART_LANGUAGE, "part01")
        editor.putInt(FMOrAM, FrequencyType.FM.value)
        // commit changes
        editor.commit()
    }

    /**
     * save value premium or not
     */
    fun setPremium(status: Boolean) {
        // Storing value flag premium or not
        editor.putBoolean(IS_PREMIUM, status)
        // commit changes
        editor.commit()
    }

    /**
     * get value premium or not
     */
    val isPremium: Boolean
        get() = pref.getBoolean(IS_PREMIUM, false)

    /**
     * save value click rate app or not
     */
    fun setClickRateApp(status: Boolean) {
        // Storing value flag click rate app or not
        editor.putBoolean(IS_CLICK_RATE_APP, status)
        // commit changes
        editor.commit()
    }

    /**
     * get value click rate app or not
     */
    val isClickRateApp: Boolean
        get() = pref.getBoolean(
            IS_CLICK_RATE_APP,
            false
        )

    /**
     * save value textSize webView
     */
    fun setWebViewTextSize(size: Int) {
        // Storing value
        editor.putInt(WEBVIEW_TEXT_SIZE, size)
        // commit changes
        editor.commit()
    }

    /**
     * get value textSize webView
     */
    val isWebViewTextSize: Int
        get() = pref.getInt(
            WEBVIEW_TEXT_SIZE,
            50
        )

    /**
     * save value font webView
     */
    fun setWebViewFont(font: Int) {
        // Storing value
        editor.putInt(WEBVIEW_FONT, font)
        // commit changes
        editor.commit()
    }

    /**
     * get value font webView
     */
    val isWebViewFont: Int
        get() = pref.getInt(
            WEBVIEW_FONT,
            0
        )

    /**
     * save value background webView
     */
    fun setWebViewBackground(backgroundType: Int) {
        // Storing value
        editor.putInt(WEBVIEW_BACKGROUND, backgroundType)
        // commit changes
        editor.commit()
    }

    /**
     * get value background webView
     */
    val isWebViewBackground: Int
        get() = pref.getInt(WEBVIEW_BACKGROUND, 1)

    /**
     * save value partLanguageWebView
     */
    fun setPartLanguage(partLanguage: String) {
        // Storing value
        editor.putString(PART_LANGUAGE, partLanguage)
        // commit changes
        editor.commit()
    }

    /**
     * get value partLanguageWebView
     * default = "part01"
     */
    val isPartLanguage: String
        get() = pref.getString(PART_LANGUAGE, "part01").toString()

    /**
     * set isFMOrAM
     * 0 for FM and 1 for AM
     */
    fun setFMOrAM(value: Int) {
        // Storing value
        editor.putInt(FMOrAM, value)
        // commit changes
        editor.commit()
    }

    /**
     * get isFMOrAM
     * {0:FM, 1: AM}
     */
    fun isFMOrAM(): Int =
        pref.getInt(
            FMOrAM,
            FrequencyType.FM.value
        )

    /**
     * set cityId
     */
    fun setCityId(cityId: String) {
        // Storing value
        editor.putString(CITY_ID, cityId)
        // commit changes
        editor.commit()
    }

    /**
     * get cityID
     */
    fun isCityId(): String =
        pref.getString(CITY_ID, "ab_sukhum").toString()

    /**
     * set cityName
     */
    fun setCityName(cityName: String) {
        // Storing value
        editor.putString(CITY_NAME, cityName)
        // commit changes
        editor.commit()
    }

    /**
     * get cityName
     */
    fun isCityName(): String =
        pref.getString(CITY_NAME, "Sukhum").toString()

    /**
     * set countryName
     */
    fun setCountryName(countryName: String) {
        // Storing value
        editor.putString(COUNTRY_NAME, countryName)
        // commit changes
        editor.commit()
    }

    /**
     * get countryName
     * CountryName = "CountryName"
     */
    fun isCountryName(): String =
        pref.getString(COUNTRY_NAME, "Abkhazia").toString()

    /**
     * set COUNTRY_CODE_ISO
     */
    fun setCountryCodeISO(countryCode: String) {
        // Storing value
        editor.putString(COUNTRY_CODE_ISO, countryCode)
        // commit changes
        editor.commit()
    }

    /**
     * get COUNTRY_CODE_ISO
     * COUNTRY_CODE_ISO = "CountryCodeISO"
     */
    fun isCountryCodeISO(): String =
        pref.getString(COUNTRY_CODE_ISO, "AB").toString()

    /**
     * These key strings are what is stored on disk. Renaming one makes earlier saved values
     * unreachable, and the getters then return their defaults.
     */
    companion object {
        // Shared preferences file name
        private const val PREF_NAME = "sessionManager"

        // check login
        private const val IS_LOGIN = "IsLoggedIn"

        // check premium
        private const val IS_PREMIUM = "IsPremium"

        // check Click Rate App
        private const val IS_CLICK_RATE_APP = "IsClickRateApp"

        // text size webView
        private const val WEBVIEW_TEXT_SIZE = "WebViewTextSize"

        // font webView
        private const val WEBVIEW_FONT = "WebViewFont"

        // background webView
        private const val WEBVIEW_BACKGROUND = "WebViewBackground"

        // part language webView
        private const val PART_LANGUAGE = "PartLanguage"

        // isFMOrAM
        // 0 for FM and 1 for AM
        private const val FMOrAM = "FMOrAM"

        // CityID
        private const val CITY_ID = "CityID"

        // CityName
        private const val CITY_NAME = "CityName"

        // CountryName
        private const val COUNTRY_NAME = "CountryName"

        // COUNTRY_CODE_ISO
        private const val COUNTRY_CODE_ISO = "CountryCodeISO"

    }
}
