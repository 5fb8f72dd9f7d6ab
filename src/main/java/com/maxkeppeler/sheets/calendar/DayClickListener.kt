package com.maxkeppeler.sheets.calendar

import com.kizitonwose.calendarview.model.CalendarDay

/**
 * Passes every clicked day straight to the owning sheet's onClickDay (private in the library, so
 * reached by reflection).
 */
internal class DayClickListener(private val sheet: CalendarSheet) : (CalendarDay) -> Unit {
    override fun invoke(day: CalendarDay) {
        CalendarSheet::class.java.getDeclaredMethod("onClickDay", CalendarDay::class.java)
            .apply { isAccessible = true }.invoke(sheet, day)
    }
}
