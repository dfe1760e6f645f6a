package zenvoro.radio.turner.world.utils

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import zenvoro.radio.turner.world.interfaces.OnSnapPositionChangeListener
import zenvoro.radio.turner.world.views.SnapOnScrollListener

/**
 *  Handle snap scroll within horizontal, vertical recyclerView
 */

fun RecyclerView.attachSnapHelperWithListener(
    snapHelper: SnapHelper,
    behavior: SnapOnScrollListener.Behavior = SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL,
    onSnapPositionChangeListener: OnSnapPositionChangeListener
) {
    // SnapHelper throws if this RecyclerView already has another fling listener, so a second,
    // different helper on the same view fails here.
    snapHelper.attachToRecyclerView(this) // Applying snap listener to recycler view
    val snapOnScrollListener = SnapOnScrollListener(snapHelper, behavior, onSnapPositionChangeListener) // Creating snap listener with the given behavior
    // Each call adds one more scroll listener. Calling twice with the same helper makes the
    // listener hear every snap change twice.
    addOnScrollListener(snapOnScrollListener) // Attach it to recyclerView as scroll listener
}

fun RecyclerView.getCurrentSnapPosition(snapHelper: SnapHelper) = snapHelper.getSnapPosition(this)

/**
 * Adapter position of the view the helper would snap to, or NO_POSITION when there is none.
 */
fun SnapHelper.getSnapPosition(recyclerView: RecyclerView): Int {
    val layoutManager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
    val snapView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
    return layoutManager.getPosition(snapView)
}
