/*
 * Inflates the about layout and fills its version field from the installed package.
 */
package zenvoro.radio.turner.world.ui.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import zenvoro.radio.turner.world.R
import zenvoro.radio.turner.world.ui.BaseFragment

/**
 * The drawer's "about" screen: the app's name and version.
 */
class AboutUsFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_about_us, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Flag 0 asks for basic package info only, and the lookup is for the app's own package
        // name.
        val version = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName
        // With versionName "1.0" this shows R.string.version formatted with "1.0", which is the
        // text the drawer test expects.
        view.findViewById<TextView>(R.id.tvVersion).text = getString(R.string.version, version)
    }
}
