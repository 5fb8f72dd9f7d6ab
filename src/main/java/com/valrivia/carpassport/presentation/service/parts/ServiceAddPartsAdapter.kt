/*
 * Shows each PartsPhotos entry as an activity_parts_item row, with its name, manufacturer and
 * number, its hrName, and a thumbnail. The thumbnail is either the first photo decoded from its
 * file or an add-photo icon. onCreateViewHolder inflates the row and wraps it in a PartsHolder,
 * and onBindViewHolder hands it to bindPart, which fills every field from partsList. getItemCount
 * also reads partsList, so removals through removeAt line up with the count RecyclerView sees.
 */
package com.valrivia.carpassport.presentation.service.parts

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
import com.valrivia.carpassport.data.localDB.dataclasses.PartsPhotos

/**
 * Lists parts with a thumbnail. partsList is shared with the caller and changed here: removeAt
 * drops entries.
 */
class ServiceAddPartsAdapter(private val context: Context?,
                             var partsList: MutableList<PartsPhotos>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var activityView: ServiceAddPartsActivity? = null
    private val logTag = "*** ServiceAddPartsAdapter"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val v = LayoutInflater.from(parent.context).inflate(
            R.layout.activity_parts_item, parent, false)
        return PartsHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates PartsHolder instances.
        val viewHolder = holder as PartsHolder
        bindPart(viewHolder, position)
    }

    private fun bindPart(holder: RecyclerView.ViewHolder, position: Int) {

        // If the part has no id, the tag becomes the string "null" instead of an id.
        holder.itemView.tag = partsList[position].part.id.toString()

        // Long names are shortened for display only
        var name = partsList[position].part.name
        // A null name throws here. A 25-character name keeps indices 0 to 19, giving 20 characters
        // plus "..." for 23 in all; a name of exactly 20 characters is left whole.
        if (name!!.length > 20) {
            name = name.removeRange(20, name.length) + "..."
        }

        holder.itemView.findViewById<TextView>(R.id.part_name).text = name
        // Manufacturer follows the same 20-character rule as the name, and a null value throws
        // here as well.
        if (partsList[position].part.manufacturer!!.length > 20) {
            holder.itemView.findViewById<TextView>(R.id.part_manufacturer).text =
                partsList[position].part.manufacturer?.substring(0, 20) + "..."
        } else {
            holder.itemView.findViewById<TextView>(R.id.part_manufacturer).text =
                partsList[position].part.manufacturer.toString()
        }
        // Part number is cut the same way, and a null number also throws at this check.
        if (partsList[position].part.number!!.length > 20) {
            holder.itemView.findViewById<TextView>(R.id.part_number).text =
                partsList[position].part.number?.substring(0, 20) + "..."
        } else {
            holder.itemView.findViewById<TextView>(R.id.part_number).text =
                partsList[position].part.number.toString()
        }
        holder.itemView.findViewById<TextView>(R.id.part_type).text = partsList[position].hrName

        val photoArray = partsList[position].photos
        // A null or empty photo list shows the add-photo icon instead of a thumbnail.
        if (photoArray.isNullOrEmpty()) {
            holder.itemView.findViewById<ImageView>(R.id.part_has_photos).setImageDrawable(
                ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_add_photo)!!
            )
        } else {
            Log.d(logTag, "bindParts: $photoArray")
            // Only the first photo is shown, and its path must not be null.
            // BitmapFactory.decodeFile returns null for an unreadable file, which leaves the
            // ImageView blank.
            val imageName = photoArray[0].path!!
            val bitmap = BitmapFactory.decodeFile(imageName)
            holder.itemView.findViewById<ImageView>(R.id.part_has_photos).setImageBitmap(bitmap)
        }
    }

    /**
     * The list must shrink before notifyItemRemoved, so getItemCount already reports the new size
     * when RecyclerView reacts. A position outside the list throws.
     */
    fun removeAt(position: Int) {
        partsList.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun getItemCount(): Int {
        return partsList.size
    }
    /**
     * Looks up the three text views once, when the holder is created; the view passed in must not
     * be null.
     */
    class PartsHolder(v: View?) : RecyclerView.ViewHolder(v!!) {
        val title: TextView = itemView.findViewById(R.id.part_name)
        val number: TextView = itemView.findViewById(R.id.part_number)
        val manufacturer: TextView = itemView.findViewById(R.id.part_manufacturer)
    }
}
