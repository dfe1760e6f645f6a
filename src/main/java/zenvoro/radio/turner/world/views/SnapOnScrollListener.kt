/*
 * On every scroll callback, asks the snap helper through getSnapPosition which item it would snap
 * to. The listener hears a position only when it differs from the last one reported. A NO_POSITION
 * result is ignored and leaves the remembered position unchanged.
 */
package zenvoro.radio.turner.world.views

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import zenvoro.radio.turner.world.interfaces.OnSnapPositionChangeListener
import zenvoro.radio.turner.world.utils.getSnapPosition

/**
 * Tells the listener each time the item the helper snaps to changes while the list scrolls.
 */
class SnapOnScrollListener(
    private val snapHelper: SnapHelper,
    val behavior: Behavior = Behavior.NOTIFY_ON_SCROLL,
    private val onSnapPositionChangeListener: OnSnapPositionChangeListener
) : RecyclerView.OnScrollListener() {

    enum class Behavior {
        NOTIFY_ON_SCROLL
    }

    /**
     * Starts as NO_POSITION, so the first real snap position is always reported.
     */
    private var snapPosition = RecyclerView.NO_POSITION

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val position = snapHelper.getSnapPosition(recyclerView)
        if (position != RecyclerView.NO_POSITION && position != snapPosition) {
            snapPosition = position
            onSnapPositionChangeListener.onSnapPositionChange(position)
        }
    }
}
