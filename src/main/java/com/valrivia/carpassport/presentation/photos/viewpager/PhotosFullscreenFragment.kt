/*
 * Full-screen dialog that pages through photos in a ViewPager and loads each page's image from its
 * stored path. The caller must put the photo list in the arguments as a serializable ArrayList of
 * Photos under "images" and the start index as an Int under "position".
 */
package com.valrivia.carpassport.presentation.photos.viewpager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.valrivia.carpassport.R
import com.valrivia.carpassport.data.localDB.dataclasses.Photos
import com.valrivia.carpassport.presentation.photos.GlideApp

/**
 * Shows the photos of the "images" argument full screen, one per page, starting at "position".
 */
class PhotosFullscreenFragment : DialogFragment() {

    private var images: ArrayList<Photos> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is set in onCreate, before the dialog is built, so the full-screen theme without a
        // title bar takes effect.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_photos_fullscreen, container, false)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        images = requireArguments().getSerializable("images") as ArrayList<Photos>
        val viewPager = view.findViewById<ViewPager>(R.id.photos_fullscreen_viewpager)
        viewPager.adapter = PhotosPagerAdapter()
        // This is set after the adapter is attached. ViewPager clamps a position past the last
        // photo.
        viewPager.currentItem = requireArguments().getInt("position")
        return view
    }

    inner class PhotosPagerAdapter : PagerAdapter() {
        override fun getCount(): Int = images.size

        /**
         * instantiateItem returns the ImageView itself as the page key. An identity check is
         * therefore enough here, and destroyItem can cast the key back to a View.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(container.context)
            GlideApp.with(this@PhotosFullscreenFragment).load(images[position].path).fitCenter().into(imageView)
            container.addView(imageView)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }
}
