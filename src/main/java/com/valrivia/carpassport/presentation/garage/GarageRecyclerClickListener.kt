/*
 * Tap handling for the garage list, built on ItemsTouchListener: taps on the special child views
 * given by id go to the listener's onClick with the row position. Their tap area is widened by 5
 * dp worth of pixels.
 */
package com.valrivia.carpassport.presentation.garage

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.valrivia.carpassport.utils.ItemsTouchListener

class GarageRecyclerClickListener(recyclerView: RecyclerView, specialids: IntArray?, clickListener: MyCustomClickListener) : ItemsTouchListener<GarageRecyclerClickListener.MyCustomClickListener>(recyclerView, specialids, clickListener) {
    /**
     * For example, density 3.0 gives 15 px; fractional results are truncated by toInt.
     */
    private val clickPadding: Int = (SPECIAL_VIEW_CLICK_AREA_EXTENSION * recyclerView.resources.displayMetrics.density).toInt()

    override fun onSpecialViewClick(specialChildView: View, listPosition: Int) {
        mClickListener.onClick(specialChildView, listPosition)
    }

    override fun getSpecialViewClickPadding(): Int {
        return clickPadding
    }

    /**
     * Adds nothing to ClickListener; it names the listener type that the base class is typed on.
     */
    interface MyCustomClickListener : ClickListener

    companion object {
        private const val SPECIAL_VIEW_CLICK_AREA_EXTENSION = 5
    }
}
