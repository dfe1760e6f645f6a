/*
 * Receives item click and long-click events, each carrying an integer id.
 */
package zenvoro.radio.turner.world.interfaces

interface IAdapterListener {
    fun onClickItemListener(resIdSound: Int)
    fun onLongClickItemListener(idStringRes: Int)
}
