/*
 * Feeds a part-type spinner from a list of human-readable types, with position 0 serving as a hint
 * that cannot be chosen. Rows are reused when possible and keep their TextView in an ItemHolder
 * stored in the view's tag. The label's own tag carries the part type's ordinal. The base class
 * builds the drop-down rows through getView, and then the hint row is tinted differently from the
 * real choices.
 */
package com.valrivia.carpassport.presentation.parts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.valrivia.carpassport.R
import com.valrivia.carpassport.data.localDB.dataclasses.PartsTypeHumanReadable

/**
 *
 * Custom Adapter for Spinner with Text
 *
 */
class PartsAddSpinnerAdapter(val context: Context, var dataSource: List<PartsTypeHumanReadable>) : BaseAdapter() {

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    var initialSelectionSkipped = false
    val logTag = "*** PartsAddSpinnerAdapter"

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // The holder is attached only when a row is inflated, so reused rows skip findViewById.
        val v = convertView ?: inflater.inflate(R.layout.activity_parts_add_spinner_parts_type, parent, false).apply {
            tag = ItemHolder(this)
        }
        (v.tag as ItemHolder).label.text = dataSource[position].name
        (v.tag as ItemHolder).label.tag = dataSource[position].partType?.ordinal
        return v
    }

    override fun getItem(position: Int): Any {
        return dataSource[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids are plain positions, so they shift if dataSource is replaced.
        return position.toLong()
    }

    override fun getCount(): Int {
        return dataSource.size
    }

    override fun isEnabled(position: Int): Boolean {
        // Position 0 is the hint and cannot be chosen.
        return position != 0
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // BaseAdapter builds this row through getView, so it has the same layout and label.
        val view = super.getDropDownView(position, convertView, parent)
        val tv = view.findViewById<TextView>(R.id.activity_parts_add_part_type)
        if (position == 0) {
            // Set the hint text color
            tv.setTextColor(context.resources.getColor(R.color.blue_text_little_50, context.theme))
        } else {
            tv.setTextColor(context.resources.getColor(R.color.blue_text_little_80, context.theme))
        }
        return view
    }

    private class ItemHolder(row: View?) {
        var label: TextView = row?.findViewById<TextView>(R.id.activity_parts_add_part_type) as TextView

    }
}
