/*
 * Draws the tuner scale as a RecyclerView where each TunerModel becomes one tick row. A model
 * flagged to show its value gets a long tick with a frequency label, and any other model gets a
 * short tick. A blue dot marks models that have a stream URL, raised by a bottom margin taken from
 * the model in dp. dataList replaces the whole list and redraws it.
 */
package zenvoro.radio.turner.world.adapters

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import zenvoro.radio.turner.world.R
import zenvoro.radio.turner.world.models.TunerModel

class TunerAdapter : RecyclerView.Adapter<TunerAdapter.RecycleViewHolder>(){
    /**
     * Only list the adapter reads; dataList's getter returns this same instance.
     */
    private var mList = ArrayList<TunerModel>()
    var dataList: ArrayList<TunerModel>
        get() = mList
        set(value) {
            mList.clear()
            mList.addAll(value)
            notifyDataSetChanged()
        }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecycleViewHolder {
        val view : View = LayoutInflater.from(parent.context).inflate(R.layout.tuner_item,parent, false)
        return RecycleViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecycleViewHolder, position: Int) {
        holder.bindView(mList[position])
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    inner class RecycleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(item: TunerModel) : View {
            // The ticks toggle between INVISIBLE so that the hidden one keeps its space and rows
            // stay aligned, while the label uses GONE and frees its space.
            if(item.isShowFrequencyValue){
                itemView.findViewById<View>(R.id.lineWhite).visibility = View.INVISIBLE
                itemView.findViewById<View>(R.id.lineWhiteLong).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvFrequenceValue).visibility = View.VISIBLE
            }else{
                itemView.findViewById<View>(R.id.lineWhite).visibility = View.VISIBLE
                itemView.findViewById<View>(R.id.lineWhiteLong).visibility = View.INVISIBLE
                itemView.findViewById<TextView>(R.id.tvFrequenceValue).visibility = View.GONE
            }
            // Both branches set visibility because recycled rows keep the state from the item they
            // showed before.
            if(item.streamURL != null){
                itemView.findViewById<View>(R.id.view_cycle_blue).visibility = View.VISIBLE
            }else{
                itemView.findViewById<View>(R.id.view_cycle_blue).visibility = View.GONE
            }

            // The label text is set even when the label is hidden.
            itemView.findViewById<TextView>(R.id.tvFrequenceValue).text = item.frequencyValue.toString()

            // The cast requires the dot's parent layout to give margin layout params, or binding
            // throws ClassCastException.
            val params = itemView.findViewById<View>(R.id.view_cycle_blue).layoutParams as ViewGroup.MarginLayoutParams
            // dp becomes pixels and the fraction is cut off, so a marginBottomValue of 10 at
            // density 1.5 gives a 15 px margin.
            params.bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, item.marginBottomValue.toFloat(), itemView.context.resources.displayMetrics).toInt()
            return itemView
        }
    }
}
