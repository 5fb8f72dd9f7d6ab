/*
 * Shows a mutable list of DocumentsPhotos as RecyclerView rows, each with the document name and
 * number cut to 20 characters, a thumbnail decoded from the first photo's file path or an
 * add-photo icon, and the end date as yyyy-MM-dd. onCreateViewHolder inflates the row layout into
 * a DocumentsHolder, onBindViewHolder casts back to that holder and hands it to bindDocument, and
 * removeAt drops an entry and notifies the RecyclerView. docsList is public, so changes made to it
 * outside removeAt need their own notify call before the list redraws.
 */
package com.valrivia.carpassport.presentation.documents

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.valrivia.carpassport.R
import com.valrivia.carpassport.data.localDB.dataclasses.DocumentsPhotos

import java.text.SimpleDateFormat
import java.util.Locale

class DocumentsAdapter(private val context: Context?, var docsList: MutableList<DocumentsPhotos>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val logTag = "*** DocumentsAdapter"

    var activityView : DocumentsActivity? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.activity_documents_item, parent, false)
        return DocumentsHolder(v)
    }

    private fun bindDocument(holder: RecyclerView.ViewHolder, position: Int) {
        // The tag holds the document id as text. A null id gives the text "null".
        holder.itemView.tag = docsList[position].document.id.toString()
        // Applies to both name and number: a 25-character name shows its first 20 characters plus
        // "...", 23 in all, while a name of exactly 20 is shown whole.
        val maxTitleLength = 20

        // name
        var noteTitle: CharSequence = ""
        if (docsList[position].document.name != null)
            noteTitle = if (docsList[position].document.name!!.length > maxTitleLength)
                docsList[position].document.name!!.substring(0, maxTitleLength) + "..." else
                docsList[position].document.name!!

        holder.itemView.findViewById<TextView>(R.id.document_name).text = noteTitle

        // number
        var docNumber: CharSequence = ""
        if (docsList[position].document.number != null)
            docNumber = if (docsList[position].document.number!!.length > maxTitleLength)
                docsList[position].document.number!!.substring(0, maxTitleLength) + "..." else
                docsList[position].document.number!!

        holder.itemView.findViewById<TextView>(R.id.document_number).text = docNumber

        // photo
        val photoArray = docsList[position].photos

        // An empty or null photo list falls through to the add-photo icon, so every row gets some
        // image.
        if (photoArray != null && photoArray.count() > 0) {
            Log.d(logTag, "bindDocument: $photoArray")

            // Only the first photo is used, and its path must not be null, or the !! on the next
            // line throws.
            val imageName = photoArray[0].path

            // decodeFile loads the full-size image on the binding thread and returns null when the
            // file can't be decoded, which leaves the ImageView blank.
            val bitmap = BitmapFactory.decodeFile(imageName!!)

            holder.itemView.findViewById<ImageView>(R.id.document_has_photos).setImageBitmap(bitmap)
        } else {
            // The icon comes from the row view's context, not the adapter's nullable context.
            val d = ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_add_photo)!!
            holder.itemView.findViewById<ImageView>(R.id.document_has_photos).setImageDrawable(d)
        }


        // date
        if (docsList[position].document.date_end != null) {
            val date = docsList[position].document.date_end!!
            // Locale.ROOT keeps the date digits and separators the same on every device locale.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
            holder.itemView.findViewById<TextView>(R.id.document_date).text = simpleDateFormat.format(date)
            // Both branches set the text and the clock's visibility, because recycled rows would
            // otherwise keep the previous document's date.
            holder.itemView.findViewById<ImageView>(R.id.document_date_clock).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.document_date).text = ""
            holder.itemView.findViewById<ImageView>(R.id.document_date_clock).visibility = View.INVISIBLE
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only ever creates DocumentsHolder.
        val viewHolder = holder as DocumentsHolder
        bindDocument(viewHolder, position)
    }

    /**
     * position must be inside the list; entries after it shift down by one, and notifyItemRemoved
     * animates the removal instead of redrawing everything.
     */
    fun removeAt(position: Int) {
        docsList.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun getItemCount(): Int {
        return docsList.size
    }

    /**
     * The view must not be null, or v!! throws; title and number are looked up once here, though
     * bindDocument finds these views again itself.
     */
    class DocumentsHolder(v: View?) : RecyclerView.ViewHolder(v!!) {
        val title: TextView = itemView.findViewById(R.id.document_name)
        val number: TextView = itemView.findViewById(R.id.document_number)
    }
}
