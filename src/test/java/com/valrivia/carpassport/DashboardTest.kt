/*
 * Exercises the car dashboard, CarUnitActivity, against a real database. Each test seeds a car and
 * its notes through DashDb, opens the dashboard with the car id as a string extra, and waits with
 * idleUntil, because loading and saving finish off the main thread and appear only after the main
 * looper has run. Tiles in the bubbles list are tapped with real touch events. The screens they
 * start are answered with receiveResult, after which the dashboard is expected to reload.
 * DashDb.reset in @After ends each test's database use.
 */
package com.valrivia.carpassport

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valrivia.carpassport.data.localDB.AppDatabase
import com.valrivia.carpassport.data.localDB.dataclasses.Car
import com.valrivia.carpassport.data.localDB.dataclasses.Notes
import com.valrivia.carpassport.presentation.about.AboutActivity
import com.valrivia.carpassport.presentation.analytics.AnalyticsActivity
import com.valrivia.carpassport.presentation.car_unit.CarUnitActivity
import com.valrivia.carpassport.presentation.car_unit_full_info.CarUnitFullInfoActivity
import com.valrivia.carpassport.presentation.caradd.CarAddActivity
import com.valrivia.carpassport.presentation.documents.DocumentsActivity
import com.valrivia.carpassport.presentation.notes.NotesActivity
import com.valrivia.carpassport.presentation.parts.PartsActivity
import com.valrivia.carpassport.presentation.photos.PhotosActivity
import com.valrivia.carpassport.presentation.service.ServiceActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** Shared by the dashboard, full-info and analytics tests: the DB off the main thread, waiting, taps. */
internal object DashDb {
    /**
     * A getter rather than a stored value: the object can outlive a test, while Robolectric gives
     * each test a new application.
     */
    val ctx: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Runs block with the database as receiver and hands back whatever it returns, so seeding and
     * checks read as DAO calls.
     */
    fun <T> io(block: AppDatabase.() -> T): T = inDb(block)

    /**
     * Returns the new row id as an Int, the form used for the dashboard's "carID" extra and for
     * notes.
     */
    fun car(brand: String, model: String, added: Date = Date()) =
        io { daoCars().insertCar(Car(brand = brand, model = model, add_time = added)).toInt() }

    /**
     * Notes are rows named by field ("vin", "mileage", "license_plate"); type and group are always
     * 1 here, and several notes may share a name.
     */
    fun note(carID: Int, name: String, value: String, time: Date = Date()) =
        io { daoNotes().insertNote(Notes(car_id = carID, create_time = time, type_id = 1, group_id = 1, name = name, value = value)) }

    /**
     * Returns all notes of one name for a car; tests compare their values as a list, such as two
     * mileage readings after an edit.
     */
    fun notes(carID: Int, name: String) = io { daoNotes().getNotesByCarIDAndName(carID, name) }

    fun idleUntil(what: String, cond: () -> Boolean) {
        // Up to 150 rounds, each checking first, then running the main looper and sleeping 20 ms,
        // which gives about 3 s before giving up.
        repeat(150) { if (cond()) return; ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        // One last check after the loop fails with what as the message.
        assertTrue(what, cond())
    }

    /**
     * A null carID leaves the extra out entirely rather than writing "null"; a number goes in as a
     * string, so 7 becomes "7".
     */
    fun intent(cls: Class<*>, carID: Int?) = Intent(ctx, cls).apply { if (carID != null) putExtra("carID", "$carID") }

    /** A finger tap (down, up) in the middle of the row at position. */
    fun tap(rv: RecyclerView, position: Int) {
        idleUntil("row $position laid out") { rv.findViewHolderForAdapterPosition(position) != null }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // a second after any earlier tap: not a double tap
        val row = rv.findViewHolderForAdapterPosition(position)!!.itemView
        // The row's left and top are relative to the RecyclerView, which is where the events are
        // sent, so this is the row's centre in those coordinates.
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        // Both events share downTime t, and the up comes 50 ms later, well short of a long press,
        // so the list sees a plain tap.
        val t = SystemClock.uptimeMillis()
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        // Running the looper delivers the click posted by the tap.
        ShadowLooper.idleMainLooper()
    }

    /** Types into the open prompt (BaseActivity.showPrompt) and presses OK. */
    fun answerPrompt(text: String) {
        // The prompt appears asynchronously, so the latest dialog is polled until it is showing.
        idleUntil("prompt shown") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.alert_dialog_with_edittext_editText).setText(text)
        // Only OK is pressed here; callers wait for the saved value themselves.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    fun reset() = closeDb()
}

@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    @After fun tearDown() = DashDb.reset()

