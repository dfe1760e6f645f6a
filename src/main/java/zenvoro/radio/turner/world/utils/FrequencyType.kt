package zenvoro.radio.turner.world.utils

/**
 * The band, stored in the session as its value: 0 for FM and 1 for AM.
 */
enum class FrequencyType(val value: Int) {
    FM(0),
    AM(1)
}
