/*
 * Binds each Photos item to a grid cell. Glide loads the image at the item's path, sized to
 * 200x200 and center-cropped. Taps and long presses are forwarded with the current adapter
 * position to the PhotosView listener. The adapter reads the caller's list directly, so the caller
 * must notify it after each edit.
 */
package com.valrivia.carpassport.presentation.photos

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.valrivia.carpassport.R
import com.valrivia.carpassport.data.localDB.dataclasses.Photos

class PhotosImageAdapter : RecyclerView.Adapter<PhotosImageAdapter.ViewHolder> {

    private var itemList = ArrayList<Photos>()
    private val logTag = "*** PhotosImageAdapter"
    /**
     * Set from the parent in onCreateViewHolder; bind's context!! relies on a holder having been
     * created first.
     */
    private var context: Context? = null


    var listener: PhotosView? = null

    constructor(itemList: ArrayList<Photos>) {
        this.itemList = itemList
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.photos_item, parent, false))
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // bind ignores the position argument and reads adapterPosition instead.
        holder.bind()

    }


    inner class ViewHolder : RecyclerView.ViewHolder {

        constructor(itemView: View) : super(itemView)

        fun bind() {
            val photoItem = itemList[adapterPosition]
            Log.d(logTag, "ViewHolder->bind: " + photoItem.path)


            GlideApp.with(context!!)
                .load(photoItem.path)
                .apply(RequestOptions().override(200, 200))
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(itemView.findViewById<ImageView>(R.id.photos_rv_item))

            // short
            itemView.findViewById<ImageView>(R.id.photos_rv_item).setOnClickListener {
                // adapterPosition is read at click time, not at bind time, so the position
                // reflects the holder's current place in the list.
                listener?.onClick(adapterPosition)
            }

            // long
            itemView.findViewById<ImageView>(R.id.photos_rv_item).setOnLongClickListener {
                listener?.onLongClick(adapterPosition, itemList[adapterPosition])
                // Returning true consumes the long press, so a short click does not also fire.
                true
            }

        }


    }

}