    /**
     * A null carID opens the dashboard with no "carID" extra at all.
     */
    private fun open(carID: Int?) = Robolectric.buildActivity(CarUnitActivity::class.java, DashDb.intent(CarUnitActivity::class.java, carID)).setup().get()

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun storedCarIsShownAndEachTileOpensItsScreenWithCarID() {
        // Two mileage notes are stored, 12000 then 15000; the dashboard must show the later one.
        val carID = DashDb.car("Lada", "Vesta")
        DashDb.note(carID, "vin", "XTA21700000000001")
        DashDb.note(carID, "license_plate", "A123BC77")
        DashDb.note(carID, "mileage", "12000")
        DashDb.note(carID, "mileage", "15000")
        val a = open(carID)
        // The car and its notes load asynchronously, so each is waited for separately before the
        // other fields are read.
        DashDb.idleUntil("car shown") { text(a, R.id.car_unit_mark) == "Lada" }
        DashDb.idleUntil("notes shown") { text(a, R.id.car_unit_mileage_value) == "15000" }
        assertEquals("Vesta", text(a, R.id.car_unit_model))
        assertEquals("XTA21700000000001", text(a, R.id.car_unit_VIN_value))
        assertEquals("A123BC77", text(a, R.id.car_unit_license_plate_value))

        val rv = a.findViewById<RecyclerView>(R.id.car_unit_bubbles)
        // Tile positions 0 to 5 in the bubbles list map to these screens in order; position 5 is
        // Analytics, which the next test also taps.
        val screens = listOf(ServiceActivity::class.java, NotesActivity::class.java, PartsActivity::class.java,
            PhotosActivity::class.java, DocumentsActivity::class.java, AnalyticsActivity::class.java)
        screens.forEachIndexed { i, screen ->
            DashDb.tap(rv, i)
            val started = shadowOf(a).nextStartedActivity
            assertEquals(screen.name, started.component!!.className)
            // The id travels as a string, so car 1 arrives as "1".
            assertEquals("$carID", started.getStringExtra("carID"))
            // the screen changed the mileage meanwhile; coming back reloads it
            DashDb.note(carID, "mileage", "${16000 + i}")
            // The note is inserted before the result arrives, so 16000 + i (16000 after Service up
            // to 16005 after Analytics) shows only if the dashboard reloads on return.
            shadowOf(a).receiveResult(started, Activity.RESULT_OK, null)
            DashDb.idleUntil("reloaded after ${screen.simpleName}") { text(a, R.id.car_unit_mileage_value) == "${16000 + i}" }
        }

        a.findViewById<TextView>(R.id.carUnitAboutBtn).performClick()
        val about = shadowOf(a).nextStartedActivity
        assertEquals(AboutActivity::class.java.name, about.component!!.className)
        // The About result is answered before the next click, so nothing from it stays queued.
        shadowOf(a).receiveResult(about, Activity.RESULT_OK, null)
        a.findViewById<android.view.View>(R.id.car_unit_btn_full_info).performClick()
        val fullInfo = shadowOf(a).nextStartedActivity
        assertEquals(CarUnitFullInfoActivity::class.java.name, fullInfo.component!!.className)
        assertEquals("$carID", fullInfo.getStringExtra("carID"))
    }

