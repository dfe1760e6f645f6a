package zenvoro.radio.turner.world.utils

/**
 * Direction handed to encryptOrDecriptByQuang.
 */
enum class EncryptType(val type: Int) {
    DECRYPT(1)
}
