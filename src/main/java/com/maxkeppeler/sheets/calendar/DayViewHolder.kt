/*
 * Binds one calendar day cell's layout and passes taps on it to the listener, with whatever day
 * was last assigned.
 */
package com.maxkeppeler.sheets.calendar

import android.view.View
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.ui.ViewContainer
import com.maxkeppeler.sheets.calendar.databinding.SheetsCalendarDayItemBinding

class DayViewHolder(view: View, listener: (CalendarDay) -> Unit) : ViewContainer(view) {
    lateinit var day: CalendarDay
    val binding: SheetsCalendarDayItemBinding = SheetsCalendarDayItemBinding.bind(view)
    init {
        view.setOnClickListener {
            // Throws if day was never assigned.
            listener(day)
        }
    }
}