    @Test
    fun mileageTypedInThePromptIsSavedShownAndListedInAnalytics() {
        val carID = DashDb.car("Kia", "Rio")
        val a = open(carID)
        DashDb.idleUntil("car shown") { text(a, R.id.car_unit_mark) == "Kia" }
        // A plain click on the mileage value opens the prompt for a new reading.
        a.findViewById<TextView>(R.id.car_unit_mileage_value).performClick()
        DashDb.answerPrompt("23456")
        // A fresh car has no mileage, so the typed value becomes the only mileage note.
        DashDb.idleUntil("mileage saved") { DashDb.notes(carID, "mileage").map { it.value } == listOf("23456") }
        DashDb.idleUntil("mileage shown") { text(a, R.id.car_unit_mileage_value) == "23456" }

        DashDb.tap(a.findViewById(R.id.car_unit_bubbles), 5)
        // The analytics screen is built from the started intent so it gets the same carID.
        val analytics = Robolectric.buildActivity(AnalyticsActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        val rows = analytics.findViewById<RecyclerView>(R.id.analytics_rv)
        // Two rows in all are awaited; only the first, mileage with the typed value, is checked.
        DashDb.idleUntil("analytics rows") { rows.adapter!!.itemCount == 2 }
        DashDb.idleUntil("rows bound") { rows.findViewHolderForAdapterPosition(0) != null }
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(a.getString(R.string.mileage), row.findViewById<TextView>(R.id.analytics_item_name).text.toString())
        assertEquals("23456", row.findViewById<TextView>(R.id.analytics_item_inner_type).text.toString())
    }

    @Test
    fun longTapEditsTheLatestMileageAndKeepsTheOtherValues() {
        val carID = DashDb.car("Kia", "Rio")
        DashDb.note(carID, "vin", "XTA21700000000001")
        DashDb.note(carID, "mileage", "1000")
        DashDb.note(carID, "mileage", "2000")
        DashDb.note(carID, "license_plate", "A123BC77")
        val a = open(carID)
        DashDb.idleUntil("notes shown") { text(a, R.id.car_unit_mileage_value) == "2000" }
        a.findViewById<TextView>(R.id.car_unit_mileage_value).performLongClick()
        DashDb.answerPrompt("2500")
        // A long click replaces only the latest reading: of 1000 and 2000, the 2000 becomes 2500
        // and the 1000 stays.
        DashDb.idleUntil("latest edited") { DashDb.notes(carID, "mileage").map { it.value } == listOf("1000", "2500") }
        DashDb.idleUntil("shown") { text(a, R.id.car_unit_mileage_value) == "2500" }
        a.findViewById<TextView>(R.id.car_unit_license_plate_value).performLongClick()
        DashDb.answerPrompt("B777OP77")
        // With a single plate note, the edit replaces it and leaves one note.
        DashDb.idleUntil("plate edited") { DashDb.notes(carID, "license_plate").map { it.value } == listOf("B777OP77") }
        DashDb.idleUntil("plate shown") { text(a, R.id.car_unit_license_plate_value) == "B777OP77" }

        // the VIN note held in memory is still the VIN (not replaced by the edited mileage or plate note)
        a.findViewById<android.view.View>(R.id.car_unit_VIN_value_copy).performClick()
        val clip = (a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("XTA21700000000001", clip.getItemAt(0).text.toString())
        // Copying is also confirmed with a toast.
        assertEquals(a.getString(R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast())

        // the mileage copy icon copies the reading shown, the newest of the two
        a.findViewById<android.view.View>(R.id.car_unit_mileage_value_copy).performClick()
        // After the edit the shown reading is 2500, and that is what the mileage copy icon puts on
        // the clipboard.
        assertEquals("2500", (a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun withoutCarIdOrWithAnUnknownCarItOpensAddingACar() {
        // null sends no id, and 999 names a car that was never stored, since this test inserts
        // none.
        listOf(null, 999).forEach { carID ->
            val a = open(carID)
            // The choice depends on the car lookup, so the test waits for the screen to finish
            // before reading what it started.
            DashDb.idleUntil("left for CarAdd ($carID)") { a.isFinishing }
            assertEquals(CarAddActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        }
    }
}
