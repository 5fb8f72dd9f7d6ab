/*
 * Shows a flat list of notes in a RecyclerView, where entries with a null id become type
 * subheaders and the rest become note rows. getItemViewType maps each entry to 1 or 0,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder passes the row to bindNote
 * or bindDivider. Subheader text comes from notesTypes by the entry's type_id and is turned into a
 * string by activityView, so both should be set before binding. removeAt casts notesList to
 * MutableList, so the list passed in must be mutable at runtime.
 */
package com.valrivia.carpassport.presentation.notes

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.valrivia.carpassport.R
import com.valrivia.carpassport.data.localDB.dataclasses.Notes
import com.valrivia.carpassport.data.localDB.dataclasses.NotesTypes

class NotesAdapter(private val context: Context?, var notesList: List<Notes>) :
  RecyclerView.Adapter<RecyclerView.ViewHolder>() {

   /**
    * Keyed by type id; bindDivider reads it with !!, so it must not be null once a subheader is
    * bound.
    */
   var notesTypes: Map<Int, NotesTypes>? = mutableMapOf<Int, NotesTypes>()
   /**
    * While null, subheaders are bound with null text.
    */
   var activityView: NotesActivity? = null

   private val logTag = "*** NotesAdapter"

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

     return when (viewType) {
        // 0 = note item, otherwise a type subheader
        0 -> {
           val v =
              LayoutInflater.from(parent.context)
                 .inflate(R.layout.activity_notes_rv_item, parent, false)
           NotesHolder(v)
        }
        else -> {
           val viewItem =
              LayoutInflater.from(parent.context)
                 .inflate(R.layout.activity_notes_rv_subheader, parent, false)
           NotesTypeHolder(viewItem)
        }
     }
  }

  override fun getItemViewType(position: Int): Int {
     // Entries without an id are type subheaders
     return  when (notesList[position].id) {
        null -> {
           1
        }
        else -> {
           0
        }
     }

  }

  class NotesHolder(v: View?) : RecyclerView.ViewHolder(v!!) {
     val title: TextView = itemView.findViewById(R.id.notes_recyclerview_item_title)
     val desc: TextView = itemView.findViewById(R.id.notes_recyclerview_item_description)
     /**
      * Holds the description's params as inflated, so bindNote can put them back on a recycled
      * row.
      */
     val descLayoutParams: ViewGroup.LayoutParams = desc.layoutParams
  }

  class NotesTypeHolder(v: View?) : RecyclerView.ViewHolder(v!!) {
     val title : TextView = itemView.findViewById(R.id.notes_recyclerview_typeHeader)
  }

  private fun bindNote(holder: NotesHolder, position: Int) {
     // Note rows carry their id as the tag, while subheaders carry a fixed marker string instead.
     holder.itemView.tag = notesList[position].id.toString()
     val maxTitleLength = 30
     var noteTitle: String = ""
     if (notesList[position].name != null) {
        // A 35-character name shows its first 30 characters plus "..."; a null name leaves the
        // title empty.
        noteTitle = if (notesList[position].name!!.length > maxTitleLength) notesList[position].name!!.substring(0, maxTitleLength) + "..." else notesList[position].name!!
     }

     holder.title.text = noteTitle
     holder.desc.text = notesList[position].value
     // A recycled row drops the size and anchors a long description gave it.
     holder.desc.layoutParams = holder.descLayoutParams

     // A 75-character description shows its first 60 characters plus "...", then gets a
     // fixed-height box.
     if(notesList[position].value.toString().length  > 60) {

        holder.desc.text = holder.desc.text.removeRange(60, holder.desc.text.length).toString() + "..."

        val newLayoutParams = ConstraintLayout.LayoutParams(
           ConstraintLayout.LayoutParams.MATCH_PARENT,
           ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        newLayoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT
        // Layout params take pixels, so this height does not scale with density, unlike the dp
        // margins below.
        newLayoutParams.height = 120

        holder.desc.layoutParams = newLayoutParams

        // The cast requires the item layout's root to be a ConstraintLayout.
        val parentConstraintLayout = holder.itemView as ConstraintLayout
        val constraintSet = ConstraintSet()
        constraintSet.clone(parentConstraintLayout)
        // These three links place the description under the title, align it with the title's
        // start, and tie it to the parent's bottom.
        constraintSet.connect(
           R.id.notes_recyclerview_item_description,
           ConstraintSet.TOP,
           R.id.notes_recyclerview_item_title,
           ConstraintSet.BOTTOM,
           dpToPx(8, holder.itemView.context)
        )
        constraintSet.connect(
           R.id.notes_recyclerview_item_description,
           ConstraintSet.START,
           R.id.notes_recyclerview_item_title,
           ConstraintSet.START,
           dpToPx(16, holder.itemView.context)
        )
        constraintSet.connect(
           R.id.notes_recyclerview_item_description,
           ConstraintSet.BOTTOM,
           R.id.notes_item_parent,
           ConstraintSet.BOTTOM,
           dpToPx(16, holder.itemView.context)
        )
        constraintSet.applyTo(parentConstraintLayout)


     }

  }

  private fun bindDivider(holder: NotesTypeHolder, position: Int) {
     holder.itemView.tag = "nondeletable"
     // An unknown type_id yields the string "null" as the resource name.
     val recordTypeName: String? = activityView?.getStringResourceByName(
        notesTypes!![notesList[position].type_id]?.name.toString()
     )
     holder.title.text = recordTypeName
  }
  // Replace the contents of a view (invoked by the layout manager)
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
     when (holder.itemViewType) {
        0 -> {
           bindNote(holder as NotesHolder, position)
        }
        1 -> {
           bindDivider(holder as NotesTypeHolder, position)
        }
     }
  }

  /**
   * Rounds dp times density; for example, 8 dp at density 2.75 gives 22.0, which becomes 22 px.
   */
  private fun dpToPx(dp: Int, context: Context): Int {
     val metrics = context.resources.displayMetrics
     val px = dp * (metrics.density)
     return Math.round(px)
  }

  fun removeAt(position: Int) {
     (notesList as MutableList<Notes>).removeAt(position)
     // Notifying only the removed position lets later rows shift without rebinding the whole list.
     notifyItemRemoved(position)
  }

  /**
   * The count includes the subheader entries as well as the notes.
   */
  override fun getItemCount() = notesList.size


}
