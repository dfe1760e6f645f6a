/*
 * Shows a bottom sheet that lists US regions as expandable groups, with their cities as children,
 * using data from a view model shared with the host activity. Each time the view model's
 * expandable-list LiveData emits, the list gets a fresh adapter and fresh listeners. Choosing a
 * city, or expanding a region that has exactly one city, sends normalized codes and names to
 * doSelectRegion. While the view exists, its toolbar is the activity's action bar, and the
 * toolbar's navigation button fires mOnBackPress, whose observer navigates up.
 */
package zenvoro.radio.turner.world.ui.select_region_usa_bottom_sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.Locale
import zenvoro.radio.turner.world.R
import zenvoro.radio.turner.world.adapters.ExpandableListUSAAdapter
import zenvoro.radio.turner.world.utils.Logger
import zenvoro.radio.turner.world.views.BottomSheetExpandableListView

private const val TAG = "SelectRegionUSABottomSheet"

class SelectRegionUSABottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * Scoped to the host activity, so this sheet gets the same view model instance as any other
     * fragment of that activity that uses activityViewModels.
     */
    private val mSelectRegionUSAViewModel by activityViewModels<SelectRegionUSAViewModel>()

    var onChooseStateUSA: (Unit) -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Logger.d("TAG:SelectRegionUSABottomSheet", "onCreate")

        // setStyle takes effect only if it is called before the dialog is created, which is why it
        // is done here in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogTransparent)
    }

    override fun onDestroyView() {
        // The toolbar goes with this view, so the activity no longer keeps it as its action bar.
        (activity as AppCompatActivity).setSupportActionBar(null)
        super.onDestroyView()

        Logger.d("TAG:SelectRegionUSABottomSheet", "onDestroyView")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.bottom_sheet_dialog_fragment_select_region_usa, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as AppCompatActivity).setSupportActionBar(getView()!!.findViewById(R.id.toolbar))

        // The back button does not navigate here; it raises the view model event, and the observer
        // registered in onActivityCreated performs navigateUp.
        getView()!!.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            mSelectRegionUSAViewModel.mOnBackPress.call()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // requireArguments throws if the sheet was opened without arguments; if the bundle lacks
        // "typeFrom", getInt returns 0.
        mSelectRegionUSAViewModel.mTypeFrom = requireArguments().getInt("typeFrom")

        mSelectRegionUSAViewModel.mExpandableListRegionUSALiveData.observe(
            viewLifecycleOwner, Observer { list ->

            Logger.d("TAG:SelectRegionUSABottomSheet", "mMainViewModel.mExpandableListRegionUSALiveData")

            // Group positions index into this list, so the adapter and both listeners below must
            // share this same list, taken in the map's iteration order.
            val keys = list.keys.toList()

            val adapter = ExpandableListUSAAdapter(requireContext(), keys, list)

            val expListView: BottomSheetExpandableListView =
                view!!.findViewById(R.id.expandableListView)

            expListView.setAdapter(adapter)

            expListView.setOnGroupExpandListener { groupPosition ->
                Logger.d(
                    "TAG:SelectRegionUSABottomSheet",
                    "-> setOnGroupExpandListener: pos = $groupPosition "
                )

                // A region with a single city is selected right away on expand
                if (keys[groupPosition].city?.size == 1) {
                    Logger.d(
                        "TAG:SelectRegionUSABottomSheet",
                        "-> setOnGroupExpandListener: pos = $groupPosition -> child have 1 item "
                    )

                    // The region code is lowercased and its hyphens become underscores, e.g.
                    // "US-CA" becomes "us_ca". The city id also has its spaces replaced, e.g.
                    // "San-Jose City" becomes "san_jose_city".
                    mSelectRegionUSAViewModel.doSelectRegion(
                        countryCodeISO = keys[groupPosition].code.toLowerCase(Locale.US)
                            .replace("-", "_"),
                        countryName = keys[groupPosition].name,
                        cityId = list[keys[groupPosition]]!![0].city_id.toLowerCase(Locale.US)
                            .replace("-", "_").replace(" ", "_"),
                        cityName = list[keys[groupPosition]]!![0].city_name
                    )
                }
            }

            expListView.setOnGroupCollapseListener { groupPosition ->
                Logger.d(
                    "TAG:SelectRegionUSABottomSheet",
                    "-> setOnGroupCollapseListener pos = $groupPosition "
                )
            }

            expListView.setOnChildClickListener { parent, v, groupPosition, childPosition, id ->
                Logger.d(
                    "TAG:SelectRegionUSABottomSheet",
                    "-> onChildClick pos Group = : $groupPosition pos Child = : $childPosition"
                )

                // Uses the same normalization as the single-city case, but takes the clicked child
                // instead of the first one.
                mSelectRegionUSAViewModel.doSelectRegion(
                    countryCodeISO = keys[groupPosition].code.toLowerCase(Locale.US)
                        .replace("-", "_"),
                    countryName = keys[groupPosition].name,
                    cityId = list[keys[groupPosition]]!![childPosition].city_id.toLowerCase(
                        Locale.US
                    ).replace("-", "_").replace(" ", "_"),
                    cityName = list[keys[groupPosition]]!![childPosition].city_name
                )

                // Returning true marks the click as handled, so the list does no default
                // processing for it.
                return@setOnChildClickListener true
            }
        })

        // Bound to viewLifecycleOwner, so the observer is removed with the view and cannot
        // navigate after the sheet's view is gone.
        mSelectRegionUSAViewModel.mOnBackPress.observe(viewLifecycleOwner, Observer {
            findNavController().navigateUp()
        })
    }
}
