package zenvoro.radio.turner.world.ui.select_region_bottom_sheet

/**
 * Log tag for this sheet; file-private, so it does not clash with SelectRegionVM.
 */
private const val TAG = "SelectRegionBottomSheet"
