/*
 * One mark on the tuner scale, with an untyped frequency, a random bottom margin, optional station
 * details and a flag for showing its label.
 */
package zenvoro.radio.turner.world.models

import zenvoro.radio.turner.world.utils.FrequencyType
import kotlin.random.Random

class TunerModel(
    frequencyValue: Any = 80.5F,
    private val frequencyType: Int = FrequencyType.FM.value
) {

    val frequencyValue: Any = frequencyValue

    val marginBottomValue = arrayOf(0, 4, 8, 12, 16, 22)[Random.nextInt(0, 6)]

    var isShowFrequencyValue: Boolean = false

    var name: String? = null
    var location: String? = null
    var streamURL: String? = null
    var imageURL: String? = null

    /**
     * Labels show on whole FM values such as 88.0 but not 88.5, and on AM multiples of 5 such as
     * 535.
     */
    init {
        if(frequencyType  == FrequencyType.FM.value){
            if((frequencyValue as Float) % 1.0 == 0.0){
                isShowFrequencyValue = true
            }
        }else if(frequencyType  == FrequencyType.AM.value){
            if((frequencyValue as Int) % 5 == 0){
                isShowFrequencyValue = true
            }
        }
    }

}
