/*
 * Shows one car's notes as a single-column list read from the local database, grouped by type with
 * a divider row before each group, with swipe-to-delete behind a confirmation dialog and
 * tap-to-edit. onCreate reads carID, wires the list through notesLogic and starts loading through
 * onActivityGoesOn. That method fills typesNotes from the database and then calls getNotes, which
 * sorts the notes, inserts dividers and pushes the result into adapterRV. carID, typesNotes and
 * adapterRV are shared by the load, delete and click paths, so a delete simply reruns getNotes to
 * rebuild the whole list.
 */
package com.valrivia.carpassport.presentation.notes

import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.valrivia.carpassport.R
import com.valrivia.carpassport.data.localDB.dataclasses.Notes
import com.valrivia.carpassport.data.localDB.dataclasses.NotesTypes
import com.valrivia.carpassport.presentation.base.BaseActivity
import com.valrivia.carpassport.utils.RecyclerViewItemSwipeToDeleteCallback
import com.valrivia.carpassport.presentation.documents.DocumentsItemsClickListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.util.Date

class NotesActivity : BaseActivity(), NotesView {

    /**
     * Null until onCreate reads the intent; getNotes finishes the activity when it is null or
     * empty, and otherwise parses it with toInt, so it must hold a numeric string.
     */
    private var carID: String? = null
    /**
     * Built with an empty list; getNotes later replaces notesList rather than adding to it.
     */
    val adapterRV = NotesAdapter(this, arrayListOf())
    /**
     * Keyed by note type id and handed to the adapter with each reload; entries are overwritten by
     * id and never removed.
     */
    val typesNotes = mutableMapOf<Int, NotesTypes>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notes)

        carID = intent.getStringExtra("carID")
        Log.d(logTag, "Intent with extra data 'carID': $carID")

        val addNotes: FloatingActionButton = findViewById(R.id.addNotes)
        addNotes.setOnClickListener {
            switchActivityNew(AddNotesActivity::class.java,
                listOf(listOf("carID", carID.toString())))
        }

        // Runs the same loading path used for activity results, with an empty result on first creation.
        onActivityGoesOn(ActivityResult(RESULT_CANCELED, null))
        notesLogic()
    }

    override fun onActivityGoesOn(result: ActivityResult) {
        super.onActivityGoesOn(result)

        // getNotes runs inside the callback so the adapter gets a filled type map; it still runs
        // when the result is null. Every returned type must have a non-null id, or the `!!`
        // throws.
        localDB.getNotesTypes(this){
            it?.forEach { item ->
                typesNotes[item.id!!] = item
            }
            getNotes(typesNotes)
        }

    }

    private fun notesLogic(){
        val notesRV: RecyclerView = findViewById(R.id.notesRV)

        // Clear existing items
        if (notesRV.adapter != null) {
            ((notesRV.adapter as NotesAdapter).notesList as MutableList<Notes>).clear()
            (notesRV.adapter as NotesAdapter).notifyDataSetChanged()
        }

        notesRV.layoutManager = StaggeredGridLayoutManager(1, RecyclerView.VERTICAL)
        notesRV.adapter = adapterRV
        adapterRV.activityView = this
        setupClickListener(notesRV)

        // onMove returns false, so rows can only be swiped, never dragged to reorder.
        val swipeHandler = object : RecyclerViewItemSwipeToDeleteCallback(this) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                Log.d(logTag, "swipeHandler -> onMove")
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                Log.d(logTag, "notesLogic->onSwiped->tag: ${viewHolder.itemView.tag}")

                // The first lambda deletes the note after OK; the second rebinds the rows so a
                // swiped-away row reappears when the user cancels.
                dialogDeleteNote(
                    {
                        val adapter = notesRV.adapter as NotesAdapter
                        // The note is taken at adapterPosition, then removed at
                        // absoluteAdapterPosition; getNotes afterwards rebuilds the list so the
                        // dividers match the remaining notes.
                        localDB.deleteNote(viewHolder.itemView.context,
                            adapter.notesList[viewHolder.adapterPosition]){
                            adapter.removeAt(viewHolder.absoluteAdapterPosition)
                            if (adapterRV.notesList.size == 0) toggleBgHelper(true)
                            getNotes(typesNotes)
                        }
                    },
                    {
                        adapterRV.notifyDataSetChanged()
                    }
                )
            }
        }
        val itemTouchHelper = ItemTouchHelper(swipeHandler)
        itemTouchHelper.attachToRecyclerView(notesRV)
    }

    private fun setupClickListener(recyclerView: RecyclerView) {
        recyclerView.addOnItemTouchListener(
            DocumentsItemsClickListener(recyclerView, intArrayOf(),
                object : DocumentsItemsClickListener.MyCustomClickListener {
                    override fun clickShare(view: View, position: Int) {
                    }

                    // The row tag is passed to the editor as the note id together with carID, so
                    // the editor opens on that existing note.
                    override fun onClick(view: View, position: Int) {
                        Log.d(logTag, "short: $position")
                        if (view.tag !== "nondeletable")
                            switchActivityNew(AddNotesActivity::class.java,
                                listOf(listOf("noteID", view.tag.toString()),
                                    listOf("carID", carID!!))
                            )
                    }

                    override fun onLongClick(view: View, position: Int) {
                        Log.d(logTag, "long: $position")
                    }
                })
        )
    }

    override fun onBackPressed() {
        finish()
    }

    fun toggleBgHelper(show: Boolean) {
        // INVISIBLE rather than GONE keeps the helper's space in the layout.
        val showView = if (show) View.VISIBLE else View.INVISIBLE
        findViewById<ImageView>(R.id.bg_helper_notes_ico).visibility = showView
        findViewById<TextView>(R.id.bg_helper_notes_text).visibility = showView
        findViewById<ImageView>(R.id.bg_helper_notes_arrow).visibility = showView
    }

    fun getNotes(notesTypes: MutableMap<Int, NotesTypes>) {
        if( carID.isNullOrEmpty() ){
            finish()
            return
        }

        // toInt throws NumberFormatException if carID is not numeric.
        localDB.getNotesByCarID(this, carID!!.toInt()){
            if (it != null) {

                val rvDatalist: ArrayList<Notes> = arrayListOf()

                (it as MutableList<Notes>).sortBy { it.type_id }
                // Template row; each divider is a copy with type_id set to the type of the note
                // that follows it.
                val dividerItem = Notes(null, null, Date(), null, null, 0, 3, null, null, null)

                // A divider is added before the first listed note and wherever type_id differs from
                // the previous one. For example, type_ids [2, 2, 5] give [divider 2, note, note,
                // divider 5, note]. Notes with group_id 1 are skipped.
                it.forEachIndexed { index, item ->
                    if(item.group_id != 1) {
                        // Comparison is against the previous listed note, so skipped group_id 1
                        // notes do not count.
                        if (rvDatalist.isNotEmpty() && rvDatalist.last().type_id != it[index].type_id){
                            rvDatalist.add(dividerItem.copy(type_id = it[index].type_id))
                            rvDatalist.add(item)
                        }else {
                            if(rvDatalist.isEmpty()) rvDatalist.add(dividerItem.copy(type_id = it[index].type_id))
                            rvDatalist.add(item) }
                    }
                }

                // The empty-state helper shows only when no row was built, which also covers the
                // case where every note has group_id 1.
                toggleBgHelper( (rvDatalist.size <= 0) )

                Log.d(logTag, "${rvDatalist.toString()}")
                adapterRV.notesList = rvDatalist
                adapterRV.notesTypes = notesTypes
                adapterRV.notifyDataSetChanged()
            } else {
                // A null result clears the rows but leaves notesTypes and the empty-state helper
                // unchanged.
                adapterRV.notesList = ArrayList()
                adapterRV.notifyDataSetChanged()
            }
        }
    }

    fun dialogDeleteNote(lambdaPos: () -> Unit, lambdaNeg: () -> Unit): Unit {
        val dialog: AlertDialog.Builder = AlertDialog.Builder(this)
        dialog.setTitle(getString(R.string.delete_title))
        dialog.setIcon(R.drawable.logo)
        dialog.setMessage(getString(R.string.delete_note_description))
        dialog.setNegativeButton(
            android.R.string.cancel
        ) { di, _ ->
            lambdaNeg()
            di.dismiss()
        }

        dialog.setPositiveButton(
            android.R.string.ok
        ) { di, _ ->
            lambdaPos()
            di.dismiss()
        }

        // The dismiss listener fires on any dismissal, including after OK or Cancel and after a
        // back press or an outside tap. So lambdaNeg also runs after a confirmed delete, and any
        // closing of the dialog restores the swiped row.
        dialog.setOnDismissListener { di ->
            lambdaNeg()
            di.dismiss()
        }
        dialog.show()
    }



}
