/*
 * Lets the user pick a country and city on first launch, and skips straight to the main screen
 * when the session is already logged in. An activity-scoped SplashViewModel publishes a map from
 * countries to their city lists, and that map fills an ExpandableListView. Expanding or tapping
 * entries leads either to a direct doSelectRegion call or to the USA region bottom sheet.
 * Navigation, the progress bar and the bottom sheet's reply are each driven by observers on the
 * view models, which are tied to the view's lifecycle.
 */
@file:JvmName("SplashFragmentKt")

package zenvoro.radio.turner.world.ui.splash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import zenvoro.radio.turner.world.R
import zenvoro.radio.turner.world.activitys.MainActivity
import zenvoro.radio.turner.world.adapters.ExpandableListAdapter
import zenvoro.radio.turner.world.ui.BaseFragment
import zenvoro.radio.turner.world.ui.select_region_usa_bottom_sheet.SelectRegionUSAViewModel
import zenvoro.radio.turner.world.utils.Logger

private val TAG = "SplashFragment"

class SplashFragment : BaseFragment() {
    /**
     * Both view models are scoped to the activity, so they outlive this fragment and are shared
     * with any fragment of the same activity that requests them the same way.
     */
    internal val mSplashViewModel: SplashViewModel by activityViewModels()
    private val mSelectRegionUSAViewModel: SelectRegionUSAViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A logged-in session goes to the main screen without showing the region list.
        if (mSplashViewModel.mSessionManager.isLoggedIn()) {
            findNavController().navigate(R.id.action_splash_to_main)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Each new region map rebuilds the adapter and reattaches all list listeners.
        mSplashViewModel.mExpandableListRegionLiveData.observe(viewLifecycleOwner, { listNodeInfo ->
            Logger.d("TAG:SplashFragment", "mExpandableListRegionLiveData observe")
            // Group positions index into this one snapshot of the keys. The same list goes to the
            // adapter and to the listeners, so a position always maps back to the same country.
            val queryList = listNodeInfo.keys.toList()
            val adapter = ExpandableListAdapter(requireContext(), queryList, listNodeInfo)
            val expandableListView = requireView().findViewById<ExpandableListView>(R.id.expandableListView)
            expandableListView.setAdapter(adapter)

            expandableListView.setOnGroupExpandListener(ExpandableListView.OnGroupExpandListener { pos ->
                Logger.d("TAG:SplashFragment", "-> setOnGroupExpandListener: pos = $pos ")
                // Expanding a group with code "US" opens the USA sheet instead of selecting
                // anything. If the country's city list has exactly one entry, that city is
                // selected immediately; a null or longer list only expands the group. The one-city
                // case expects the map to hold at least one city for that country.
                if (queryList[pos].code == "US") {
                    Logger.d("TAG:SplashFragment", "-> setOnGroupExpandListener: pos = $pos -> US ")
                    // Fires the event observed further down, which navigates to the USA bottom
                    // sheet.
                    mSplashViewModel.mDirectToSelectRegionUSABottomSheetDialogFragment.call()
                }else if (queryList[pos].city?.size == 1){
                    Logger.d("TAG:SplashFragment", "-> setOnGroupExpandListener: pos = $pos -> child have 1 item ")
                    mSplashViewModel.doSelectRegion(
                        countryCodeISO = queryList[pos].code, countryName = queryList[pos].name, cityId = listNodeInfo[queryList[pos]]?.get(0)!!.city_id, cityName = listNodeInfo[queryList[pos]]?.get(0)!!.city_name
                    )
                }
            })

            expandableListView.setOnGroupCollapseListener(ExpandableListView.OnGroupCollapseListener { pos ->
                Logger.d("TAG:SplashFragment", "-> setOnGroupCollapseListener pos = $pos ")
            })


            // pos is the group index and pos2 is the child index into that country's city list.
            // Returning true marks the click as handled.
            expandableListView.setOnChildClickListener { parent, v, pos, pos2, id ->
                Logger.d("TAG:SplashFragment", "-> onChildClick pos Group = : $pos pos Child = : $pos2")

                mSplashViewModel.doSelectRegion(queryList[pos].code, queryList[pos].name, listNodeInfo[queryList[pos]]?.get(pos2)!!.city_id, listNodeInfo[queryList[pos]]?.get(pos2)!!.city_name)
                return@setOnChildClickListener true
            }
        })
        // Uses the same navigation action as the logged-in shortcut.
        mSplashViewModel.mDirectToMainScreen.observe(viewLifecycleOwner, {
            Logger.d("TAG:SplashFragment", "mDirectToMainScreen.observe")
            findNavController().navigate(R.id.action_splash_to_main)
        })

        // Forwards the loading flag to the host activity; the cast requires the host to be
        // MainActivity.
        mSplashViewModel.mProgressBarLoadingLiveData.observe(viewLifecycleOwner, {
            Logger.d("TAG:SplashFragment", "mProgressBarLoadingLiveData.observe")
            (requireActivity() as MainActivity).hideOrShowProgressBar(it)
        })

        mSplashViewModel.mDirectToSelectRegionUSABottomSheetDialogFragment.observe(viewLifecycleOwner, {
            Logger.d("TAG:SplashFragment", "mDirectToSelectRegionUSABottomSheetDialogFragment.observe")
            // Passes typeFrom set to 0 as the destination's argument bundle.
            findNavController().navigate(R.id.action_splash_to_select_region_usa, bundleOf("typeFrom" to 0))
        })
        // A signal from the USA sheet's view model is passed on to
        // receiverSelectRegionFromSelectRegionUSABottomSheet on the splash view model.
        mSelectRegionUSAViewModel.mListenerToSplashFragment.observe(viewLifecycleOwner, {
            Logger.d("TAG:SplashFragment", "mSelectRegionUSAViewModel.mListenerToSplashFragment")
            mSplashViewModel.receiverSelectRegionFromSelectRegionUSABottomSheet()
        })
    }

}
