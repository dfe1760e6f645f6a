// Stand-in for the region lists' decoder: the lists ship hidden, and this project writes no
// decoder for them. It hands the text back unchanged, so the shipped placeholder lists ("[]")
// parse as empty.
package zenvoro.radio.turner.world.utils

@Suppress("UNUSED_PARAMETER")
fun encryptOrDecriptByQuang(text: String, key: String, type: Int, iv: String): String = text
