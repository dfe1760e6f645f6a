/*
 * Robolectric tests of the main activity's drawer and navigation. Each drawer item must close the
 * drawer and do its job: the mail chooser, the share text, the rate link and its web fallback, the
 * snackbar for features still to come, and the about screen. Back must walk from about or settings
 * to the main screen and then finish the activity. Settings must wire its rows and purchase button
 * and show a banner. The yes/no dialog must call its callback only on the positive button.
 */
package zenvoro.radio.turner.world

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import zenvoro.radio.turner.world.activitys.BaseAdsActivity
import zenvoro.radio.turner.world.activitys.MainActivity
import zenvoro.radio.turner.world.dialogs.YesNoDialogFragment

@RunWith(RobolectricTestRunner::class)
class DrawerAndScreensTest {

    /**
     * Opens the drawer with the menu button, fires the item as a tap would, and checks that the
     * drawer closed again. Returns the next activity intent Robolectric recorded, or null when the
     * item started none.
     */
    private fun MainActivity.choose(item: Int): Intent? {
        click(R.id.btnMenu)
        assertTrue(drawerOpen())
        findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(item, 0)
        assertFalse(drawerOpen())
        return shadowOf(this).nextStartedActivity
    }

    /**
     * A chooser wraps the real intent in EXTRA_INTENT, and this unwraps it, failing if the extra
     * is absent.
     */
    private val Intent.inner get() = getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!

    @Test
    fun drawerItemsDoTheirJobAndCloseTheDrawer() {
        val activity = startMain()
        // The web store address, built from the package name, which the share item must send as
        // its text.
        val store = "http://play.google.com/store/apps/details?id=${activity.packageName}"
        val mail = activity.choose(R.id.action_send_mail)!!
        assertEquals(Intent.ACTION_CHOOSER, mail.action)
        assertEquals(listOf(activity.getString(R.string.mail)), mail.inner.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals(activity.getString(R.string.send_mail_subject), mail.inner.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(store, activity.choose(R.id.action_share)!!.inner.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("market://details?id=${activity.packageName}", activity.choose(R.id.action_rate_app)!!.data.toString())
        // Neither item is implemented, so each must show only the "will be available soon"
        // snackbar.
        for (soon in listOf(R.id.action_sleep_timer, R.id.action_suggest_station)) {
            activity.choose(soon)
            assertEquals(activity.getString(R.string.will_be_available_soon), activity.snackbar())
        }
        activity.choose(R.id.action_about)
        assertEquals(R.id.nav_about_us, activity.destination())
        assertEquals(activity.getString(R.string.version, "1.0"), activity.text(R.id.tvVersion))
    }

    @Test
    fun rateAppOpensTheWebPageWhereNoMarketAppAnswers() {
        val activity = startMain()
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=${activity.packageName}"))
        // Registers a browser for the web store intent only, so the market intent still resolves
        // to nothing.
        shadowOf(activity.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" }
        })
        // From here startActivity throws when no activity answers an intent, so the market link
        // fails and the app must open the web page instead.
        shadowOf(activity.application).checkActivities(true)
        assertEquals(web.data, activity.choose(R.id.action_rate_app)!!.data)
    }

    @Test
    fun backReturnsFromAboutAndSettingsThenClosesTheMainScreen() {
        val activity = startMain()
        activity.choose(R.id.action_about)
        activity.onBackPressed()
        // Lets the queued navigation finish before the destination is checked.
        idle()
        assertEquals(R.id.nav_main, activity.destination())
        activity.click(R.id.btnSetting)
        assertEquals(R.id.nav_setting, activity.destination())
        activity.onBackPressed()
        idle()
        assertEquals(R.id.nav_main, activity.destination())
        // A back press on the main screen leaves the activity instead of staying on it.
        activity.onBackPressed()
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun settingsShowsTheRowsThePurchaseButtonAndTheBanner() {
        val activity = startMain()
        activity.click(R.id.btnSetting)
        // The five background rows and the purchase button must each have a click listener.
        for (id in listOf(R.id.llBg1, R.id.llBg2, R.id.llBg3, R.id.llBg4, R.id.llBg5, R.id.btnPurchase)) {
            assertTrue(activity.findViewById<View>(id).hasOnClickListeners())
        }
        assertNotNull(activity.findViewById<AdView>(R.id.adView))
    }

    @Test
    fun yesNoDialogRunsTheCallbackOnlyOnOk() {
        val activity = startMain()
        // showAlertDialog is not public, so reflection with isAccessible reaches it;
        // javaPrimitiveType matches an int parameter.
        val show = BaseAdsActivity::class.java.getDeclaredMethod("showAlertDialog", Int::class.javaPrimitiveType)
            .apply { isAccessible = true }
        // Shows the dialog and returns the only YesNoDialogFragment; single() fails if a second
        // show left two, so each show must replace the earlier dialog.
        fun dialog(): YesNoDialogFragment {
            show.invoke(activity, R.string.no_station_available)
            idle()
            return activity.supportFragmentManager.fragments.filterIsInstance<YesNoDialogFragment>().single()
        }
        var answers = 0
        // This first dialog gets no callback and must be replaced by the next show.
        dialog()
        val replacing = dialog().apply { onYesNoDialogFragmentInteraction = { answers++ } }
        (replacing.dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        // The negative button closes the dialog without calling the callback.
        assertEquals(0, answers)
        assertTrue(activity.supportFragmentManager.fragments.none { it is YesNoDialogFragment })
        val asking = dialog().apply { onYesNoDialogFragmentInteraction = { answers++ } }
        (asking.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The positive button calls the callback exactly once and closes the dialog.
        assertEquals(1, answers)
        assertTrue(activity.supportFragmentManager.fragments.none { it is YesNoDialogFragment })
    }
}
