// Stand-in for com.github.kizitonwose:CalendarView 1.1.0 (not served): a RecyclerView of month pages
// (the header view, then week rows of seven day views, each day with its owner month), built from
// the cv_* attributes and the members the calendar sheet calls: setup, binders, month scroll
// listener, paging, month configuration, scroll-to-date and redraw.
package com.kizitonwose.calendarview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.model.InDateStyle
import com.kizitonwose.calendarview.model.OutDateStyle
import com.kizitonwose.calendarview.model.ScrollMode
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import com.kizitonwose.calendarview.utils.yearMonth
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth

class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RecyclerView(context, attrs, defStyleAttr) {

    private val snapHelper = PagerSnapHelper()
    private var dayViewResource = 0
    private var monthHeaderResource = 0
    private var inDateStyle = InDateStyle.ALL_MONTHS
    private var outDateStyle = OutDateStyle.END_OF_ROW
    private var maxRowCount = 6
    private var hasBoundaries = true
    private var range: Triple<YearMonth, YearMonth, DayOfWeek>? = null
    private var months: List<CalendarMonth> = emptyList()
    private var lastNotified = NO_POSITION
    // Bumped when a binder changes, so the month views are made again through the new binders.
    private var generation = 0

    var dayBinder: DayBinder<*>? = null
        set(value) { field = value; generation++; notifyCalendarChanged() }
    var monthHeaderBinder: MonthHeaderFooterBinder<*>? = null
        set(value) { field = value; generation++; notifyCalendarChanged() }
    var monthScrollListener: ((CalendarMonth) -> Unit)? = null
    var scrollMode = ScrollMode.CONTINUOUS
        set(value) { field = value; snapHelper.attachToRecyclerView(if (value == ScrollMode.PAGED) this else null) }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView, defStyleAttr, 0)
        dayViewResource = a.getResourceId(R.styleable.CalendarView_cv_dayViewResource, 0)
        monthHeaderResource = a.getResourceId(R.styleable.CalendarView_cv_monthHeaderResource, 0)
        // The attribute's enum values are the ordinals (and RecyclerView's HORIZONTAL 0 / VERTICAL 1).
        val orientation = a.getInt(R.styleable.CalendarView_cv_orientation, VERTICAL)
        scrollMode = ScrollMode.values()[a.getInt(R.styleable.CalendarView_cv_scrollMode, 0)]
        inDateStyle = InDateStyle.values()[a.getInt(R.styleable.CalendarView_cv_inDateStyle, 0)]
        outDateStyle = OutDateStyle.values()[a.getInt(R.styleable.CalendarView_cv_outDateStyle, 0)]
        a.recycle()
        layoutManager = LinearLayoutManager(context, orientation, false)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState != SCROLL_STATE_IDLE) return
                val lm = layoutManager as LinearLayoutManager
                notifyMonthScrolled(lm.findFirstCompletelyVisibleItemPosition().takeIf { it != NO_POSITION }
                    ?: lm.findFirstVisibleItemPosition())
            }
        })
    }

    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek) {
        range = Triple(startMonth, endMonth, firstDayOfWeek)
        generateMonths()
    }

    fun updateMonthConfiguration(inDateStyle: InDateStyle, outDateStyle: OutDateStyle, maxRowCount: Int, hasBoundaries: Boolean) {
        this.inDateStyle = inDateStyle
        this.outDateStyle = outDateStyle
        this.maxRowCount = maxRowCount
        this.hasBoundaries = hasBoundaries
        generateMonths()
    }

    /**
     * Only scrollToDate is offered for moving the calendar; the real view also has scrollToMonth
     * and smooth-scrolling variants such as smoothScrollToDate.
     */
    fun scrollToDate(date: LocalDate, owner: DayOwner = DayOwner.THIS_MONTH) {
        val day = CalendarDay(date, owner)
        val index = months.indexOfFirst { month -> month.weekDays.any { day in it } }
        if (index == -1) return
        scrollToPosition(index)
        post { notifyMonthScrolled(index) }
    }

    fun notifyCalendarChanged() {
        adapter?.notifyDataSetChanged()
    }

    private fun notifyMonthScrolled(index: Int) {
        val month = months.getOrNull(index) ?: return
        if (index == lastNotified) return
        lastNotified = index
        monthScrollListener?.invoke(month)
    }

    // Month pages: in-dates (previous month) to align the first week to firstDayOfWeek, the month's
    // days, out-dates (next month) to the end of the row or of a 6-row grid; weeks are cut into pages
    // of maxRowCount rows. Without boundaries the whole range flows as one run of weeks.
    private fun generateMonths() {
        val (start, end, firstDay) = range ?: return
        val all = generateSequence(start) { it.plusMonths(1) }.takeWhile { it <= end }.toList()
        val groups = if (hasBoundaries) all.map { listOf(it) } else listOf(all)
        months = groups.flatMap { group ->
            val thisDays = group.flatMap { ym -> (1..ym.lengthOfMonth()).map { CalendarDay(ym.atDay(it), DayOwner.THIS_MONTH) } }
            val first = thisDays.first().date
            val withIn = inDateStyle == InDateStyle.ALL_MONTHS || (inDateStyle == InDateStyle.FIRST_MONTH && group.first() == start)
            val inCount = if (withIn) (first.dayOfWeek.value - firstDay.value + 7) % 7 else 0
            val days = (inCount downTo 1).map { CalendarDay(first.minusDays(it.toLong()), DayOwner.PREVIOUS_MONTH) } + thisDays
            val last = days.last().date
            val outCount = when {
                outDateStyle == OutDateStyle.NONE -> 0
                outDateStyle == OutDateStyle.END_OF_GRID && hasBoundaries -> 42 - days.size
                else -> (7 - days.size % 7) % 7
            }
            (days + (1..outCount).map { CalendarDay(last.plusDays(it.toLong()), DayOwner.NEXT_MONTH) })
                .chunked(7).chunked(maxRowCount).map { weeks ->
                    val owned = weeks.flatten().firstOrNull { it.owner == DayOwner.THIS_MONTH }?.date ?: last
                    CalendarMonth(owned.yearMonth, weeks)
                }
        }
        lastNotified = NO_POSITION
        adapter = MonthAdapter()
    }

    private inner class MonthAdapter : Adapter<MonthHolder>() {
        override fun getItemCount() = months.size
        override fun getItemViewType(position: Int) = generation
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MonthHolder(LinearLayout(context))
        override fun onBindViewHolder(holder: MonthHolder, position: Int) = holder.bind(months[position])
    }

    @Suppress("UNCHECKED_CAST")
    private inner class MonthHolder(private val root: LinearLayout) : ViewHolder(root) {
        private var header: ViewContainer? = null
        private val cells = ArrayList<ViewContainer>()

        init {
            root.orientation = LinearLayout.VERTICAL
            root.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }

        fun bind(month: CalendarMonth) {
            val binder = dayBinder as DayBinder<ViewContainer>? ?: return
            if (root.childCount == 0) build(binder)
            header?.let { (monthHeaderBinder as MonthHeaderFooterBinder<ViewContainer>).bind(it, month) }
            cells.forEachIndexed { i, cell ->
                val day = month.weekDays.getOrNull(i / 7)?.getOrNull(i % 7)
                (cell.view.parent as LinearLayout).visibility = if (i / 7 < month.weekDays.size) VISIBLE else GONE
                cell.view.visibility = if (day == null) INVISIBLE else VISIBLE
                if (day != null) binder.bind(cell, day)
            }
        }

        private fun build(binder: DayBinder<ViewContainer>) {
            val inflater = LayoutInflater.from(context)
            // Only a month header is built here; the real library also offers a month footer
            // (monthFooterBinder with cv_monthFooterResource), which this stub does not have.
            val headerBinder = monthHeaderBinder as MonthHeaderFooterBinder<ViewContainer>?
            if (headerBinder != null && monthHeaderResource != 0) {
                header = headerBinder.create(inflater.inflate(monthHeaderResource, root, false).also { root.addView(it) })
            }
            repeat(maxRowCount) {
                // Square day cells: a row is as high as a seventh of its width.
                val row = object : LinearLayout(context) {
                    override fun onMeasure(widthSpec: Int, heightSpec: Int) = super.onMeasure(widthSpec,
                        MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthSpec) / 7, MeasureSpec.EXACTLY))
                }
                root.addView(row, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
                repeat(7) {
                    val view = inflater.inflate(dayViewResource, row, false)
                    row.addView(view, LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
                    cells.add(binder.create(view))
                }
            }
        }
    }
}
