/*
 * Watches touches on a RecyclerView and takes over a touch only when the GestureDetector reports
 * that a tap was lifted over a row. The tap then goes either to a special child's handler or to
 * the row click. Long presses are reported from the detector's own callback, outside
 * onInterceptTouchEvent. Subclasses supply the special-child handler and the extra hit padding.
 */
package com.valrivia.carpassport.utils

import android.graphics.Rect
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Turns touches on a list into clicks: a tap on a row calls onClick(row, position), a long press
 * onLongClick(row, position), and a tap inside a child whose id is in specialIDs (its hit area
 * widened by getSpecialViewClickPadding) goes to onSpecialViewClick.
 */
abstract class ItemsTouchListener<T : ItemsTouchListener.ClickListener>(
    private val recyclerView: RecyclerView,
    private val specialIDs: IntArray?,
    protected val mClickListener: T
) : RecyclerView.OnItemTouchListener {

    private val gestureDetector = GestureDetector(recyclerView.context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true makes gestureDetector.onTouchEvent return true when a tap is lifted, and
        // that is the moment a click is dispatched.
        override fun onSingleTapUp(e: MotionEvent): Boolean = true

        override fun onLongPress(e: MotionEvent) {
            val child = recyclerView.findChildViewUnder(e.x, e.y) ?: return
            mClickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child))
        }
    })

    abstract fun onSpecialViewClick(specialChildView: View, listPosition: Int)

    abstract fun getSpecialViewClickPadding(): Int

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val child = rv.findChildViewUnder(e.x, e.y) ?: return false
        if (!gestureDetector.onTouchEvent(e)) return false
        val position = rv.getChildAdapterPosition(child)
        // The special child is looked for first, so a tap on it does not also fire the row's
        // onClick. Ids are tried in specialIDs order, and the first visible hit wins.
        val special = findSpecialView(rv, child, e)
        if (special != null) {
            onSpecialViewClick(special, position)
        } else {
            mClickListener.onClick(child, position)
        }
        return true
    }

    private fun findSpecialView(rv: RecyclerView, child: View, e: MotionEvent): View? {
        val padding = getSpecialViewClickPadding()
        specialIDs?.forEach { id ->
            val view = child.findViewById<View>(id) ?: return@forEach
            if (view.visibility != View.VISIBLE) return@forEach
            val rect = Rect()
            view.getDrawingRect(rect)
            rv.offsetDescendantRectToMyCoords(view, rect)
            // A negative inset widens the rect by padding on every side. For example, a 40x40
            // child at (100,200) in list coordinates with padding 8 counts as hit anywhere in x
            // 92..148 and y 192..248.
            rect.inset(-padding, -padding)
            if (rect.contains(e.x.toInt(), e.y.toInt())) return view
        }
        return null
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    interface ClickListener {
        fun onClick(view: View, position: Int)
        fun onLongClick(view: View, position: Int)
    }
}
