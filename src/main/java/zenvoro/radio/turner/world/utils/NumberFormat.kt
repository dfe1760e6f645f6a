/*
 * Rounds a float to one decimal by formatting it and parsing it back, e.g. 87.56f becomes "87.6"
 * and then 87.6f.
 */
package zenvoro.radio.turner.world.utils

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object NumberFormat {
    fun formatFloat1Decimal(value: Float): Float {
        return DecimalFormat("#.#", DecimalFormatSymbols(Locale.US)).format(value).toFloat()
    }
}
