/*
 * Shows a list of Photos as tiles in a RecyclerView, where an item with id -100 becomes an add
 * button instead of a photo. Photo tiles are loaded by Glide from item.path, and their taps and
 * long presses go to the DocumentAddView listener. The add tile shows its overlay, drops any
 * earlier Glide load, and draws item.path as a drawable resource name. Tapping it calls
 * callMediaGet. bind uses the context captured in onCreateViewHolder, so each holder is created
 * before it is bound.
 */
package com.valrivia.carpassport.presentation.documents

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

class DocumentAddPhotosRVAdapter(private val itemList: List<Photos>)
    : RecyclerView.Adapter<DocumentAddPhotosRVAdapter.ViewHolder>() {

    /**
     * bind dereferences this with !!, so it must be assigned first. RecyclerView's
     * create-then-bind order provides that.
     */
    private var context: Context? = null
    // Asset of DocumentAddView-interface
    var listener: DocumentAddView? = null
    private val logTag  = "*** DocumentAddPhotosRVAdapter"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.photos_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position argument is not used, because bind reads adapterPosition itself, and that
        // matches it during a normal bind.
        holder.bind()
    }

    // Provides a reference for the views for each data item and then defines interactivity
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // bind() populates on-item view components and applies onClick-fn
        fun bind() {
            // Indexes the list given to the constructor, and no method here replaces that list.
            val item: Photos = itemList[adapterPosition]

            // Regular photo items are loaded from their path; the item with id -100 is the addPhoto-button
            if (item.id  == null || item.id != -100) {
                // A null id also counts as a photo, since only the exact value -100 selects the
                // add tile.
                Log.d(logTag, "ViewHolder->bind: ${item.path}")
                // The add overlay is hidden explicitly because a reused holder may last have shown
                // the add tile.
                itemView.findViewById<View>(R.id.photos_rv_item_add).visibility = View.GONE
                // override(200, 200) decodes at 200x200 pixels before centerCrop fills the view.
                // DiskCacheStrategy.ALL keeps both the source and the resized image on disk.
                GlideApp.with(this@DocumentAddPhotosRVAdapter.context!!)
                    .load(item.path)
                    .apply(RequestOptions().override(200, 200))
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(itemView.findViewById<ImageView>(R.id.photos_rv_item))

                itemView.findViewById<ImageView>(R.id.photos_rv_item).setOnClickListener {
                    Log.d(logTag,"ViewHolder->bind->setOnClickListener")
                    // The tap passes only the position, while the long press below also passes the
                    // Photos item.
                    listener?.onPhotoClick(adapterPosition)

                }
                itemView.findViewById<ImageView>(R.id.photos_rv_item).setOnLongClickListener {
                    Log.d(logTag,"ViewHolder->bind->setOnLongClickListener")
                    // Without a position (item being removed, layout pending) the press is ignored.
                    if (adapterPosition != RecyclerView.NO_POSITION)
                        listener?.onPhotoLongClick(adapterPosition, itemList[adapterPosition])
                    // Indicate that the callback has consumed the long click
                    true
                }
            } else {
                // This branch handles only items whose id equals -100.
                Log.d(logTag, item.toString())
                itemView.findViewById<View>(R.id.photos_rv_item_add).visibility = View.VISIBLE

                // A recycled holder may still carry a photo's pending load and long click.
                GlideApp.with(this@DocumentAddPhotosRVAdapter.context!!).clear(itemView.findViewById<ImageView>(R.id.photos_rv_item))
                // With its long click cleared, a long press on the add tile does nothing. The
                // plain click is replaced below.
                itemView.findViewById<ImageView>(R.id.photos_rv_item).setOnLongClickListener(null)

                // Here path holds a drawable resource name, not a file path. getIdentifier returns
                // 0 for an unknown name, so the name must exist among the app's drawables.
                itemView.findViewById<ImageView>(R.id.photos_rv_item).setImageDrawable(
                    ContextCompat.getDrawable(this@DocumentAddPhotosRVAdapter.context!!, itemView.resources.getIdentifier(
                        item.path, "drawable", this@DocumentAddPhotosRVAdapter.context?.packageName)))

                itemView.findViewById<ImageView>(R.id.photos_rv_item).setOnClickListener {
                        // With no listener set, the safe call makes this tap do nothing.
                        listener?.callMediaGet()

                }

            }
        }
    }
}
