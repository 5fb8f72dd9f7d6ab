package com.valrivia.carpassport.utils

import android.content.Context

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Swipe left or right to delete; subclasses decide what onSwiped does. Rows whose view is tagged
 * "nondeletable" (list headers) cannot be swiped.
 */
abstract class RecyclerViewItemSwipeToDeleteCallback(val context: Context) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        if (viewHolder.itemView.tag == "nondeletable") return 0
        return super.getSwipeDirs(recyclerView, viewHolder)
    }
}
