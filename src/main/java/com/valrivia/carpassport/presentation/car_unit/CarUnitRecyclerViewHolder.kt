/*
 * Fills one list row from a car unit bubble: it sets the row's title and icon, then recolours the
 * row container's background to the bubble's colour. Each bind looks the three views up again
 * inside the row view.
 */
package com.valrivia.carpassport.presentation.car_unit

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.valrivia.carpassport.R
import com.valrivia.carpassport.utils.dataclasses.DataClassCarUnitBubbles

class CarUnitRecyclerViewHolder (private val listview: View) : RecyclerView.ViewHolder(listview) {

    private val logTag = "*** CarUnitRecyclerViewHolder"

    /**
     * Changes the colour on the existing drawable itself, so its shape and corners stay; any other
     * drawable type keeps its old colour.
     */
    private fun overrideColor(drawable: Drawable, colorInt: Int) {
        when(drawable) {
            is GradientDrawable -> drawable.setColor(colorInt)
            is ShapeDrawable -> drawable.paint.color = colorInt
            is ColorDrawable -> drawable.color = colorInt
            else -> {} // do nothing
        }
    }

    fun bind(bubble: DataClassCarUnitBubbles) {
        listview.findViewById<TextView>(R.id.car_unit_item_text).text = bubble.title
        listview.findViewById<ImageView>(R.id.car_unit_item_image).setImageDrawable(bubble.icon)
        // The row layout must give this container a background, because overrideColor takes a
        // non-null Drawable.
        val background = listview.findViewById<ConstraintLayout>(R.id.car_unit_item_cl).background
        overrideColor(background, bubble.color)
    }
}
