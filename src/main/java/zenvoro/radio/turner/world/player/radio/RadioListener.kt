package zenvoro.radio.turner.world.player.radio

/**
 * Hears the radio service's state changes through RadioManager.
 */
interface RadioListener {
    fun onRadioConnected()
    fun onRadioStopped()
    fun onRadioStarted()
    fun onError(msg: String?)
    fun onRadioLoading()
    fun onMetaDataReceived(s: String?, s2: String?)
}
