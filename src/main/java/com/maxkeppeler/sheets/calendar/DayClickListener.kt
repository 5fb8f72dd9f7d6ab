package com.maxkeppeler.sheets.calendar

import com.kizitonwose.calendarview.model.CalendarDay

/**
 * Passes every clicked day straight to the owning sheet's onClickDay.
 */
internal class DayClickListener(private val sheet: CalendarSheet) : (CalendarDay) -> Unit {
    override fun invoke(day: CalendarDay) {
        sheet.onClickDay(day)
    }
}
