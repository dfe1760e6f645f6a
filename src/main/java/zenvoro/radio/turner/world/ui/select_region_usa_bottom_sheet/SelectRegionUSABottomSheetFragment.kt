package zenvoro.radio.turner.world.ui.select_region_usa_bottom_sheet

/**
 * Top-level and private, so it is visible only inside this file.
 */
private const val TAG = "SelectRegionUSABottomSheet"
