/*
 * Binds analytics rows to list items, with each row read by position: index 0 as date, 1 as name,
 * 2 as type and 3 as inner type. AnalyticsActivity replaces data as a whole and calls
 * notifyDataSetChanged, so the list shown depends only on the current data.
 */
package com.valrivia.carpassport.presentation.analytics

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valrivia.carpassport.R

class AnalyticsAdapter (var ctx: Context, var data: MutableList<List<String>>): RecyclerView.Adapter<AnalyticsAdapter.ViewHolder>() {
    private val logTag = "*** AnalyticsAdapter"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the item view itself; parent is passed
        // so the layout params from the XML still apply.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.activity_analytics_item, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        (holder.itemView as ViewManager).removeView(holder.itemView)

        Log.d(logTag, data[position].toString())
        // Each row needs at least four entries, or indexing it throws IndexOutOfBoundsException.
        holder.analyticsItemDate.text = data[position][0]
        holder.analyticsItemName.text = data[position][1]

        holder.analyticsItemType.text = data[position][2]

        holder.analyticsItemInnerType.text = data[position][3]
    }

    /**
     * The count follows data, so an empty list shows no rows.
     */
    override fun getItemCount() = data.size

    /**
     * Looks up the four TextViews once per inflated item, so binding does not search the view tree
     * again.
     */
    class ViewHolder (view: View): RecyclerView.ViewHolder(view){
        val analyticsItemName: TextView= itemView.findViewById(R.id.analytics_item_name)
        val analyticsItemDate: TextView = itemView.findViewById(R.id.analytics_item_date)

        val analyticsItemType: TextView = itemView.findViewById(R.id.analytics_item_type)

        val analyticsItemInnerType: TextView = itemView.findViewById(R.id.analytics_item_inner_type)
    }



}
