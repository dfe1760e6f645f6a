/*
 * Lets subclasses load a banner into the layout's R.id.adView and give several views one shared
 * click listener.
 */
package zenvoro.radio.turner.world.ui

import android.view.View
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import zenvoro.radio.turner.world.R

/**
 * A fragment whose layout holds a banner ad (R.id.adView).
 */
abstract class BaseAdsBannerFragment : BaseFragment() {

    protected fun initBannerAds() {
        // Needs the fragment's view to exist already, because requireView throws otherwise.
        requireView().findViewById<AdView>(R.id.adView).loadAd(AdRequest.Builder().build())
    }

    protected fun listenToViews(listener: View.OnClickListener, views: Array<View>) {
        for (view in views) {
            view.setOnClickListener(listener)
        }
    }
}
