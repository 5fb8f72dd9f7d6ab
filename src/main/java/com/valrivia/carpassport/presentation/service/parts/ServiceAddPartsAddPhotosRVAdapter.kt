/*
 * Shows a list of Photos in photos_item rows. An entry with id -100 is drawn as an add-photo tile,
 * and every other entry is loaded by Glide from its path. Taps and long presses are forwarded to
 * listener: the tile calls callMediaGet, while photos report onPhotoClick or onPhotoLongClick with
 * the holder's current adapter position. itemList is only read here, so changing it and notifying
 * the adapter is up to the caller.
 */
package com.valrivia.carpassport.presentation.service.parts

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.valrivia.carpassport.R
import com.valrivia.carpassport.data.localDB.dataclasses.Photos
import com.valrivia.carpassport.presentation.photos.GlideApp

class ServiceAddPartsAddPhotosRVAdapter(private val itemList: List<Photos>) :
    RecyclerView.Adapter<ServiceAddPartsAddPhotosRVAdapter.ViewHolder>() {

    /**
     * Set in onCreateViewHolder, so it is available by the time any holder binds; bind
     * dereferences it with !!.
     */
    private var context: Context? = null
    /**
     * While null, every tap and long press is silently dropped.
     */
    var listener: ServiceAddPartsAddView? = null

    private val logTag = "*** ServiceAddPartsAddPhotosRVAdapter"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.photos_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind() {
            val image = itemList[adapterPosition]
            // Id -100 marks the "add photo" item; its path is a drawable resource name
            if ((image.id != null) && (image.id == -100)) {
                Log.d(logTag, "ViewHolder->bind: ${image.path}")
                itemView.findViewById<View>(R.id.photos_rv_item_add).visibility = View.VISIBLE
                // A recycled holder may still carry a photo's pending load and long click.
                GlideApp.with(context!!).clear(itemView.findViewById<ImageView>(R.id.photos_rv_item))
                itemView.findViewById<ImageView>(R.id.photos_rv_item).setOnLongClickListener(null)

                // getIdentifier returns 0 when no drawable has that name.
                val id: Int = itemView.resources.getIdentifier(
                        image.path, "drawable", context?.packageName
                )

                val drawable = ContextCompat.getDrawable(context!!, id)

                itemView.findViewById<ImageView>(R.id.photos_rv_item).setImageDrawable(drawable)
                // Replaces any photo click listener this recycled holder had, so a tap on the tile
                // only asks for new media.
                itemView.findViewById<ImageView>(R.id.photos_rv_item).setOnClickListener {
                    listener?.callMediaGet()
                }
            } else {
                Log.d(logTag, "ViewHolder->bind: ${image.path}")
                // Hides the add overlay that a recycled add-tile holder might still be showing.
                itemView.findViewById<View>(R.id.photos_rv_item_add).visibility = View.GONE
                // override(200, 200) with centerCrop decodes the image at 200 by 200 pixels and
                // crops it to fill. DiskCacheStrategy.ALL keeps both the source and the resized
                // result on disk.
                GlideApp.with(context!!)
                    .load(image.path)
                    .apply(RequestOptions().override(200, 200))
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(itemView.findViewById<ImageView>(R.id.photos_rv_item))

                itemView.findViewById<ImageView>(R.id.photos_rv_item).setOnClickListener {
                    Log.d(logTag, "ViewHolder->bind->setOnClickListener")
                    // The position is read when the tap happens, so it follows moves made since
                    // binding.
                    listener?.onPhotoClick(adapterPosition)
                }
                itemView.findViewById<ImageView>(R.id.photos_rv_item).setOnLongClickListener {
                    Log.d(logTag, "ViewHolder->bind->setOnLongClickListener")
                    // Without a position (item being removed, layout pending) the press is ignored.
                    if (adapterPosition != RecyclerView.NO_POSITION)
                        listener?.onPhotoLongClick(adapterPosition, itemList[adapterPosition])
                    // Returning true consumes the long press, so no click fires after it.
                    return@setOnLongClickListener true
                }
            }
        }
    }
}
