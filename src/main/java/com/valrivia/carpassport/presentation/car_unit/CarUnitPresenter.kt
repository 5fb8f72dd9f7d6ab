/*
 * Builds the fixed menu of the car unit screen and looks up notes by name. getBubbles creates six
 * entries, each with a label, the White color, an icon and the activity class it opens. It reads
 * all resources through the attached view, which must be a Context. The result goes to the
 * caller's lambda at once rather than into bubblesData. getNote and getLastNote scan a note list
 * by exact name and differ only in which match they return.
 */
package com.valrivia.carpassport.presentation.car_unit

import android.content.Context
import androidx.core.content.ContextCompat
import com.valrivia.carpassport.R
import com.valrivia.carpassport.data.localDB.dataclasses.Notes
import com.valrivia.carpassport.presentation.analytics.AnalyticsActivity
import com.valrivia.carpassport.presentation.base.BasePresenter
import com.valrivia.carpassport.presentation.documents.DocumentsActivity
import com.valrivia.carpassport.presentation.notes.NotesActivity
import com.valrivia.carpassport.presentation.parts.PartsActivity
import com.valrivia.carpassport.presentation.photos.PhotosActivity
import com.valrivia.carpassport.presentation.service.ServiceActivity
import com.valrivia.carpassport.utils.dataclasses.DataClassCarUnitBubbles

class CarUnitPresenter: BasePresenter<CarUnitView>() {

    var bubblesData: List<DataClassCarUnitBubbles> = listOf()


    /**
     * The order is fixed as service, notes, parts, photos, documents, analytics. The list is
     * rebuilt on every call and handed over synchronously.
     */
    fun getBubbles(lambda: (List<DataClassCarUnitBubbles>) -> Unit) {
        val bubblesDataTemp = mutableListOf<DataClassCarUnitBubbles>()
        bubblesDataTemp.add(DataClassCarUnitBubbles(
            (getView() as Context).getString(R.string.service_data),
            (getView() as Context).getColor(R.color.White),
            ContextCompat.getDrawable(getView() as Context, R.drawable.ic_service),
            ServiceActivity::class.java
        ))
        bubblesDataTemp.add(DataClassCarUnitBubbles(
            (getView() as Context).getString(R.string.notes),
            (getView() as Context).getColor(R.color.White),
            ContextCompat.getDrawable(getView() as Context, R.drawable.ic_notes),
            NotesActivity::class.java
        ))
        bubblesDataTemp.add(DataClassCarUnitBubbles(
            (getView() as Context).getString(R.string.parts),
            (getView() as Context).getColor(R.color.White),
            ContextCompat.getDrawable(getView() as Context, R.drawable.ic_parts),
            PartsActivity::class.java
        ))
        bubblesDataTemp.add(DataClassCarUnitBubbles(
            (getView() as Context).getString(R.string.photos),
            (getView() as Context).getColor(R.color.White),
            ContextCompat.getDrawable(getView() as Context, R.drawable.ic_photos),
            PhotosActivity::class.java
        ))
        bubblesDataTemp.add(DataClassCarUnitBubbles(
            (getView() as Context).getString(R.string.documents),
            (getView() as Context).getColor(R.color.White),
            ContextCompat.getDrawable(getView() as Context, R.drawable.ic_documents),
            DocumentsActivity::class.java
        ))
        bubblesDataTemp.add(DataClassCarUnitBubbles(
            (getView() as Context).getString(R.string.analytics),
            (getView() as Context).getColor(R.color.White),
            ContextCompat.getDrawable(getView() as Context, R.drawable.ic_analytics),
            AnalyticsActivity::class.java
        ))
        lambda(bubblesDataTemp)
    }

    /**
     * Returns the first note in list order whose name equals noteName exactly, and a null list or
     * no match gives null. For example, with notes named oil, tires, oil and noteName oil, the
     * first oil note is returned.
     */
    fun getNote(notesList: List<Notes>?, noteName: String): Notes? {
        notesList?.forEach { note ->
            if (note.name == noteName) return note
        }
        return null
    }

    /**
     * Collects every exact match and returns the one that comes last in list order, not by any
     * field of the note. With the oil, tires, oil list above, this is the second oil note.
     */
    fun getLastNote(notesList: List<Notes>?, noteName: String): Notes? {
        val notesListTemp = mutableListOf<Notes>()
        notesList?.forEach { note ->
            if (note.name == noteName) notesListTemp.add(note)
        }
        // No match or a null list leaves the temporary list empty, which gives null.
        if (notesListTemp.size > 0) {
            return notesListTemp.last()
        }
        return null
    }
}
