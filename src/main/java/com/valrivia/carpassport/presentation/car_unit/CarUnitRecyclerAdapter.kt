/*
 * Shows the car unit bubbles in a RecyclerView, inflating car_unit_item for each row and letting
 * CarUnitRecyclerViewHolder bind each entry. Assigning dataSet does not by itself notify the
 * adapter.
 */
package com.valrivia.carpassport.presentation.car_unit

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valrivia.carpassport.R
import com.valrivia.carpassport.utils.dataclasses.DataClassCarUnitBubbles

class CarUnitRecyclerAdapter: RecyclerView.Adapter<CarUnitRecyclerViewHolder>() {

    var dataSet: List<DataClassCarUnitBubbles> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarUnitRecyclerViewHolder =
        LayoutInflater.from(parent.context).inflate(R.layout.car_unit_item, parent, false).let {
        // Posted so the parent has been laid out and its width is known. A parent 1080 px wide
        // gives items 1080/2 - 60 = 480 px high.
        it.post {
            it.layoutParams.height = parent.width/2 - 60
            it.requestLayout()
        }
        CarUnitRecyclerViewHolder(it)
    }

    override fun onBindViewHolder(holder: CarUnitRecyclerViewHolder, position: Int) = holder.bind(
        dataSet[position]
    )

    override fun getItemCount(): Int = dataSet.count()
}
