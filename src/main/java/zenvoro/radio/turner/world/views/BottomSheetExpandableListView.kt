package zenvoro.radio.turner.world.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ExpandableListView

/**
 * An ExpandableListView that scrolls inside a bottom sheet: nested scrolling lets the sheet know
 * when the list has reached its top.
 */
class BottomSheetExpandableListView(context: Context, attrs: AttributeSet?) : ExpandableListView(context, attrs) {
    init {
        isNestedScrollingEnabled = true
    }
}
