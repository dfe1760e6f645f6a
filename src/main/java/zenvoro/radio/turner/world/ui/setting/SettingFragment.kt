/*
 * Shows a settings screen with a banner ad. The layout is inflated in onCreateView, and the banner
 * is set up once that view exists. After the activity is created, five row containers and a
 * purchase button are registered with this fragment as their click listener, so their taps arrive
 * in onClick.
 */
@file:JvmName("SettingFragmentKt")

package zenvoro.radio.turner.world.ui.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import zenvoro.radio.turner.world.R
import zenvoro.radio.turner.world.activitys.MainAtvViewModel
import zenvoro.radio.turner.world.ui.BaseAdsBannerFragment

private val TAG = "Setting"

class SettingFragment : BaseAdsBannerFragment(), View.OnClickListener {
    private lateinit var mShareViewModel: MainAtvViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_setting, container, false)

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is called here rather than in onCreateView because the fragment's view only exists
        // after onCreateView has returned.
        initBannerAds()
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // requireView throws if there is no view, but by onActivityCreated the layout inflated in
        // onCreateView is in place. The typed lookups are widened to View to fill one array.
        val viewClicks = arrayOf<View>(
            requireView().findViewById<LinearLayout>(R.id.llBg1),
            requireView().findViewById<LinearLayout>(R.id.llBg2),
            requireView().findViewById<LinearLayout>(R.id.llBg3),
            requireView().findViewById<LinearLayout>(R.id.llBg4),
            requireView().findViewById<LinearLayout>(R.id.llBg5),
            requireView().findViewById<Button>(R.id.btnPurchase),
        )
        // Hands all six views, together with this fragment as the View.OnClickListener, to
        // listenToViews.
        listenToViews(this, viewClicks)

    }

    override fun onClick(view: View?) {
        // A null view has no id to match, so the click is ignored.
        if (view == null) {
            return
        }
        when (view.id) {

        }
    }
}
