package com.valrivia.carpassport.presentation.service.parts

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valrivia.carpassport.utils.ItemsTouchListener

class ActivityAddPartsItemsClickListener
/**
         * Instantiates a new Click gesture recognizer.
         *
         * @param recyclerView the recycler view
         * @param specialIDs   the special child view ids
         * @param clickListener the click listener
         */
(recyclerView: RecyclerView, specialIDs: IntArray?, clickListener: ActivityAddPartsItemsClickListener.MyCustomClickListener) :
    ItemsTouchListener<ActivityAddPartsItemsClickListener.MyCustomClickListener>(recyclerView, specialIDs, clickListener) {
    // Converts the 5 dp extension to pixels once, at construction, using the recycler view's
    // display density. For example, a density of 2.0 gives 10 px. toInt truncates, so a density of
    // 1.5 gives 7 px, not 8.
    private val clickPadding: Int = (SPECIAL_VIEW_CLICK_AREA_EXTENSION * recyclerView.resources
        .displayMetrics.density).toInt()

    // Clicks on special child views go to the listener's onClick with the adapter position.
    override fun onSpecialViewClick(specialChildView: View, listPosition: Int) {
        mClickListener.onClick(specialChildView, listPosition)
    }

    override fun getSpecialViewClickPadding(): Int {
        return clickPadding
    }

    /*
     * Click listener that additionally handles share clicks on list items.
     */
    interface MyCustomClickListener : ItemsTouchListener.ClickListener {
        fun clickShare(view: View, position: Int)
    }

    companion object {
        /** Extension of the clickable area around special views, in dp. */
        private const val SPECIAL_VIEW_CLICK_AREA_EXTENSION = 5 //дополнительная кликабельная область
    }
}
