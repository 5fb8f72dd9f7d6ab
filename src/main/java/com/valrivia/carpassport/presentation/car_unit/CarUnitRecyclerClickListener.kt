package com.valrivia.carpassport.presentation.car_unit

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.valrivia.carpassport.utils.ItemsTouchListener

class CarUnitRecyclerClickListener(recyclerView: RecyclerView, specialIDs: IntArray?, clickListener: MyCustomClickListener) : ItemsTouchListener<CarUnitRecyclerClickListener.MyCustomClickListener>(recyclerView, specialIDs, clickListener) {
    private val clickPadding: Int = (SPECIAL_VIEW_CLICK_AREA_EXTENSION * recyclerView.resources.displayMetrics.density).toInt()

    override fun onSpecialViewClick(specialChildView: View, listPosition: Int) {
        mClickListener.onClick(specialChildView, listPosition)
    }

    override fun getSpecialViewClickPadding(): Int {
        return clickPadding
    }

    interface MyCustomClickListener : ClickListener

    companion object {
        private const val SPECIAL_VIEW_CLICK_AREA_EXTENSION = 5
    }
}
