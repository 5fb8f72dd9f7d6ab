/*
 * Lets the user write a new note for a car or edit an existing one, then stores it through
 * localDB. onCreate reads the carID and noteID extras. With a noteID it loads that note, fills the
 * fields and makes save update it. Otherwise it focuses the title and makes save insert a new
 * note. notesData is the shared state: a loaded note replaces it, and both save paths copy the
 * field text into it before passing it on. Back warns once about unsaved changes; the next press
 * leaves.
 */
package com.valrivia.carpassport.presentation.notes

import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import com.valrivia.carpassport.R
import com.valrivia.carpassport.data.localDB.dataclasses.Notes
import com.valrivia.carpassport.presentation.base.BaseActivity
import java.util.Date

class AddNotesActivity : BaseActivity(), AddNotesView {
    private var saveNotesBtn : Button? = null
    var titleField : EditText? = null
    var description : EditText? = null
    /**
     * Counts warnings shown; once it is 1, back leaves without checking for changes.
     */
    private var backPressed = 0

    /**
     * Replaced by the loaded note when editing; otherwise both save paths overwrite its name,
     * value and times.
     */
    private var notesData : Notes = Notes(null, null, Date(), null, null, 0, 3, null, null)
    private var carID : String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_notes)

        titleField = findViewById(R.id.notes_add_title)
        description = findViewById(R.id.notes_add_description)

        saveNotesBtn = findViewById(R.id.notes_add_btn_save)

        carID = intent.getStringExtra("carID")
        Log.d(logTag, "Intent with extra data 'carID': $carID")
        carID?.let {
            // toInt throws if the extra is not a plain integer.
            notesData.car_id = it.toInt()
        }

        val noteID = intent.getStringExtra("noteID")
        Log.d(logTag, "Intent with extra data 'noteID': $noteID")
        if (noteID != null) {
            // The fields are filled in the callback; if it gets null, the fields stay empty and
            // notesData keeps the default.
            localDB.getNoteByID(this, noteID.toInt()) {
                it?.let { note ->
                    notesData = note
                    titleField?.setText(note.name)
                    description?.setText(note.value)
                }
            }

            saveNotesBtn?.setOnClickListener { updateNotesInDB() }

        } else {
            findViewById<EditText>(R.id.notes_add_title).requestFocus()
            saveNotesBtn?.setOnClickListener { addNotesToDB() }
        }

        findViewById<ImageButton>(R.id.notes_add_btn_cancel).setOnClickListener{onBackPressed()}
    }

    /**
     * A new note counts as changed if either field has non-blank text; a loaded note counts as
     * changed if either field's text differs exactly, so a stored "Oil" against a typed "Oil "
     * counts as changed.
     */
    private fun checkStateChanged(): Boolean {
        if (notesData.id == null)
            return when{
                titleField?.text.isNullOrBlank() && description?.text.isNullOrBlank() -> false
                else -> true
            }
        else
            return when{
                notesData.name == titleField?.text.toString() && notesData.value == description?.text.toString() -> false
                else -> true
            }
    }

    override fun onBackPressed() {
        if (backPressed <= 0 && checkStateChanged()) {

            showMessage(getString(R.string.note_not_saved), false, null)
            backPressed++
        } else {
            super.onBackPressed()
        }
    }

    private fun updateNotesInDB() {
        val todayDate = Date()
        Log.d(logTag, "Note updated at: $todayDate")

        notesData.edit_time = todayDate
        notesData.name = titleField?.text.toString()
        notesData.value = description?.text.toString()
        // An edited note keeps its stored type, such as the license plate's.
        notesData.type_id = notesData.type_id ?: 0
        try {
            localDB.updateNote(this, notesData) {
                Log.d(logTag, "$it")
            }
            // finish runs once updateNote returns, without waiting for its callback; the catch
            // covers only exceptions thrown before then.
            finish()

        } catch (e: Exception) {
            Log.d(logTag, "Filed $e")
        }

    }

    private fun addNotesToDB() {
        // These are the same views as titleField and description, looked up again.
        val title = findViewById<EditText>(R.id.notes_add_title).text.toString()
        val description = findViewById<EditText>(R.id.notes_add_description).text.toString()

        notesData.create_time = Date()
        notesData.edit_time = Date()
        // Every new note is saved with type 0.
        notesData.type_id = 0
        notesData.name = title
        notesData.value = description

        try {
            localDB.insertNote(this, notesData) {
                Log.d(logTag, "$it")
            }
            finish()

        }
        catch (e: Exception) {
            Log.d(logTag, "Failed $e")
        }
    }
}
