/*
 * Tests the documents list (DocumentsActivity) and the add/edit screen (DocumentAddActivity) for
 * car 1. Rows are seeded through inDb, photo files are real PNGs in filesDir, and each screen is
 * opened with "carID" "1" and, when editing, "docID" as string extras. settle() is called after
 * every action, before views or the database are read. Results travel as in the app: the list
 * starts the add screen, the add screen starts the media selector, and the test hands each result
 * back with receiveResult using the starting intent. The add screen's photo grid holds one tile
 * per photo plus an add tile, so its counts run one above the photo count.
 */
package com.valrivia.carpassport

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.maxkeppeler.sheets.calendar.CalendarSheet
import com.valrivia.carpassport.data.localDB.AppDatabase
import com.valrivia.carpassport.data.localDB.dataclasses.Documents
import com.valrivia.carpassport.data.localDB.dataclasses.Photos
import com.valrivia.carpassport.presentation.camera.MediaGetSelectorActivity
import com.valrivia.carpassport.presentation.documents.DocumentAddActivity
import com.valrivia.carpassport.presentation.documents.DocumentsActivity
import com.valrivia.carpassport.presentation.photos.viewpager.PhotosFullscreenFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.YearMonth
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class DocumentsTest {
    /**
     * filesDir of this application holds the photo files.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Locale.ROOT keeps the yyyy-MM-dd pattern independent of the device locale, so strings parsed
     * into rows and formatted back compare equal to LocalDate's own text.
     */
    private val ymd = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)

    @After
    fun tearDown() {
        // Each test closes the database after it runs.
        closeDb()
    }



    /**
     * A blank 4x4 PNG is small but a real image, so code that decodes photos accepts it.
     */
    private fun png(): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    /**
     * Dates are optional, and a null start or end stays null in the row. The number is derived
     * from the name, so "Insurance" gets "N-Insurance".
     */
    private fun addDoc(name: String, start: String? = null, end: String? = null) = inDb {
        // Every document belongs to car 1, the id every screen is opened with.
        daoDocuments().insertDocument(Documents(car_id = 1, create_time = Date(), name = name, number = "N-$name",
            date_start = start?.let { ymd.parse(it) }, date_end = end?.let { ymd.parse(it) })).toInt()
    }

    /**
     * Writes the image first, then stores its path on a photo row tied to docId; the File is
     * returned so tests can check that it is deleted with the row.
     */
    private fun addPhoto(docId: Int, name: String): File {
        val file = File(app.filesDir, name).apply { writeBytes(png()) }
        inDb { daoPhotos().insertPhoto(Photos(car_id = 1, create_time = Date(), type_id = 0, group_id = 1, doc_id = docId, path = file.path)) }
        return file
    }

    private fun openList(): DocumentsActivity {
        val intent = Intent(app, DocumentsActivity::class.java).putExtra("carID", "1")
        // settle() runs after setup so that rows loaded off the main thread are bound before the
        // caller looks.
        return Robolectric.buildActivity(DocumentsActivity::class.java, intent).setup().get().also { settle() }
    }

    private fun openAdd(docId: Int? = null): DocumentAddActivity {
        val intent = Intent(app, DocumentAddActivity::class.java).putExtra("carID", "1")
        // Without a docId no "docID" extra is set, and the screen opens empty for a new document.
        docId?.let { intent.putExtra("docID", "$it") }
        return Robolectric.buildActivity(DocumentAddActivity::class.java, intent).setup().get().also { settle() }
    }

    /**
     * The !! fails at once if the row has not been laid out yet.
     */
    private fun row(a: Activity, pos: Int) = a.findViewById<RecyclerView>(R.id.documents_rv).findViewHolderForAdapterPosition(pos)!!.itemView
    /**
     * With photos, position n is the nth photo counting from 0; with none, position 0 is the add
     * tile.
     */
    private fun tile(a: Activity, pos: Int) = a.findViewById<RecyclerView>(R.id.document_add_photos_rv)
        .findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<ImageView>(R.id.photos_rv_item)
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()


    /**
     * Searches depth-first over all descendants, listing each matching view before those inside
     * it; it reaches views inside the calendar sheet by type or id.
     */
    private fun <T : View> ViewGroup.all(type: Class<T>): List<T> = (0 until childCount).flatMap {
        val c = getChildAt(it)
        (if (type.isInstance(c)) listOf(type.cast(c)!!) else emptyList()) + ((c as? ViewGroup)?.all(type) ?: emptyList())
    }

    @Test
    fun listShowsStoredDocumentsAndATapOpensOne() {
        val withPhoto = addDoc("Insurance", "2024-01-10", "2025-01-10")
        addPhoto(withPhoto, "ins.png")
        addDoc("PTS")
        val a = openList()
        // The helper text behind an empty list is hidden once rows exist.
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.bg_helper_documents_text).visibility)
        assertEquals("Insurance", text(row(a, 0), R.id.document_name))
        assertEquals("N-Insurance", text(row(a, 0), R.id.document_number))
        // The row's date is the end date, not the start.
        assertEquals("2025-01-10", text(row(a, 0), R.id.document_date))
        val addIcon = R.drawable.ic_add_photo
        // A row with photos shows something other than the add-photo icon; createdFromResId tells
        // which resource the drawable came from.
        assertNotEquals(addIcon, shadowOf(row(a, 0).findViewById<ImageView>(R.id.document_has_photos).drawable).createdFromResId)
        assertEquals(addIcon, shadowOf(row(a, 1).findViewById<ImageView>(R.id.document_has_photos).drawable).createdFromResId)
        // PTS has no dates, so its clock icon is hidden.
        assertEquals(View.INVISIBLE, row(a, 1).findViewById<View>(R.id.document_date_clock).visibility)

        a.findViewById<RecyclerView>(R.id.documents_rv).tapRow(0)
        // The tap starts the editor for a result, with both ids as strings.
        val next = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(DocumentAddActivity::class.java.name, next.component!!.className)
        assertEquals("$withPhoto", next.getStringExtra("docID"))
        assertEquals("1", next.getStringExtra("carID"))
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun addWithRangeAndPickedImageSavesTheDocumentAndItsPhoto() {
        val list = openList()
        // The FAB starts the add screen for a result; its intent is reused below to build the
        // screen and to answer the list.
        list.findViewById<FloatingActionButton>(R.id.addDocumentFAB).performClick()
        val addIntent = shadowOf(list).nextStartedActivityForResult.intent
        val a = Robolectric.buildActivity(DocumentAddActivity::class.java, addIntent).setup().get().also { settle() }
        a.findViewById<EditText>(R.id.document_add_autoCompleteTextView).setText("Insurance")
        a.findViewById<EditText>(R.id.document_add_docNum).setText("AB-1")

        // The date range through the calendar sheet: the 15th to the 20th of this month, then OK.
        a.findViewById<EditText>(R.id.document_add_date_range).requestFocus()
        // Focusing the range field opens a CalendarSheet fragment, and settle() lets it attach and
        // lay out.
        settle()
        val sheet = a.supportFragmentManager.fragments.filterIsInstance<CalendarSheet>().single()
        // Only day containers that are shown are kept, so day() picks among cells on screen.
        val days = (sheet.requireView() as ViewGroup).all(View::class.java).filter { it.id == com.maxkeppeler.sheets.calendar.R.id.dayContainer && it.isShown }
        // Picks the first shown cell whose label is n.
        fun day(n: Int) = days.first { (it.findViewById<TextView>(com.maxkeppeler.sheets.calendar.R.id.day)).text.toString() == "$n" }
        day(15).performClick()
        // The first tap sets the start of the range and the second sets the end.
        day(20).performClick()
        (sheet.requireView().findViewById<ViewGroup>(com.maxkeppeler.sheets.core.R.id.btnPositiveContainer)).all(Button::class.java).single().performClick()
        settle()
        val month = YearMonth.now()
        // The field shows the start, " - ", then the end, each in yyyy-MM-dd, the same form
        // LocalDate prints.
        assertEquals("${month.atDay(15)} - ${month.atDay(20)}", text(a, R.id.document_add_date_range))

        // The add tile opens the media selector; its library button asks the gallery (GetContent).
        tile(a, 0).performClick()
        // The add tile starts the media selector for a result.
        val mediaIntent = shadowOf(a).nextStartedActivityForResult.intent
        val selector = Robolectric.buildActivity(MediaGetSelectorActivity::class.java, mediaIntent).setup().get()
        selector.findViewById<Button>(R.id.mediaget_btn_library).performClick()
        val picked = Uri.parse("content://gallery.app/images/7")
        // The shadow resolver gets a stream for the picked uri, so reading it yields the PNG
        // bytes.
        shadowOf(app.contentResolver).registerInputStream(picked, png().inputStream())
        // The gallery's answer carries the picked uri as data, not as an extra.
        shadowOf(selector).receiveResult(shadowOf(selector).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picked))
        // The selector's own result is passed to the add screen with the intent that started it.
        shadowOf(a).receiveResult(mediaIntent, shadowOf(selector).resultCode, shadowOf(selector).resultIntent)
        settle()
        // One picked photo plus the add tile makes 2.
        assertEquals(2, a.photosRVAdapter!!.itemCount)

        a.findViewById<Button>(R.id.document_add_btn_save).performClick()
        settle()
        // single() also proves the save created exactly one document for car 1.
        val doc = inDb { daoDocuments().getDocumentsByCarID(1) }.single()
        assertEquals("Insurance", doc.name)
        assertEquals("AB-1", doc.number)
        assertEquals("${month.atDay(15)}", ymd.format(doc.date_start!!))
        assertEquals("${month.atDay(20)}", ymd.format(doc.date_end!!))
        val photo = inDb { daoPhotos().getPhotosByDocID(doc.id!!) }.single()
        // The row's path must point at a file that exists.
        assertTrue(File(photo.path!!).exists())
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertEquals("${doc.id}", shadowOf(a).resultIntent.getStringExtra("docID"))
        // The result hands back both ids as strings for the list to use.
        assertEquals("1", shadowOf(a).resultIntent.getStringExtra("carID"))

        // Back in the list: the new row with its photo and end date.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(a).resultIntent)
        settle()
        assertEquals("Insurance", text(row(list, 0), R.id.document_name))
        assertEquals("${month.atDay(20)}", text(row(list, 0), R.id.document_date))
        // The new row shows a photo thumbnail rather than the add-photo icon.
        assertNotEquals(R.drawable.ic_add_photo, shadowOf(row(list, 0).findViewById<ImageView>(R.id.document_has_photos).drawable).createdFromResId)
    }

    @Test
    fun editUpdatesTheSameDocumentAndKeepsItsPhoto() {
        val id = addDoc("Insurance", "2024-01-10", "2025-01-10")
        addPhoto(id, "ins.png")
        val a = openAdd(id)
        assertEquals("N-Insurance", text(a, R.id.document_add_docNum))
        a.findViewById<EditText>(R.id.document_add_docNum).setText("XY-9")
        a.findViewById<EditText>(R.id.document_add_description).setText("renewed")
        a.findViewById<Button>(R.id.document_add_btn_save).performClick()
        settle()
        val doc = inDb { daoDocuments().getDocumentsByCarID(1) }.single()
        // The same id proves the save updated the row rather than inserting a new one.
        assertEquals(id, doc.id)
        assertEquals("XY-9", doc.number)
        assertEquals("renewed", doc.description)
        // The end date was not touched in the form and survives the save.
        assertEquals("2025-01-10", ymd.format(doc.date_end!!))
        // The existing photo stays attached.
        assertEquals(1, inDb { daoPhotos().getPhotosByDocID(id) }.size)
        assertEquals("$id", shadowOf(a).resultIntent.getStringExtra("docID"))
    }

    @Test
    fun tapOpensPhotosFullScreenAtThatPhotoAndLongPressDeletesOne() {
        val id = addDoc("Insurance")
        addPhoto(id, "a.png")
        val second = addPhoto(id, "b.png")
        val a = openAdd(id)
        // Position 1 is the second photo, b.png.
        tile(a, 1).performClick()
        settle()
        // The fullscreen gallery is found by the tag "gallery".
        val gallery = a.supportFragmentManager.findFragmentByTag("gallery") as PhotosFullscreenFragment
        val pager = gallery.requireView().findViewById<ViewPager>(R.id.photos_fullscreen_viewpager)
        assertEquals(2, pager.adapter!!.count)
        // The pager opens on the tapped photo, index 1 of 2.
        assertEquals(1, pager.currentItem)
        // Dismissing the gallery before the long press keeps it out of the way of the next dialog.
        gallery.dismiss()
        settle()

        tile(a, 1).performLongClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // A long press asks delete_photo_sure first, and nothing is deleted before OK.
        assertEquals(a.getString(R.string.delete_photo_sure), shadowOf(dialog).message.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals(1, inDb { daoPhotos().getPhotosByDocID(id) }.size)
        // Deleting tile 1 removes b.png from disk as well as its row.
        assertFalse(second.exists())
        // One photo left plus the add tile keeps the count at 2.
        assertEquals(2, a.photosRVAdapter!!.itemCount)
    }

    @Test
    fun longPressWhileTheGridWaitsForItsLayoutIsIgnored() {
        val id = addDoc("Insurance")
        addPhoto(id, "a.png")
        val a = openAdd(id)
        // The tile's view is taken while it is laid out.
        val photo = tile(a, 0)
        // notifyDataSetChanged marks every item changed, so the grid waits for a new layout.
        a.photosRVAdapter!!.notifyDataSetChanged()
        photo.performLongClick()
        // The count stays at 2, one photo plus the add tile, so the long press deleted nothing.
        assertEquals(2, a.photosRVAdapter!!.itemCount)
    }

    @Test
    fun leavingAnEditedDocumentDropsThePhotoPickedThereWithItsRow() {
        val a = openAdd(addDoc("Insurance"))
        val picked = File(app.filesDir, "picked.png").apply { writeBytes(png()) }
        // Tile 0 is the add tile, since this document has no photos.
        a.pickPhotoThenLeave(tile(a, 0), picked)
        assertFalse(picked.exists())
        // Neither the file nor any photo row of car 1 remains.
        assertEquals(0, inDb { daoPhotos().getPhotos(1) }.size)
    }

    @Test
    fun confirmedSwipeDeletesTheDocumentWithItsPhotosAndFiles() {
        val id = addDoc("Insurance", "2024-01-10", "2025-01-10")
        val file = addPhoto(id, "ins.png")
        val other = addDoc("Other")
        // A second document with its own photo shows that the delete is limited to the swiped one.
        addPhoto(other, "other.png")
        val a = openList()
        val rv = a.findViewById<RecyclerView>(R.id.documents_rv)
        // Row 0 is Insurance, inserted first.
        rv.swipeRow(0)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The swipe only asks; nothing is deleted until OK.
        assertEquals(a.getString(R.string.delete_document_description), shadowOf(dialog).message.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals(listOf("Other"), inDb { daoDocuments().getDocumentsByCarID(1) }.map { it.name })
        assertEquals(0, inDb { daoPhotos().getPhotosByDocID(id) }.size)
        assertFalse(file.exists())
        // The other document's photo row is kept.
        assertEquals(1, inDb { daoPhotos().getPhotosByDocID(other) }.size)
        assertEquals(1, rv.adapter!!.itemCount)
        // the undated row left shows no date of its own, not the deleted one's
        assertEquals("", text(row(a, 0), R.id.document_date))
        // With no date, the clock icon is hidden too.
        assertEquals(View.INVISIBLE, row(a, 0).findViewById<View>(R.id.document_date_clock).visibility)
    }

    @Test
    fun rangeTextShowsStartAloneOrStartDashEnd() {
        // With only a start, the field shows just that date.
        assertEquals("2024-01-10", text(openAdd(addDoc("A", "2024-01-10")), R.id.document_add_date_range))
        // With both dates it shows the start, " - ", then the end.
        assertEquals("2024-01-10 - 2025-01-10", text(openAdd(addDoc("B", "2024-01-10", "2025-01-10")), R.id.document_add_date_range))
    }

    @Test
    fun backWarnsOnceAboutUnsavedChangesThenLeaves() {
        // No docID means a new, empty document.
        val unchanged = openAdd()
        unchanged.onBackPressed()
        // With nothing changed, one back press leaves.
        assertTrue(unchanged.isFinishing)

        val a = openAdd()
        a.findViewById<EditText>(R.id.document_add_autoCompleteTextView).setText("Insurance")
        a.onBackPressed()
        // After an edit, the first press only warns and stays.
        assertFalse(a.isFinishing)
        a.onBackPressed()
        // The second press leaves without saving.
        assertTrue(a.isFinishing)
        // Leaving still reports RESULT_OK with carID, even though no document was written.
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertEquals("1", shadowOf(a).resultIntent.getStringExtra("carID"))
        assertEquals(0, inDb { daoDocuments().getDocumentsByCarID(1) }.size)
    }
}
