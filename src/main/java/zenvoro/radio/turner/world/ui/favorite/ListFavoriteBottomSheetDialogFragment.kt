/*
 * Shows saved favorites in a bottom sheet and lets the user tune to one. On view creation it asks
 * FavoriteViewModel to load favorites for the band stored in the session, sets the AM/FM toggle to
 * match, and binds the list adapter. From onActivityCreated it feeds the favorites LiveData into
 * the adapter and reloads whenever the toggle changes band. Both view models are activity-scoped,
 * so they are shared with the hosting activity. Picking an item dismisses the sheet, writes the
 * toggle's band to the session, then passes the favorite's region and frequency to
 * MainAtvViewModel.
 */
package zenvoro.radio.turner.world.ui.favorite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButtonToggleGroup

import kotlinx.coroutines.launch

import zenvoro.radio.turner.world.R
import zenvoro.radio.turner.world.activitys.MainAtvViewModel
import zenvoro.radio.turner.world.adapters.FavoriteAdapter
import zenvoro.radio.turner.world.persistence.Favorite
import zenvoro.radio.turner.world.utils.FrequencyType
import zenvoro.radio.turner.world.utils.Logger

private const val TAG = "ListFavoriteFrag"

class ListFavoriteBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * activityViewModels returns the activity's instances, so these view models outlive this
     * fragment and keep their state across sheet openings.
     */
    private val mFavoriteViewModel: FavoriteViewModel by activityViewModels()
    private val mMainAtvViewModel: MainAtvViewModel by activityViewModels()

    /**
     * Built on first use, which is in onViewCreated; requireContext means that first use must
     * happen while the fragment is attached.
     */
    private val mAdapter: FavoriteAdapter by lazy {
        FavoriteAdapter(requireContext()).apply {
            clickDeleteFavorite = { position: Int, favorite: Favorite ->
                mFavoriteViewModel.deleteFavoriteInRoom(requireActivity().application, favorite)
            }
            clickItemFavorite = { position: Int, favorite: Favorite ->
                lifecycleScope.launch {
                    dismiss()
                    // The band comes from the toggle, not from the favorite. If no button is
                    // checked, checkedButtonId matches neither branch and the session band is left
                    // as it was.
                    when (requireView().findViewById<MaterialButtonToggleGroup>(R.id.toggleGroupFMOrAM).checkedButtonId) {
                        R.id.btnAM -> {
                            Logger.d("TAG:$TAG", " R.id.btnAM ")
                            mMainAtvViewModel.mSessionManager.setFMOrAM(FrequencyType.AM.value)
                        }
                        R.id.btnFM -> {
                            Logger.d("TAG:$TAG", " R.id.btnFM ")
                            mMainAtvViewModel.mSessionManager.setFMOrAM(FrequencyType.FM.value)
                        }
                    }
                    // This runs after the session band is written, so the region selection sees
                    // the band the user picked.
                    mMainAtvViewModel.doSelectRegionFromFavorite(
                        application = requireActivity().application,
                        countryCodeISO = favorite.countryCodeISO,
                        countryName = favorite.countryName,
                        cityId = favorite.cityId,
                        cityName = favorite.cityName,
                        frequencyValue = favorite.frequency
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NORMAL keeps the standard dialog behaviour, while the custom theme supplies the
        // transparent sheet styling.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTransparent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logger.d("TAG:$TAG", "onCreateView")
        // attachToRoot is false because the fragment adds the returned view itself.
        return inflater.inflate(R.layout.bottom_sheet_dialog_list_favorite, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.d("TAG:$TAG", "onViewCreated")
        (activity as AppCompatActivity).setSupportActionBar(
            requireView().findViewById<Toolbar>(
                R.id.toolbar
            )
        )
        requireView().findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener {
                // The toolbar is also installed as the activity's action bar above, until
                // onDestroyView.
                findNavController().navigateUp()
            }

        // Loads with the session's stored band, so the first list matches the button the toggle is
        // set to below.
        mFavoriteViewModel.loadFavoriteFromDb(
            requireActivity().application,
            mFavoriteViewModel.mSessionManager.isFMOrAM()
        )
        // The checked-button listener is only added later in onActivityCreated, so calling check()
        // here does not start a second load. If the stored value is neither AM nor FM, the toggle
        // keeps its layout default.
        when (mFavoriteViewModel.mSessionManager.isFMOrAM()) {
            FrequencyType.AM.value -> if (requireView().findViewById<MaterialButtonToggleGroup>(
                    R.id.toggleGroupFMOrAM
                ).checkedButtonId != R.id.btnAM
            ) {
                Logger.d("TAG:$TAG", "INIT toggleGroupFMOrAM check btnAM")
                requireView().findViewById<MaterialButtonToggleGroup>(R.id.toggleGroupFMOrAM)
                    .check(R.id.btnAM)
            }
            FrequencyType.FM.value -> if (requireView().findViewById<MaterialButtonToggleGroup>(
                    R.id.toggleGroupFMOrAM
                ).checkedButtonId != R.id.btnFM
            ) {
                Logger.d("TAG:$TAG", "INIT toggleGroupFMOrAM check btnFM")
                requireView().findViewById<MaterialButtonToggleGroup>(R.id.toggleGroupFMOrAM)
                    .check(R.id.btnFM)
            }
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager =
                LinearLayoutManager(
                    context, LinearLayoutManager.VERTICAL, false
                )
            adapter = mAdapter
        }
    }

    override fun onDestroyView() {
        // The toolbar goes with this view, so the activity no longer keeps it as its action bar.
        (activity as AppCompatActivity).setSupportActionBar(null)
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Logger.d("TAG:$TAG", "onActivityCreated")
        // The observer is bound to viewLifecycleOwner, so it is removed with the view. Each
        // emitted list replaces the adapter's whole dataList.
        mFavoriteViewModel.mInitListFavoriteLiveData.observe(
            viewLifecycleOwner,
            Observer { t ->
                Logger.d("TAG:$TAG", "mFavoriteViewModel.mInitListFavoriteLiveData ${t.size}")
                mAdapter.dataList = t
            })
        // Switching the toggle only reloads the list; the session band changes only when an item
        // is clicked.
        requireView().findViewById<MaterialButtonToggleGroup>(R.id.toggleGroupFMOrAM)
            .addOnButtonCheckedListener { group, checkedId, isChecked ->
                when (checkedId) {
                    // MaterialButtonToggleGroup reports both the button being unchecked and the
                    // one being checked. For example, going from FM to AM fires (btnFM, false) and
                    // then (btnAM, true). Only the checked event passes this test, so each switch
                    // triggers one load.
                    R.id.btnAM -> if (isChecked) {
                        Logger.d(
                            "TAG:$TAG",
                            "toggleGroupFMOrAM.addOnButtonCheckedListener btnAM"
                        )
                        mFavoriteViewModel.loadFavoriteFromDb(
                            requireActivity().application,
                            FrequencyType.AM.value
                        )
                    }
                    R.id.btnFM -> if (isChecked) {
                        Logger.d(
                            "TAG:$TAG",
                            "toggleGroupFMOrAM.addOnButtonCheckedListener btnFM"
                        )
                        mFavoriteViewModel.loadFavoriteFromDb(
                            requireActivity().application,
                            FrequencyType.FM.value
                        )
                    }
                }
            }
    }

}
