/*
 * Shows regions as an expandable list with their cities and passes the chosen region and city to
 * the activity's main view model. The main model supplies a map from each region group to its city
 * children and receives the selection. The region model carries back-press and US-navigation
 * events. The US model signals when a choice was made in the US sheet. Every selection path fires
 * the back-press event first, whose observer navigates up, then hands the choice to the main
 * model.
 */
package zenvoro.radio.turner.world.ui.select_region_bottom_sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import zenvoro.radio.turner.world.R
import zenvoro.radio.turner.world.activitys.MainAtvViewModel
import zenvoro.radio.turner.world.adapters.ExpandableListAdapter
import zenvoro.radio.turner.world.ui.select_region_usa_bottom_sheet.SelectRegionUSAViewModel
import zenvoro.radio.turner.world.utils.Logger
import zenvoro.radio.turner.world.views.BottomSheetExpandableListView

private const val TAG = "SelectRegionBottomSheet"

class SelectRegionBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * These view models are scoped to the activity, so this sheet, the US sheet and the activity
     * share one instance and see each other's events.
     */
    private val mMainViewModel: MainAtvViewModel by activityViewModels()
    private val mSelectRegionViewModel: SelectRegionViewModel by activityViewModels()
    private val mSelectRegionUSAViewModel: SelectRegionUSAViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies a transparent bottom-sheet dialog style before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTransparent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_sheet_dialog_fragment_select_region, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (this.activity as AppCompatActivity).setSupportActionBar(this.view!!.findViewById<Toolbar>(R.id.toolbar))
        // The navigation icon fires the same back-press event as a selection, so closing always
        // goes through the observer that calls navigateUp.
        this.view!!.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            mSelectRegionViewModel.mOnBackPress.call()
        }
    }

    override fun onDestroyView() {
        // The toolbar goes with this view, so the activity no longer keeps it as its action bar.
        (activity as AppCompatActivity).setSupportActionBar(null)
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The map's keys become the group rows and the map itself supplies children per key; a new
        // adapter and new listeners are installed on each emission.
        mMainViewModel.mExpandableListRegionLiveData.observe(viewLifecycleOwner, Observer {
            Logger.d("TAG:SelectRegionBottomSheet","mMainViewModel.mExpandableListRegionLiveData")
            val listGroup = it.keys.toList()
            val listChild = it
            val expandableListAdapter = ExpandableListAdapter(requireContext(),listGroup,listChild)
            val expandableListView = view!!.findViewById<BottomSheetExpandableListView>(R.id.expandableListView)
            expandableListView.setAdapter(expandableListAdapter)
            expandableListView.setOnGroupExpandListener {
                Logger.d("TAG:SelectRegionBottomSheet","-> setOnGroupExpandListener: pos = $it ")
                // The US group is not chosen here; expanding it opens the separate US region sheet
                // instead.
                if (listGroup[it].code == "US"){
                    Logger.d("TAG:SelectRegionBottomSheet}","-> setOnGroupExpandListener: pos = $it -> US ")
                    mSelectRegionViewModel.mDirectToSelectRegionUSABottomSheetDialogFragment.call()
                } else if (listGroup[it].city?.size == 1){
                    // a region with a single city is selected right away
                    Logger.d("TAG:SelectRegionBottomSheet","-> setOnGroupExpandListener: pos = $it -> child have 1 item ")
                    // Groups whose city list is null or has more than one entry only expand and
                    // wait for a child click.
                    mSelectRegionViewModel.mOnBackPress.call()
                    // For a single-city region, the first child's city id and name are used.
                    mMainViewModel.doSelectRegion(requireActivity().application,listGroup[it].code,listGroup[it].name,
                        listChild[listGroup[it]]?.get(0)!!.city_id,listChild[listGroup[it]]?.get(0)!!.city_name)
                }
            }
            expandableListView.setOnGroupCollapseListener {
                Logger.d("TAG:SelectRegionBottomSheet","-> setOnGroupCollapseListener pos = $it ")
            }
            // pos is the group index and pos1 the child index, e.g. pos 2 and pos1 0 select the
            // first city under the third region key.
            expandableListView.setOnChildClickListener { expandableListView, v, pos, pos1, l ->
                Logger.d("TAG:SelectRegionBottomSheet","-> onChildClick pos Group = : $pos" + " pos Child = : $pos1")
                mSelectRegionViewModel.mOnBackPress.call()
                mMainViewModel.doSelectRegion(requireActivity().application,listGroup[pos].code,listGroup[pos].name,
                    listChild[listGroup[pos]]?.get(pos1)!!.city_id,listChild[listGroup[pos]]?.get(pos1)!!.city_name)
                // Returning true marks the click as handled.
                true
            }
        })

        mSelectRegionViewModel.mDirectToSelectRegionUSABottomSheetDialogFragment.observe(viewLifecycleOwner, Observer {
            Logger.d("TAG:SelectRegionBottomSheet","mmSelectRegionViewModel.mDirectToSelectRegionUSABottomSheetDialogFragment")
            // typeFrom 1 is passed as the destination's argument.
            findNavController().navigate(R.id.action_select_region_to_select_region_usa,bundleOf("typeFrom" to 1))
        })

        // When the US sheet reports a selection, this sheet closes too and the main model receives
        // that selection.
        mSelectRegionUSAViewModel.mListenerToSelectRegionBottomSheet.observe(viewLifecycleOwner, Observer {
            mSelectRegionViewModel.mOnBackPress.call()
            mMainViewModel.receiverSelectRegionFromSelectRegionUSABottomSheet(requireActivity().application)
        })


        // Pops this sheet off the navigation back stack, dismissing it.
        mSelectRegionViewModel.mOnBackPress.observe(viewLifecycleOwner, Observer {
            findNavController().navigateUp()
        })



    }

}
