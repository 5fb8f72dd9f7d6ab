/*
 * Robolectric tests that drive the photo gallery for car 1 through its real activities: seeded
 * photo rows, the add button leading to the media selector, a picked gallery image copied into app
 * storage, a tap opening the fullscreen pager, and a long press that deletes a row and its file.
 * Database work goes through io, so Room calls run off the main thread while the test waits for
 * the result. Each activity is built from the intent the previous screen started, and each result
 * is handed back by hand with receiveResult, so the order of those calls follows the real
 * navigation. The database is closed after every test.
 */
package com.valrivia.carpassport

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.valrivia.carpassport.data.localDB.dataclasses.Photos
import com.valrivia.carpassport.presentation.camera.MediaGetSelectorActivity
import com.valrivia.carpassport.presentation.photos.PhotosActivity
import com.valrivia.carpassport.presentation.photos.viewpager.PhotosFullscreenFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotosTest {
    /**
     * The Robolectric application, used for the external Pictures folder, the content resolver
     * shadow and string lookups.
     */
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = closeDb()

    /**
     * Submits block to a new single-thread executor and blocks on get(), so the caller gets
     * block's value, and any exception thrown inside comes back wrapped in an ExecutionException.
     */
    private fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable(block)).get()

    private fun jpeg(): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
    }.toByteArray()

    /**
     * Photo rows for car 1, read on the io thread.
     */
    private fun rows() = io { db().daoPhotos().getPhotos(1) }

    @Test
    fun galleryListsAddsPickedOpensFullScreenAndDeletes() {
        // A real JPEG on disk, so the seeded rows point at an existing file; it must survive the
        // later delete of the added photo.
        val stored = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_stored.jpg").apply { writeBytes(jpeg()) }
        io {
            val dao = db().daoPhotos()
            dao.insertPhoto(Photos(car_id = 1, create_time = Date(), type_id = 0, group_id = 1, path = stored.path))
            // The second row carries doc_id = 3; the gallery shows one item and rows() later
            // returns only two paths, so this document-linked row is left out of both.
            dao.insertPhoto(Photos(car_id = 1, create_time = Date(), type_id = 0, group_id = 1, doc_id = 3, path = stored.path))
        }
        val photos = Robolectric.buildActivity(PhotosActivity::class.java, Intent().putExtra("carID", "1")).setup().get()
        val rv = photos.findViewById<RecyclerView>(R.id.photos_rv)
        // Polls because the list fills after setup; once a photo is listed, the empty hint is
        // INVISIBLE rather than GONE.
        waitFor { rv.adapter!!.itemCount == 1 }
        assertEquals(View.INVISIBLE, photos.findViewById<View>(R.id.bg_helper_photos_text).visibility)

        // add: the media selector's library button, the gallery app's pick delivered to GetContent
        photos.findViewById<View>(R.id.photo_btn_add_photo).performClick()
        val selectorIntent = shadowOf(photos).nextStartedActivity
        assertEquals(MediaGetSelectorActivity::class.java.name, selectorIntent.component!!.className)
        val selector = Robolectric.buildActivity(MediaGetSelectorActivity::class.java, selectorIntent).setup().get()
        selector.findViewById<View>(R.id.mediaget_btn_library).performClick()
        val pick = shadowOf(selector).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        assertEquals("image/*", pick.type)
        val picked = Uri.parse("content://gallery.app/images/7")
        // Serves JPEG bytes for the fake content URI, so the selector can read the picked image
        // through the content resolver.
        shadowOf(app.contentResolver).registerInputStream(picked, ByteArrayInputStream(jpeg()))
        shadowOf(selector).receiveResult(pick, Activity.RESULT_OK, Intent().setData(picked))
        assertEquals(Activity.RESULT_OK, shadowOf(selector).resultCode)
        // The selector returns a file path in the "uri" extra, not the content URI; the next two
        // asserts check that the copy sits in external Pictures and has the JPEG's byte length.
        val path = shadowOf(selector).resultIntent.getStringExtra("uri")!!
        assertEquals(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.path, File(path).parent)
        assertEquals(jpeg().size.toLong(), File(path).length())
        // Passing the selector's result to the gallery adds a row, so the count goes from 1 to 2
        // and rows() lists the seeded path first and the new one second.
        shadowOf(photos).receiveResult(selectorIntent, Activity.RESULT_OK, shadowOf(selector).resultIntent)
        waitFor { rv.adapter!!.itemCount == 2 }
        assertEquals(listOf(stored.path, path), rows().map { it.path })

        // a tap opens the photos full screen at that photo
        ShadowLooper.idleMainLooper()
        rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.photos_rv_item).performClick()
        ShadowLooper.idleMainLooper()
        // The fullscreen pager is a fragment tagged "gallery"; its current item equals the tapped
        // adapter position, 1 here.
        val fullscreen = photos.supportFragmentManager.findFragmentByTag("gallery") as PhotosFullscreenFragment
        assertEquals(1, fullscreen.requireView().findViewById<ViewPager>(R.id.photos_fullscreen_viewpager).currentItem)
        // Dismisses and idles so the long press below reaches the list, not the pager.
        fullscreen.dismiss()
        ShadowLooper.idleMainLooper()

        // a long press asks, then removes the added photo's row and file
        rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.photos_rv_item).performLongClick()
        // The long press raises a confirm dialog showing delete_photo_sure; the positive button
        // performs the delete.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(app.getString(R.string.delete_photo_sure), shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits for both the adapter and the table to drop to one row; then only the added file is
        // gone, and the seeded file remains.
        waitFor { rv.adapter!!.itemCount == 1 }
        waitFor { rows().size == 1 }
        assertFalse(File(path).exists())
        assertTrue(stored.exists())
    }

    @Test
    fun emptyGalleryShowsHintAndNothingPickedAddsNothing() {
        val photos = Robolectric.buildActivity(PhotosActivity::class.java, Intent().putExtra("carID", "1")).setup().get()
        // With no rows, the hint becomes VISIBLE once loading finishes.
        waitFor { photos.findViewById<View>(R.id.bg_helper_photos_text).visibility == View.VISIBLE }

        photos.findViewById<View>(R.id.photo_btn_add_photo).performClick()
        val selectorIntent = shadowOf(photos).nextStartedActivity
        val selector = Robolectric.buildActivity(MediaGetSelectorActivity::class.java, selectorIntent).setup().get()
        selector.findViewById<View>(R.id.mediaget_btn_library).performClick()
        // RESULT_OK with null data: the selector toasts image_not_selected and stays open instead
        // of finishing.
        shadowOf(selector).receiveResult(shadowOf(selector).nextStartedActivity, Activity.RESULT_OK, null)
        assertEquals(app.getString(R.string.image_not_selected), ShadowToast.getTextOfLatestToast())
        assertFalse(selector.isFinishing)
        // Finishing without setting a result, then forwarding the selector's current code and
        // intent, makes the gallery toast shoot_canceled and add no row.
        selector.finish()
        shadowOf(photos).receiveResult(selectorIntent, shadowOf(selector).resultCode, shadowOf(selector).resultIntent)
        assertEquals(app.getString(R.string.shoot_canceled), ShadowToast.getTextOfLatestToast())
        assertEquals(0, rows().size)
    }
}
