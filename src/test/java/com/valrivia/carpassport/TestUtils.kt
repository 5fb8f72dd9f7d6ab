package com.valrivia.carpassport

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valrivia.carpassport.data.localDB.AppDatabase
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** Runs the main looper (and lets the io threads work) until cond holds; fails after ~5 s. */
fun waitFor(what: String = "condition", cond: () -> Boolean) {
    repeat(250) {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        if (cond()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out waiting for $what")
}

/** The app's real database, as the screens open it. */
fun db(): AppDatabase = AppDatabase.getAppDataBase(RuntimeEnvironment.getApplication())!!

/**
 * Closes and forgets the shared database so the next test starts empty. Work the screens left
 * running gets time to finish first: Room deadlocks when it closes while another thread opens.
 */
fun closeDb() {
    settle()
    AppDatabase.destroyDataBase()
}

/** The next activity the given one started, as an intent (null if none). */
fun Activity.nextStarted() = org.robolectric.Shadows.shadowOf(this).nextStartedActivity

private fun RecyclerView.touch(position: Int, action: Int, time: Long) {
    val row = findViewHolderForAdapterPosition(position)!!.itemView
    val event = MotionEvent.obtain(0, time, action, row.x + row.width / 2f, row.y + row.height / 2f, 0)
    dispatchTouchEvent(event)
    event.recycle()
}

/** A tap on the row at position, as a finger would give it. */
fun RecyclerView.tapRow(position: Int) {
    touch(position, MotionEvent.ACTION_DOWN, 0)
    touch(position, MotionEvent.ACTION_UP, 50)
    ShadowLooper.idleMainLooper()
}

/** A long press on the row at position. */
fun RecyclerView.longPressRow(position: Int) {
    touch(position, MotionEvent.ACTION_DOWN, 0)
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    touch(position, MotionEvent.ACTION_UP, 1000)
}

/** Runs block on the real database off the main thread (Room refuses the main thread). */
fun <T> inDb(block: AppDatabase.() -> T): T {
    val executor = java.util.concurrent.Executors.newSingleThreadExecutor()
    try { return executor.submit<T> { db().block() }.get() } finally { executor.shutdown() }
}

/** Lets queued main-looper work and io threads run for about half a second. */
fun settle() = repeat(25) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }

/** A finger swipe across the row at position, left to right, then the swipe's animation. */
fun RecyclerView.swipeRow(position: Int) {
    val row = findViewHolderForAdapterPosition(position)!!.itemView
    val y = row.top + row.height / 2f
    val xs = (0..10).map { 5f + it * (width - 10f) / 10 }
    xs.forEachIndexed { i, x ->
        val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; xs.size - 1 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
        val event = MotionEvent.obtain(0, 16L * i, action, x, y, 0)
        dispatchTouchEvent(event)
        event.recycle()
    }
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
}

/** On an editor: taps its add-photo tile, gets picked back as the chosen image, then leaves by back twice (warning, then out). */
fun Activity.pickPhotoThenLeave(addTile: View, picked: File) {
    addTile.performClick()
    val shadow = org.robolectric.Shadows.shadowOf(this)
    shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("uri", Uri.fromFile(picked).toString()))
    settle()
    onBackPressed()
    onBackPressed()
    settle()
}
