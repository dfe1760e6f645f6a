/*
 * Drives an expandable list of regions and their cities in the same way as the general region
 * adapter. Group and child rows reuse recycled views through a holder kept in the view tag, and
 * children are looked up in mListChild with the region as key. The only difference is the flag
 * lookup, which also turns hyphens in the region code into underscores, so that codes with a
 * hyphenated part still resolve to a drawable.
 */
package zenvoro.radio.turner.world.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import zenvoro.radio.turner.world.R
import zenvoro.radio.turner.world.models.list_region.City
import zenvoro.radio.turner.world.models.list_region.Region
import java.util.Locale

class ExpandableListUSAAdapter(
    private val mContext: Context,
    private val mListParent: List<Region>,
    private val mListChild: Map<Region, List<City>>
) : BaseExpandableListAdapter() {
    /**
     * The region at groupPosition must have a list in mListChild; otherwise the !! throws. An
     * index past the end of that list throws as well.
     */
    override fun getChild(groupPosition: Int, childPostion: Int): City =
        mListChild[mListParent[groupPosition]]?.get(
            childPostion
        )!!

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun getChildView(
        groupPosition: Int,
        childPostion: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        var convertView = convertView
        // This default holder is thrown away when convertView is recycled, since the stored tag
        // holder replaces it.
        var holder = ChilViewHolder()
        val contact = getChild(groupPosition = groupPosition, childPostion = childPostion)

        if (convertView == null) {
            val inflater =
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(R.layout.list_group_child, parent, false)
            holder.tvTitle = convertView.findViewById(R.id.tvTitle)
            // The tag carries the holder so that a recycled row skips findViewById. The else
            // branch relies on every recycled child row having been tagged here.
            convertView.tag = holder
        } else {
            holder = convertView.tag as ChilViewHolder
        }

        holder.tvTitle?.text = contact.city_name
        return convertView!!
    }

    // A region with a single city is shown without children
    override fun getChildrenCount(position: Int): Int {
        // Traced: a list of 4 cities returns 4, a list of 1 returns 0, and no list at all returns
        // 0. A one-city region therefore never expands.
        mListChild[mListParent[position]]?.let {
            return if (it.size > 1)
                it.size
            else
                0
        }
        return 0
    }

    override fun getGroup(position: Int): Any = mListParent[position]

    override fun getGroupCount(): Int = mListParent.size

    override fun getGroupId(position: Int): Long = position.toLong()

    override fun getGroupView(
        position: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        var convertView = convertView
        var holder = GroupViewHolder()
        val region = getGroup(position) as Region
        if (convertView == null) {
            val layoutInflater =
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = layoutInflater.inflate(R.layout.list_group_header, parent, false)
            holder.tvTitleGroup = convertView.findViewById(R.id.tvTitleGroup)
            holder.imgExpand = convertView.findViewById(R.id.imgBtnExpand)
            holder.imgFlag = convertView.findViewById(R.id.imgFlag)
            convertView.tag = holder
        } else {
            holder = convertView.tag as GroupViewHolder
        }

        holder.tvTitleGroup?.text = region.name
        if (isExpanded) {
            holder.imgExpand?.setImageResource(R.drawable.ic_arrow_up)
        } else {
            holder.imgExpand?.setImageResource(R.drawable.ic_expand_down)
        }

        // This check reads region.city instead of mListChild. The arrow is hidden for zero or one
        // city, which matches getChildrenCount only when both sources agree.
        if (!region.city.isNullOrEmpty() && region.city!!.size > 1)
            holder.imgExpand?.visibility = View.VISIBLE
        else
            holder.imgExpand?.visibility = View.GONE
        // Drawable names cannot contain '-', so codes like "us-ca" map to "flag_us_ca"
        val flag = mContext.resources.getIdentifier(
            "flag_" + region.code.lowercase(Locale.US).replace("-", "_"),
            "drawable",
            mContext.packageName
        )
        // For example, "US-TX" becomes "flag_us_tx". If no drawable has that name, getIdentifier
        // gives 0 and that value is what is passed here.
        holder.imgFlag?.setImageResource(flag)
        return convertView!!
    }

    /**
     * Ids are positions, so they do not follow an item when the list is reordered.
     */
    override fun hasStableIds(): Boolean = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    inner class ChilViewHolder {
        var tvTitle: TextView? = null
    }

    inner class GroupViewHolder {
        var tvTitleGroup: TextView? = null
        var imgExpand: ImageView? = null
        var imgFlag: ImageView? = null
    }

}
