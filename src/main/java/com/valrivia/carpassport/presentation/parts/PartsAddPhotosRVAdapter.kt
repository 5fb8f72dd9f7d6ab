/*
 * Shows photos as 200 by 200 center-cropped Glide thumbnails, and turns any entry whose id is -100
 * into an add tile drawn from a drawable resource. Binding needs a holder to have been created
 * first, because bind uses the context that onCreateViewHolder captures for Glide and for resource
 * lookup. A tap on a photo sends its position to the listener, and a long press sends both its
 * position and the item. A tap on the add tile asks the listener to fetch media.
 */
package com.valrivia.carpassport.presentation.parts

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

class PartsAddPhotosRVAdapter(private val itemList: List<Photos>) :
    androidx.recyclerview.widget.RecyclerView.Adapter<PartsAddPhotosRVAdapter.ViewHolder>() {

    /**
     * Null until onCreateViewHolder sets it; bind dereferences it with !!.
     */
    private var context: Context? = null
    private val logTag = "*** PartsAddPhotosRVAdapter"

    /**
     * Слушатель событий нажатия
     */
    var listener: PartsAddView? = null

    inner class ViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {

        fun bind() {
            // The position comes from the holder itself, not from the value onBindViewHolder
            // receives.
            var image = itemList[adapterPosition]
            // Only the id -100 marks the add tile; a null id or any other id is shown as a photo.
            if (image.id == null || image.id != -100){
                Log.d(logTag, "ViewHolder->bind: ${image.path}")
                // Hides the add overlay that a recycled add-tile holder may still show.
                itemView.findViewById<View>(R.id.photos_rv_item_add).visibility = View.GONE
                // DiskCacheStrategy.ALL keeps both the original file and the resized 200 by 200
                // result in the disk cache.
                GlideApp.with(context!!)
                    .load(image.path)
                    .apply(RequestOptions().override(200, 200))
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(itemView.findViewById<ImageView>(R.id.photos_rv_item))

                itemView.findViewById<ImageView>(R.id.photos_rv_item).setOnClickListener {
                    Log.d(logTag, "ViewHolder->bind->setOnClickListener")
                    listener?.onPhotoClick(adapterPosition)
                }

                itemView.findViewById<ImageView>(R.id.photos_rv_item).setOnLongClickListener {
                    Log.d(logTag, "ViewHolder->bind->setOnLongClickListener")
                    // Without a position (item being removed, layout pending) the press is ignored.
                    if (adapterPosition != RecyclerView.NO_POSITION)
                        listener?.onPhotoLongClick(adapterPosition, itemList[adapterPosition])
                    true
                }

            } else {
                Log.d(logTag, "ViewHolder->bind: ${image.path}")
                itemView.findViewById<View>(R.id.photos_rv_item_add).visibility = View.VISIBLE
                // A recycled holder may still carry a photo's pending load and long click.
                GlideApp.with(context!!).clear(itemView.findViewById<ImageView>(R.id.photos_rv_item))
                itemView.findViewById<ImageView>(R.id.photos_rv_item).setOnLongClickListener(null)
                // For the add tile, path holds the name of a drawable resource in the app's
                // package, not a file path.
                val id = itemView.resources.getIdentifier(image.path, "drawable", context?.packageName)
                val drawable = ContextCompat.getDrawable(context!!, id)
                itemView.findViewById<ImageView>(R.id.photos_rv_item).setImageDrawable(drawable)

                // Replaces any photo click listener left on a recycled holder.
                itemView.findViewById<ImageView>(R.id.photos_rv_item).setOnClickListener {
                    listener?.callMediaGet()
                }

            }

        }
    }

    /**
     * Надуваем view контейнера
     * @param viewType Тип контейнера
     * @return Новый контейнер с данным layout'ом
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.photos_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * @return Количество содержимых в адаптере данных
     */
    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * Заполнение данных в контейнер view (по позиции в списке)
     * @param holder Холдер, который надо заполнить соответсвенно его позиции в списке
     * @param position Позиция данного холдера в списке
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // bind reads adapterPosition itself.
        holder.bind()
    }
}
