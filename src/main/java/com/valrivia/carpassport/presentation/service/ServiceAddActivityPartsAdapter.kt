/*
 * Lists the parts chosen for a service as RecyclerView rows, each with a shortened name, number,
 * manufacturer and type plus a photo preview. getItemCount and binding both read partsList
 * directly. onBindViewHolder casts to PartsHolder and calls bindParts, and removeAt edits the list
 * before notifying. bindParts expects number, manufacturer and hrName to be non-null, while a
 * missing name only leaves the title blank.
 */
package com.valrivia.carpassport.presentation.service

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

class ServiceAddActivityPartsAdapter(
    private val context: Context?,
    var partsList: MutableList<PartsPhotos>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var activityView: ServiceAddActivity? = null
    private val logTag = "*** ServiceActivityAddPartsAdapter"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.activity_service_add_parts_item, parent, false)
        return PartsHolder(v)
    }

    private fun bindParts(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.tag = partsList[position].part_id.toString()

        // Texts longer than 28 characters are cut to their first 28 plus "...". A 30-character
        // name therefore shows as 31 characters, while one of exactly 28 stays whole.
        val maxTitleLength = 28

        // part name preview, shortened if too long; empty if there is no name
        var title = ""
        if (partsList[position].part.name != null) {
            title = if (partsList[position].part.name!!.length > maxTitleLength) {
                "${partsList[position].part.name!!.substring(0, maxTitleLength)}..."
            } else {
                partsList[position].part.name!!
            }
        }
        holder.itemView.findViewById<TextView>(R.id.serviceAddPartTitle).text = title

        // part number preview, shortened if too long
        val partNumber =
            if (partsList[position].part.number!!.length > maxTitleLength) {
                "${partsList[position].part.number!!.substring(0, maxTitleLength)}..."
            } else {
                partsList[position].part.number!!
            }
        holder.itemView.findViewById<TextView>(R.id.serviceAddPartNumber).text =
            partNumber

        // manufacturer preview, shortened if too long
        val partManufacturer =
            if (partsList[position].part.manufacturer!!.length > maxTitleLength) {
                "${partsList[position].part.manufacturer!!.substring(0, maxTitleLength)}..."
            } else {
                partsList[position].part.manufacturer!!
            }
        holder.itemView.findViewById<TextView>(R.id.serviceAddPartManufacturer).text =
            partManufacturer

        // hrName fills the type view and, like number and manufacturer, is unwrapped with !!, so a
        // null value throws here.
        val partType =
            if (partsList[position].hrName!!.length > maxTitleLength) {
                "${partsList[position].hrName!!.substring(0, maxTitleLength)}..."
            } else {
                partsList[position].hrName!!
            }
        holder.itemView.findViewById<TextView>(R.id.serviceAddPartType).text =
            partType

        // check if this part has photos
        val photoArray = partsList[position].photos
        // Only the first photo is previewed, decoded at full size from its file path. decodeFile
        // returns null for an unreadable file, which leaves the image view empty.
        if (photoArray != null && photoArray.isNotEmpty()) {
            Log.d(logTag, "bindParts: $photoArray")
            val imageName = photoArray[0].path!!
            val bitmap = BitmapFactory.decodeFile(imageName)
            holder.itemView.findViewById<ImageView>(R.id.sefrviceAddPartHasPhotos).setImageBitmap(bitmap)
        } else {
            // set default image
            val drawable = ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_add_photo)!!
            // Setting the icon in this branch as well means a recycled row never shows an earlier
            // part's photo.
            holder.itemView.findViewById<ImageView>(R.id.sefrviceAddPartHasPhotos).setImageDrawable(drawable)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindParts(holder as PartsHolder, position)
    }

    /**
     * The list shrinks first, so the RecyclerView sees the new count when it is notified.
     */
    fun removeAt(position: Int) {
        partsList.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun getItemCount(): Int {
        return partsList.size
    }

    /**
     * Caches the title, number and manufacturer views once per holder, but bindParts still finds
     * every view, including type and photo, through itemView.
     */
    class PartsHolder(v: View?) : RecyclerView.ViewHolder(v!!) {
        val title: TextView
        val number: TextView
        val manufacturer: TextView

        init {
            title = itemView.findViewById<TextView>(R.id.serviceAddPartTitle)
            number = itemView.findViewById<TextView>(R.id.serviceAddPartNumber)
            manufacturer = itemView.findViewById<TextView>(R.id.serviceAddPartManufacturer)
        }

    }
}
