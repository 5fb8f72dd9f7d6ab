package com.maxkeppeler.sheets.calendar

import com.maxkeppeler.sheets.core.layoutmanagers.CustomLinearLayoutManager
import com.maxkeppeler.sheets.core.views.SheetsRecyclerView

// Scrolls the years list so that the item at index sits in the middle of the list.
internal class YearsScrollRunnable(
    private val index: Int,
    private val yearLayoutManger: CustomLinearLayoutManager,
    private val yearsRecyclerView: SheetsRecyclerView
) : Runnable {
    override fun run() {
        // The offset is half the list height, so with height 800 the item's top sits 400px down;
        // at height 0 it sits at the top.
        yearLayoutManger.scrollToPositionWithOffset(
            index, yearsRecyclerView.height / 2
        )
    }
}
