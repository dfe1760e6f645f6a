/*
 * Callback that passes a new integer position to implementers through onSnapPositionChange.
 */
package zenvoro.radio.turner.world.interfaces

interface OnSnapPositionChangeListener {
    fun onSnapPositionChange(position: Int)
}
