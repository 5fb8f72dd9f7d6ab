/*
 * Shows one car's stored photos in a three-column grid, adds a photo returned by a media selector
 * activity, and deletes a photo after a confirmation dialog. The car id comes from the "carID"
 * intent extra, and every database call converts it with toInt. imageList is the same ArrayList
 * the adapter reads, so each change here is followed by notifyDataSetChanged. Photos load from
 * localDB in onCreate, new ones arrive through the result launcher registered in onStart, and the
 * adapter reports taps back through the PhotosView methods.
 */
package com.valrivia.carpassport.presentation.photos

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrivia.carpassport.R
import com.valrivia.carpassport.data.localDB.dataclasses.Photos
import com.valrivia.carpassport.presentation.base.BaseActivity
import com.valrivia.carpassport.presentation.camera.MediaGetSelectorActivity
import com.valrivia.carpassport.presentation.photos.viewpager.PhotosFullscreenFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.io.File
import java.util.Date

class PhotosActivity : BaseActivity(), PhotosView {

    /**
     * Null when the intent has no "carID" extra; loadImages and handleResultData then return
     * without doing anything.
     */
    private var carID: String?  = null
    /**
     * Stays null until the first onStart, so the safe call in the add button's listener launches
     * nothing before then.
     */
    private var mediaGet: ActivityResultLauncher<Intent>? = null

    var galleryAdapter: PhotosImageAdapter? = null
    /**
     * Passed by reference to the adapter, which holds no copy, so items added or removed here are
     * what the grid shows after the next notifyDataSetChanged.
     */
    var imageList = ArrayList<Photos>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photos)

        carID = intent.getStringExtra("carID")
        Log.d(logTag, "Intent with extra data 'carID': $carID")

        val photosRV: RecyclerView = findViewById(R.id.photos_rv)
        photosRV.layoutManager = GridLayoutManager(this, 3)
        galleryAdapter = PhotosImageAdapter(imageList)
        // Points the adapter's callbacks at this activity, so grid taps reach onClick and
        // onLongClick.
        galleryAdapter!!.listener = this
        photosRV.adapter = galleryAdapter
        // list
        loadImages()



        // +add photo
        val btnAddPhoto : FloatingActionButton = findViewById(R.id.photo_btn_add_photo)
        btnAddPhoto.setOnClickListener {
            // The inherited isActivitySwitching flag is set here and cleared only in the result
            // callback, so repeated taps while the selector opens launch it once.
            if(isActivitySwitching) return@setOnClickListener
            else isActivitySwitching = true
            mediaGet?.launch(Intent(this, MediaGetSelectorActivity::class.java))
        }

    }

    // hide/show bg_helper_photos_ico, bg_helper_photos_text & bg_helper_photos_arrow
    fun toggleBgHelper(mode: Boolean) {
        // true shows the three empty-list helper views; false makes them INVISIBLE, which keeps
        // their layout space. Callers pass imageList.size <= 0, so the helpers show only when
        // there are no photos.
        val view = findViewById<ImageView>(R.id.bg_helper_photos_ico)
        val text = findViewById<TextView>(R.id.bg_helper_photos_text)
        val arrow = findViewById<ImageView>(R.id.bg_helper_photos_arrow)
        if (mode) {
            view.visibility = View.VISIBLE
            text.visibility = View.VISIBLE
            arrow.visibility = View.VISIBLE
        }else{
            view.visibility = View.INVISIBLE
            text.visibility = View.INVISIBLE
            arrow.visibility = View.INVISIBLE
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered on the first start only; the registration lasts until destroy.
        if (mediaGet != null) return
        mediaGet = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            isActivitySwitching = false
            if (result.resultCode == RESULT_OK) {
                // There are no request codes
                val uri : Uri? = result.data?.getStringExtra("uri")?.let { it -> Uri.parse(it) }
                handleResultData(uri)
            } else {
                // Any result other than RESULT_OK shows the shoot_canceled message.
                showMessage(getString(R.string.shoot_canceled), true, null)
            }
        }
    }

    // load photos from localDB
    private fun loadImages() {
        if (carID == null) return

        // Results are appended to imageList without clearing it first. A null result adds nothing
        // but still refreshes the grid, so with 0 photos the helper becomes visible.
        localDB.getPhotos(applicationContext, carID!!.toInt()) { all ->
            Log.d(logTag, "loadImages: all $all")
            all?.forEach {
                imageList.add(it)
                Log.d(logTag, "loadImages: " + it.path)
            }
            galleryAdapter?.notifyDataSetChanged()
            toggleBgHelper(imageList.size <= 0)
        }
    }

    /** PhotosView interface **/
    // short click on item
    override fun onClick(position: Int) {
        // Passes the whole list and the tapped position, so the fullscreen fragment can open at
        // that photo.
        val bundle = Bundle()
        bundle.putSerializable("images", imageList)
        bundle.putInt("position", position)
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        val galleryFragment = PhotosFullscreenFragment()
        galleryFragment.arguments = bundle
        galleryFragment.show(ft, "gallery")
    }

    // long click on item
    override fun onLongClick(position: Int, photoItem: Photos) {
        // Only the positive button deletes; the cancel lambda is empty, so "No" leaves everything
        // unchanged.
        basicAlert(position, {
            Log.d(logTag, "Delete photo ID: $photoItem")
            // The database record is deleted first. Its callback then removes the file at the
            // photo's path and the list entry at the position captured when the item was
            // long-pressed.
            localDB.deletePhoto(this, photoItem) {
                photoItem.path?.let { path -> File(path).delete() }
                imageList.removeAt(position)
                // Removing the last photo brings the empty-list helpers back.
                if (imageList.size == 0) toggleBgHelper(true)
                galleryAdapter?.notifyDataSetChanged()
            }
        }, {})
    }
    // confirm alert dialog
    private fun basicAlert(position: Int, successLambda: () -> Unit, cancelLambda: () -> Unit){
        // The positive button runs successLambda and the negative button runs cancelLambda. Title
        // and message come from string resources.
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.delete_title))
        builder.setMessage(getString(R.string.delete_photo_sure))
        builder.setPositiveButton(getString(R.string.btn_text_ok)) { _, _ ->
            successLambda()
        }
        builder.setNegativeButton(getString(R.string.btn_text_no)) { _, _ ->
            cancelLambda()
        }
        builder.show()
    }


    private fun handleResultData(uri: Uri?) {
        Log.d(logTag, "handleResultData")
        if (carID == null) return

        if (uri != null) {

            // New record: stamped with the current time, type_id 0 and group_id 1. It stores
            // uri.path, which is only the path component of the returned URI.
            val newPhoto = Photos(
                car_id = carID!!.toInt(),
                create_time = Date(),
                type_id = 0,
                group_id = 1,
                path = uri.path
            )

            localDB.addPhoto(applicationContext, newPhoto){
                // The id returned by addPhoto is converted with toInt. If it is null, the photo is
                // still added to the list and keeps its default id.
                if (it != null) newPhoto.id = it.toInt()
                imageList.add(newPhoto)
                toggleBgHelper(imageList.size <= 0)
                galleryAdapter?.notifyDataSetChanged()
                Log.d(logTag, "handleResultData->localDB added")
            }
            Log.d(logTag, "handleResultData->uri.path: " + uri.path)

        }
    }

    override fun onBackPressed() {
        // Back press just finishes this screen.
        finish()
    }

}
