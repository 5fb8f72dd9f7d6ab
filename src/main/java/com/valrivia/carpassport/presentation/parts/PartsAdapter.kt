package com.valrivia.carpassport.presentation.parts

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
 * Shows one row per part; each bind reads the row's texts and photo straight from partsList.
 */
class PartsAdapter(private val context: Context?, partsList: MutableList<PartsPhotos>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val logTag = "*** PartsAdapter"

    var activityView: PartsActivity? = null

    /**
     * Assigning a new list does not refresh the rows by itself; they update only after a notify
     * call.
     */
    var partsList = partsList

    /**
     * Данные view контейнера
     */
    class PartsHolder(v: View?) : RecyclerView.ViewHolder(v!!) {
        val title: TextView = itemView.findViewById<TextView>(R.id.part_name)
        val number: TextView = itemView.findViewById<TextView>(R.id.part_number)
        val manufacturer: TextView = itemView.findViewById<TextView>(R.id.part_manufacturer)
    }

    /**
     * Надуваем контейнер и передаем его ссылку
     * @param viewType Тип view
     * @return Сcылка на созданный контейнер
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.activity_parts_item, parent, false)

        return PartsHolder(v)
    }

    /**
     * Добавление данных из списка в контейнер и событие нажатия
     * @param holder Холдер, который надо заполнить соответсвенно его позиции в списке
     * @param position Позиция данного холдера в списке [List]
     */
    private fun bindPart(holder: RecyclerView.ViewHolder, position: Int) {

        // Set on every bind because holders are reused; the tag holds the part id as text.
        holder.itemView.tag = partsList[position].part.id.toString()

        var name = partsList[position].part.name
        if (name?.length!! > 20) {
            name = name.removeRange(18, name.length).toString() + "..."
        }
        holder.itemView.findViewById<TextView>(R.id.part_name).text = name

        // Longer than 20 chars shows the first 20 plus "...", so 25 chars become 23. The
        // manufacturer must be non-null here.
        if (partsList[position].part.manufacturer?.length!! > 20) {
            holder.itemView.findViewById<TextView>(R.id.part_manufacturer).text =
                partsList[position].part.manufacturer?.substring(0, 20) + "..."
        } else {
            holder.itemView.findViewById<TextView>(R.id.part_manufacturer).text =
                partsList[position].part.manufacturer.toString()
        }

        // Same 20-char cut as the manufacturer; the number must be non-null here.
        if (partsList[position].part.number?.length!! > 20) {
            holder.itemView.findViewById<TextView>(R.id.part_number).text =
                partsList[position].part.number?.substring(0, 20) + "..."
        } else {
            holder.itemView.findViewById<TextView>(R.id.part_number).text =
                partsList[position].part.number.toString()
        }

        holder.itemView.findViewById<TextView>(R.id.part_type).text =
            partsList[position].hrName

        val photoArray = partsList[position].photos
        // Only the first photo is shown, decoded from its file path.
        if (!photoArray.isNullOrEmpty()) {
            Log.d(logTag, "bindParts: $photoArray")
            val imageName = photoArray[0].path!!
            val bitmap = BitmapFactory.decodeFile(imageName)
            holder.itemView.findViewById<ImageView>(R.id.part_has_photos).setImageBitmap(bitmap)
        } else {
            // Set explicitly so a reused holder does not keep the previous part's photo.
            val drawable = ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_add_photo)!!
            holder.itemView.findViewById<ImageView>(R.id.part_has_photos).setImageDrawable(drawable)
        }
    }

    /**
     * Добавление данных из partsList в контейнер и событие нажатия
     * @param holder Холдер, который надо заполнить соответсвенно его позиции в списке
     * @param position Позиция данного холдера в списке [List]
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates PartsHolder.
        bindPart(holder as PartsHolder, position)
    }

    /**
     * @return Количество записей пришедших из [partsList]
     */
    override fun getItemCount(): Int {
        return partsList.size
    }

    /**
     * The list changes before the notify call so the item count already matches; position must be
     * a valid index.
     */
    fun removeAt(position: Int) {
        partsList.removeAt(position)
        notifyItemRemoved(position)
    }

}
