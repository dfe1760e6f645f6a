/*
 * Base activity that sets up the ads SDK and an interstitial ad and gives subclasses helpers for a
 * yes/no dialog, rating and sharing the app, emailing, and click wiring. onCreate initializes the
 * SDK, and the interstitial exists only after a subclass calls initInterstitialAds.
 */
@file:JvmName("BaseAdsActivityKt")

package zenvoro.radio.turner.world.activitys

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds

import zenvoro.radio.turner.world.R
import zenvoro.radio.turner.world.dialogs.YesNoDialogFragment

private const val TAG = "BaseAdsAtv"

abstract class BaseAdsActivity : AppCompatActivity() {

    /**
     * Null until initInterstitialAds runs, so requestNewInterstitial does nothing before then.
     */
    protected var mInterstitialAd: InterstitialAd? = null

    protected var mLastClickTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MobileAds.initialize(this.applicationContext)
    }

    protected fun initInterstitialAds() {
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd?.adUnitId = getString(R.string.interstitial_ad_unit_id)

        // Loading starts right away so the ad may be ready by the time it is shown.
        requestNewInterstitial()
    }

    protected fun requestNewInterstitial() {
        val adRequest = AdRequest.Builder()
                .build()
        mInterstitialAd?.loadAd(adRequest)
    }

    protected fun showAlertDialog(@StringRes resTitle: Int) {
        val ft = supportFragmentManager.beginTransaction()
        // The class name is the tag, so a repeated call removes the dialog already shown in the
        // same transaction, and dialogs do not stack.
        val prev = supportFragmentManager.findFragmentByTag(YesNoDialogFragment::class.java.name)
        if (prev != null) {
            ft.remove(prev)
        }
        val newFragment = YesNoDialogFragment.newInstance(resTitle)
        newFragment.show(ft, YesNoDialogFragment::class.java.name)
    }

    /**
     * Back goes to the navigation host while a screen is stacked above the main one; on the main
     * screen it closes this activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }

    protected fun rateApp(packageName: String) {
        // The market scheme opens the store app; if no app handles it, startActivity throws and
        // the catch opens the store web page.
        val uri = Uri.parse("market://details?id=$packageName")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // To count with Play market backstack, After pressing back button,
        // to taken back to your application, we need to add following flags to intent.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=$packageName")))
        }

    }

    protected fun sendMail() {
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.type = "message/rfc822"
        // EXTRA_EMAIL takes an array of recipients, here the single address from resources.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.mail)))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.send_mail_subject))
        try {
            startActivity(Intent.createChooser(emailIntent, "Send Email using:"))
        } catch (ex: ClassNotFoundException) {
        }
    }

    protected fun shareLinkApp() {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        // Uses the activity's own packageName, so the link always points to this app.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=$packageName")
        sendIntent.type = "text/plain"
        startActivity(Intent.createChooser(sendIntent, "Share link using"))
    }

    /**
     * A subclass that implements the listener calls listenToViews(a, b) on itself; every view gets
     * the same listener, and no views means no change.
     */
    protected fun View.OnClickListener.listenToViews(vararg views: View) {
        for (view in views) {
            view.setOnClickListener(this)
        }
    }
}
