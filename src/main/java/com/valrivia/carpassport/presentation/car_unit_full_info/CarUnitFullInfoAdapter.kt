/*
 * Shows rows of string lists in a RecyclerView. Each inner list gives a name at index 0, shown as
 * parsed HTML, a plain value at index 1, and a tag at index 2. onCreateViewHolder inflates the
 * item layout, ViewHolder looks up its two text views once, and onBindViewHolder fills them for
 * each position.
 */
package com.valrivia.carpassport.presentation.car_unit_full_info

import android.content.Context
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valrivia.carpassport.R

class CarUnitFullInfoAdapter(
    var ctx: Context,
    var data: List<List<String?>>
) : RecyclerView.Adapter<CarUnitFullInfoAdapter.ViewHolder>() {
    private val logTag = "*** CarUnitFullInfoAdapter"

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val carUnitFullInfoItemName: TextView = itemView.findViewById<TextView>(R.id.car_unit_full_info_item_name)
        val carUnitFullInfoItemValue: TextView = itemView.findViewById<TextView>(R.id.car_unit_full_info_item_value)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        (viewHolder.itemView as ViewManager).removeView(viewHolder.itemView)
        Log.d(logTag, data[position].toString())
        // Each inner list needs at least three entries, because indices 0 to 2 are read here. A
        // shorter list throws IndexOutOfBoundsException.
        viewHolder.itemView.tag = data[position][2]
        // The name goes through HTML parsing, so markup in index 0 is shown as styling. The value
        // is set as plain text.
        viewHolder.carUnitFullInfoItemName.text = Html.fromHtml(data[position][0])
        viewHolder.carUnitFullInfoItemValue.text = data[position][1]
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.activity_car_unit_full_info_item, viewGroup, false)

        return ViewHolder(v)
    }
}
