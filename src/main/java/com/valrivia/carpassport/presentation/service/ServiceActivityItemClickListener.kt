/*
 * Extends ItemsTouchListener for the service list. It passes the RecyclerView, the special child
 * view ids and the listener to the base class, forwards special-view clicks to onClick, and
 * supplies a click padding computed once from screen density.
 */
package com.valrivia.carpassport.presentation.service

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.valrivia.carpassport.utils.ItemsTouchListener

class ServiceActivityItemClickListener : ItemsTouchListener<ServiceActivityItemClickListener.MyCustomClickListener> {
    private val clickPadding: Int

    interface MyCustomClickListener : ItemsTouchListener.ClickListener {
        fun clickShare(view: View, position: Int)
    }

    constructor(
        recyclerView: RecyclerView,
        specialViewRes: IntArray?,
        clickListener: MyCustomClickListener
    ) : super(recyclerView, specialViewRes, clickListener) {
        // Converts 5 dp to pixels and truncates, so density 2.0 gives 10 px and density 1.5 gives
        // 7 px.
        clickPadding = (SPECIAL_VIEW_CLICK_AREA_EXTENSION * recyclerView.resources.displayMetrics.density).toInt()
    }

    override fun onSpecialViewClick(specialChildView: View, listPosition: Int) {
        mClickListener.onClick(specialChildView, listPosition)
    }

    override fun getSpecialViewClickPadding(): Int {
        return clickPadding
    }

    companion object {
        private const val SPECIAL_VIEW_CLICK_AREA_EXTENSION = 5
    }
}
