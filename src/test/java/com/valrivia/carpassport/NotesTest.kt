/*
 * Runs the notes list and the add/edit note screen together in Robolectric against the app
 * database. setUp seeds the predefined note types and groups and adds one car. Each test stores
 * notes directly through inDb, opens NotesActivity with that car's ID as a string extra, and reads
 * back the header and note rows the list binds. Screens are chained by hand: the intent the list
 * starts is built into an AddNotesActivity, and returnTo hands a result back so the list reloads.
 * Deletion is tested through a swipe and its confirmation dialog.
 */
package com.valrivia.carpassport

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.valrivia.carpassport.data.localDB.AppDatabase
import com.valrivia.carpassport.data.localDB.LocalDB
import com.valrivia.carpassport.data.localDB.dataclasses.Car
import com.valrivia.carpassport.data.localDB.dataclasses.Notes
import com.valrivia.carpassport.presentation.notes.AddNotesActivity
import com.valrivia.carpassport.presentation.notes.NotesActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import java.time.Duration
import java.util.Date
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class NotesTest {
    private val app = RuntimeEnvironment.getApplication()
    private var carId = 0

    @Before
    fun setUp() {
        LocalDB().initPredefinedDBItems(app)
        // Seeding is asynchronous, so no test starts until all 10 note types are stored.
        waitFor { inDb { daoNotesTypes().getNotesTypes().size } == 10 }
        // insertCar returns a Long row ID; the notes take it as an Int.
        carId = inDb { daoCars().insertCar(Car(brand = "Lada")) }.toInt()
    }

    @After
    fun tearDown() {
        closeDb()
    }



    /**
     * Stores a note for the test car directly, bypassing the screens; the value defaults to empty.
     */
    private fun addNote(type: Int, group: Int, name: String, value: String = "") =
        inDb { daoNotes().insertNote(Notes(car_id = carId, create_time = Date(), type_id = type, group_id = group, name = name, value = value)) }

    private fun storedNotes() = inDb { daoNotes().getNotesByCarID(carId) }

    private fun openNotes(): NotesActivity {
        // The screens take the car ID as a String extra, not an Int.
        val intent = Intent(app, NotesActivity::class.java).putExtra("carID", "$carId")
        return Robolectric.buildActivity(NotesActivity::class.java, intent).setup().get().also { settle() }
    }

    private fun rv(a: Activity) = a.findViewById<RecyclerView>(R.id.notesRV)

    /** The texts the list shows: a header's name or a note's title. */
    private fun shown(a: NotesActivity): List<String> {
        // Lets pending loads and layout finish first, so every listed position has a view holder.
        settle()
        // Header rows are plain TextViews, while note rows are read through their title view, so
        // one list yields both kinds.
        return (0 until a.adapterRV.itemCount).map {
            val v = rv(a).findViewHolderForAdapterPosition(it)!!.itemView
            ((v as? TextView) ?: v.findViewById(R.id.notes_recyclerview_item_title)).text.toString()
        }
    }

    /**
     * The empty-list hint counts as shown only when it is VISIBLE.
     */
    private fun hintShown(a: Activity) = a.findViewById<View>(R.id.bg_helper_notes_text).visibility == View.VISIBLE


    private fun tap(a: Activity, row: Int) = rv(a).tapRow(row)


    private fun returnTo(a: Activity, started: Intent) {
        // Hands back a cancelled result with no data; the tests show the list reloads on it
        // anyway.
        shadowOf(a).receiveResult(started, Activity.RESULT_CANCELED, null)
        settle()
    }

    @Test
    fun listShowsNotesUnderTheirTypeHeaders() {
        addNote(0, 3, "Oil change", "5W-40")
        addNote(2, 3, "VIN", "XTA123")
        // A mileage note in group 1 is stored but must not appear in the list.
        addNote(1, 1, "mileage", "1000")
        addNote(0, 3, "Tyres", "winter")
        val a = openNotes()
        // Notes under one header keep insertion order, and the VIN note gets its own "VIN code"
        // header after the Notes group.
        assertEquals(listOf("Notes", "Oil change", "Tyres", "VIN code", "VIN"), shown(a))
        // Position 3 is the "VIN code" header, which carries the nondeletable tag.
        assertEquals("nondeletable", rv(a).findViewHolderForAdapterPosition(3)!!.itemView.tag)
        assertFalse(hintShown(a))
    }

    @Test
    fun onlySystemNotesGiveAnEmptyListWithTheHint() {
        addNote(1, 1, "mileage", "1000")
        val a = openNotes()
        // With only the mileage note stored, the list has no rows at all, not even a header.
        assertEquals(0, a.adapterRV.itemCount)
        assertTrue(hintShown(a))
    }

    @Test
    fun addedNoteIsStoredAsUserNoteAndListedOnReturn() {
        val a = openNotes()
        a.findViewById<FloatingActionButton>(R.id.addNotes).performClick()
        val started = shadowOf(a).nextStartedActivity
        assertEquals(AddNotesActivity::class.java.name, started.component?.className)
        assertEquals("$carId", started.getStringExtra("carID"))

        // The started intent is built into the add screen, so it sees exactly the extras the list
        // passed.
        val add = Robolectric.buildActivity(AddNotesActivity::class.java, started).setup().get()
        add.findViewById<EditText>(R.id.notes_add_title).setText("Oil change")
        add.findViewById<EditText>(R.id.notes_add_description).setText("5W-40")
        add.findViewById<Button>(R.id.notes_add_btn_save).performClick()
        // Saving is asynchronous, so the test waits for the row before reading it.
        waitFor { storedNotes().size == 1 }
        val note = storedNotes()[0]
        // A note typed by the user is stored with group 3 and type 0.
        assertEquals(listOf("Oil change", "5W-40", 3, 0), listOf(note.name, note.value, note.group_id, note.type_id))
        assertTrue(add.isFinishing)

        // Even a cancelled result is enough for the list to reload and show the new note under the
        // Notes header.
        returnTo(a, started)
        assertEquals(listOf("Notes", "Oil change"), shown(a))
        assertFalse(hintShown(a))
    }

    @Test
    fun backWithUnsavedTextWarnsOnceThenLeaves() {
        val intent = Intent(app, AddNotesActivity::class.java).putExtra("carID", "$carId")
        val add = Robolectric.buildActivity(AddNotesActivity::class.java, intent).setup().get()
        add.findViewById<EditText>(R.id.notes_add_title).setText("Unsaved")
        // The first back press with unsaved text keeps the screen open and raises a snackbar.
        add.onBackPressed()
        // Runs the posted main-thread work so the snackbar exists before its text is read.
        ShadowLooper.idleMainLooper()
        assertFalse(add.isFinishing)
        assertEquals(add.getString(R.string.note_not_saved),
            add.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        // A second back press leaves without saving.
        add.onBackPressed()
        assertTrue(add.isFinishing)
        settle()
        assertTrue(storedNotes().isEmpty())
    }

    @Test
    fun tappedNoteOpensForEditAndTheUpdateShowsAndKeepsItsType() {
        // A license plate note has type 1 but group 3, so unlike the mileage note it is listed.
        addNote(1, 3, "license_plate", "A123BC77")
        val id = storedNotes()[0].id
        val a = openNotes()
        // Row 0 is the header; row 1 is the note.
        tap(a, 1)
        val started = shadowOf(a).nextStartedActivity
        assertEquals(AddNotesActivity::class.java.name, started.component?.className)
        // Editing passes the note's ID and the car ID, both as strings.
        assertEquals(listOf("$id", "$carId"), listOf(started.getStringExtra("noteID"), started.getStringExtra("carID")))

        val edit = Robolectric.buildActivity(AddNotesActivity::class.java, started).setup().get()
        val desc = edit.findViewById<EditText>(R.id.notes_add_description)
        // The edit screen fills its fields asynchronously, so the test waits until the stored
        // value is shown before changing it.
        waitFor { desc.text.toString() == "A123BC77" }
        desc.setText("B456CD77")
        edit.findViewById<Button>(R.id.notes_add_btn_save).performClick()
        waitFor { storedNotes().single().value == "B456CD77" }
        // the plate keeps type 1, by which the garage finds it
        assertEquals(listOf(id, 1), storedNotes().single().let { listOf(it.id, it.type_id) })

        returnTo(a, started)
        // The type-1 note is listed under the localized license number header.
        assertEquals(listOf(a.getString(R.string.license_number), "license_plate"), shown(a))
    }

    @Test
    fun confirmedSwipeDeletesTheNoteAndItsHeader() {
        addNote(0, 3, "Oil change")
        val a = openNotes()
        // Row 1 is the note under the Notes header.
        rv(a).swipeRow(1)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(a.getString(R.string.delete_note_description), shadowOf(dialog).message.toString())
        assertEquals(a.getString(R.string.delete_title), shadowOf(dialog).title.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { storedNotes().isEmpty() }
        // Deleting the only note also removes its header, leaving the list empty and the hint
        // visible.
        assertEquals(emptyList<String>(), shown(a))
        assertTrue(hintShown(a))
    }

    @Test
    fun swipedHeaderAsksNothingAndCancelKeepsTheNote() {
        addNote(0, 3, "Oil change")
        val a = openNotes()
        // Swiping a header row raises no dialog.
        rv(a).swipeRow(0)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        rv(a).swipeRow(1)
        // Cancelling keeps the note stored and the swiped row back on screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        settle()
        assertEquals(1, storedNotes().size)
        assertEquals(listOf("Notes", "Oil change"), shown(a))
    }
}
