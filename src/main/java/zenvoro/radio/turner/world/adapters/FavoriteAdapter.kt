/*
 * Shows the saved favorite stations as RecyclerView rows with frequency, station name, country and
 * a flag looked up by the ISO country code. The owner fills the list through dataList, which
 * copies into the single backing list mList and redraws everything. Taps on a row or on its delete
 * button go to the two callback properties. A delete also drops the row from mList and animates
 * its removal. The signal icon is shown only when the hosting context is MainActivity and its
 * radio manager and the shared frequencyValue both match the row.
 */
package zenvoro.radio.turner.world.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList
import java.util.Locale

import zenvoro.radio.turner.world.R
import zenvoro.radio.turner.world.activitys.MainActivity
import zenvoro.radio.turner.world.persistence.Favorite
import zenvoro.radio.turner.world.utils.frequencyValue

private const val TAG = "FavoriteAdapter"

class FavoriteAdapter(ctx: Context) : RecyclerView.Adapter<FavoriteAdapter.RecycleViewHolder>() {
    private var mContext: Context = ctx
    /**
     * Public backing list that dataList reads and writes; edits made to it directly are not
     * followed by any notify call.
     */
    var mList = ArrayList<Favorite>()

    var clickDeleteFavorite: (pos: Int, item: Favorite) -> Unit = { _, _ -> }
    var clickItemFavorite: (pos: Int, item: Favorite) -> Unit = { _, _ -> }

    /**
     * The getter hands back the mList instance itself, not a copy.
     */
    var dataList: ArrayList<Favorite>
        get() = mList
        set(value) {
            mList.clear()
            mList.addAll(value)
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecycleViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.favorite_item, parent, false)
        return RecycleViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecycleViewHolder, position: Int) {
        holder.bindView(mList[position])
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    inner class RecycleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(item: Favorite): View {
            itemView.findViewById<TextView>(R.id.tvFrequencyValue).text = item.frequency
            itemView.findViewById<TextView>(R.id.tvStationName).text = item.nameStation
            itemView.findViewById<TextView>(R.id.tvCountry).text = item.countryName
            // Flag drawables are named "flag_" followed by the lower-case ISO country code;
            // getIdentifier gives 0 when there is none, and the row then shows no flag
            var imgResId = itemView.context.resources.getIdentifier("flag_" + item.countryCodeISO.toLowerCase(Locale.US), "drawable", itemView.context.applicationContext.packageName)


            itemView.findViewById<ImageView>(R.id.imgCountry)
                .setImageDrawable(if (imgResId != 0) ContextCompat.getDrawable(itemView.context, imgResId) else null)

            // Show the signal icon only for the station that is currently playing
            if (mContext is MainActivity) {
                // Both checks must pass, so two favorites sharing a stream URL show the icon only
                // on the one whose frequency equals frequencyValue.
                if ((mContext as MainActivity).mRadioManager.streamUrl == item.streamURL && frequencyValue == item.frequency) {
                    itemView.findViewById<ImageButton>(R.id.btnSignal).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<ImageButton>(R.id.btnSignal).visibility = View.GONE
                }
            } else {
                itemView.findViewById<ImageButton>(R.id.btnSignal).visibility = View.GONE
            }


            itemView.setOnClickListener {
                // adapterPosition is read when the click happens rather than at bind time, so it
                // reflects rows moved or removed since binding.
                clickItemFavorite(adapterPosition, item)
            }
            itemView.findViewById<ImageButton>(R.id.btnDelete).setOnClickListener {
                // The callback runs first, while adapterPosition is still the index before
                // removal.
                clickDeleteFavorite(adapterPosition, item)
                mList.remove(item)
                // The adapter has not been notified yet, so adapterPosition still gives the old
                // index that RecyclerView needs for the removal animation.
                notifyItemRemoved(adapterPosition)
            }
            itemView.findViewById<ImageButton>(R.id.btnSignal).setOnClickListener {
            }
            return itemView
        }
    }
}
