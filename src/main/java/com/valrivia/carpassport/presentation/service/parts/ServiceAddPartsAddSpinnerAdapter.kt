/*
 * Feeds PartsTypeHumanReadable entries to a spinner, with position 0 acting as a prompt that
 * cannot be picked. getView reuses convertView through an ItemHolder kept in its tag, and it
 * stores the part type's ordinal in the label tag so a chosen row can be mapped back to its enum.
 * isEnabled and getDropDownView both treat position 0 apart from the rest.
 */
package com.valrivia.carpassport.presentation.service.parts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.valrivia.carpassport.R
import com.valrivia.carpassport.data.localDB.dataclasses.PartsTypeHumanReadable

class ServiceAddPartsAddSpinnerAdapter(val context: Context,
                                       var dataSource: List<PartsTypeHumanReadable>) :
    BaseAdapter() {

    private val inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    var initialSelectionSkipped = false

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val vh: ItemHolder

        // A reused view is assumed to carry an ItemHolder tag, which holds because every view this
        // method returns was tagged here.
        if (convertView == null) {
            view = inflater.inflate(R.layout.activity_parts_add_spinner_parts_type,
                parent, false)
            vh = ItemHolder(view)
            view?.tag = vh
        } else {
            view = convertView
            vh = view.tag as ItemHolder
        }

        vh.label.text = dataSource[position].name
        // The tag is null when the entry has no partType.
        vh.label.tag = dataSource[position].partType?.ordinal
        return view

    }

    private class ItemHolder(row: View?) {
        var label: TextView = row?.findViewById(R.id.activity_parts_add_part_type) as TextView
    }

    override fun getItem(position: Int): Any {
        return dataSource[position]
    }

    override fun getCount(): Int {
        return dataSource.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun isEnabled(position: Int): Boolean {
        // Position 0 is disabled, so the prompt row cannot be chosen from the dropdown.
        return(position!= 0)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // BaseAdapter builds drop-down rows through getView, so they share the same layout, holder
        // and tags.
        val view = super.getDropDownView(position, convertView, parent)
        val tv = view.findViewById<TextView>(R.id.activity_parts_add_part_type)
        // The prompt row gets blue_text_little_50 and every other row blue_text_little_80.
        if (position == 0) {
            tv.setTextColor(context.resources.getColor(R.color.blue_text_little_50, context.theme))
        } else {
            tv.setTextColor(context.resources.getColor(R.color.blue_text_little_80, context.theme))
        }
        return view
    }
}
