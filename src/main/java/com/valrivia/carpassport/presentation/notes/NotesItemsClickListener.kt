package com.valrivia.carpassport.presentation.notes

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.valrivia.carpassport.utils.ItemsTouchListener

class NotesItemsClickListener(recyclerView: RecyclerView, specialIDs: IntArray?, clickListener: MyCustomClickListener) : ItemsTouchListener<NotesItemsClickListener.MyCustomClickListener>(recyclerView, specialIDs, clickListener) {
    private val clickPadding: Int

    init {
        // Widens the tap area of special views by 5 dp in pixels. For example, a density of 2.0
        // gives 10 px, with fractions dropped by toInt.
        clickPadding = (SPECIAL_VIEW_CLICK_AREA_EXTENSION * recyclerView.resources.displayMetrics.density).toInt()
    }

    /**
     * Every special-view tap goes to onClick. clickShare is not called from here.
     */
    override fun onSpecialViewClick(specialChildView: View, listPosition: Int) {
        mClickListener.onClick(specialChildView, listPosition)
    }

    override fun getSpecialViewClickPadding(): Int {
        return clickPadding
    }

    interface MyCustomClickListener : ClickListener {
        fun clickShare(view: View, position: Int)
    }

    companion object {
        private const val SPECIAL_VIEW_CLICK_AREA_EXTENSION = 5
    }
}
