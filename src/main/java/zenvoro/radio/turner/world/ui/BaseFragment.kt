package zenvoro.radio.turner.world.ui

import androidx.fragment.app.Fragment

/**
 * Base of the app's full-screen fragments.
 */
abstract class BaseFragment : Fragment()
