/*
 * Declares one hook, afterDelay, that implementers run when it is called.
 */
package zenvoro.radio.turner.world.interfaces

interface DelayCallback {
    fun afterDelay()
}
