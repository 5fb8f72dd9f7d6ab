/*
 * Covers the parts list and the add/edit part screen, including part photos and the links between
 * parts and services. Each test writes a car, parts and photo rows straight to the database, with
 * each photo also saved as a real PNG file so deletions can be checked on disk. It then opens a
 * screen with the car ID and an optional part ID as string extras. Results between screens are
 * passed back by hand with receiveResult, and deletions are confirmed through the latest alert
 * dialog.
 */
package com.valrivia.carpassport

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.valrivia.carpassport.data.localDB.AppDatabase
import com.valrivia.carpassport.data.localDB.dataclasses.Car
import com.valrivia.carpassport.data.localDB.dataclasses.Parts
import com.valrivia.carpassport.data.localDB.dataclasses.PartsType
import com.valrivia.carpassport.data.localDB.dataclasses.Photos
import com.valrivia.carpassport.data.localDB.dataclasses.Service
import com.valrivia.carpassport.presentation.parts.PartsActivity
import com.valrivia.carpassport.presentation.parts.PartsAddActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.time.Duration
import java.util.Date
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class PartsTest {
    private val app = RuntimeEnvironment.getApplication()
    private var car = 0

    @Before
    fun setUp() {
        // Each test starts with one car, which every part and photo row refers to.
        car = inDb { daoCars().insertCar(Car(brand = "Lada")) }.toInt()
    }

    @After
    fun tearDown() {
        closeDb()
    }



    /**
     * Stores a part directly, with number "N-" plus its name and Bosch as the default
     * manufacturer, and returns the new ID as an Int.
     */
    private fun part(name: String, type: PartsType, manufacturer: String = "Bosch") = inDb {
        daoParts().insertPart(Parts(car_id = car, create_time = Date(), type = type.partType, name = name,
            number = "N-$name", manufacturer = manufacturer)).toInt()
    }

    /**
     * Writes a 4 by 4 PNG to the app's files directory and a photo row for the part pointing at
     * it. The file is returned so a test can check it is deleted.
     */
    private fun photo(partId: Int): File {
        val file = File(app.filesDir, "p$partId.png")
        file.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        inDb { daoPhotos().insertPhoto(Photos(car_id = car, create_time = Date(), type_id = 0, group_id = 1, part_id = partId, path = file.path)) }
        return file
    }

    private fun <T : Activity> open(cls: Class<T>, partId: Int? = null): T {
        val intent = Intent(app, cls).putExtra("carID", "$car")
        // partID is put only when given; both extras are strings.
        partId?.let { intent.putExtra("partID", "$it") }
        return Robolectric.buildActivity(cls, intent).setup().get().also { settle() }
    }

    /**
     * Returns the bound view of a list row; the position must already be laid out, or the !!
     * throws.
     */
    private fun row(a: Activity, pos: Int) = a.findViewById<RecyclerView>(R.id.parts_rv).findViewHolderForAdapterPosition(pos)!!.itemView
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()


    @Test
    fun listShowsStoredPartsWithTypeLabelAndPhotoAndATapOpensOne() {
        val empty = open(PartsActivity::class.java)
        // With no parts the hint is VISIBLE; once parts exist it becomes INVISIBLE rather than
        // GONE.
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.bg_helper_parts_text).visibility)

        val oil = part("Oil filter", PartsType.ENGINEOIL, "Mann-Filter International GmbH")
        photo(oil)
        part("Brake pads front left side", PartsType.SUSPENSION)
        val a = open(PartsActivity::class.java)
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.bg_helper_parts_text).visibility)
        assertEquals("Oil filter", text(row(a, 0), R.id.part_name))
        assertEquals("N-Oil filter", text(row(a, 0), R.id.part_number))
        // The manufacturer is cut to its first 20 characters plus "...": "Mann-Filter Internat" is
        // exactly 20 characters.
        assertEquals("Mann-Filter Internat...", text(row(a, 0), R.id.part_manufacturer))
        assertEquals("Engine oil", text(row(a, 0), R.id.part_type))
        assertEquals("Suspension", text(row(a, 1), R.id.part_type))
        val addIcon = R.drawable.ic_add_photo
        // A part with a photo shows some other drawable than the add-photo icon; a part without
        // one shows that icon.
        assertNotEquals(addIcon, shadowOf(row(a, 0).findViewById<ImageView>(R.id.part_has_photos).drawable).createdFromResId)
        assertEquals(addIcon, shadowOf(row(a, 1).findViewById<ImageView>(R.id.part_has_photos).drawable).createdFromResId)

        // A long name is cut on screen only: binding again shows the same text and the part keeps its name.
        val shown = text(row(a, 1), R.id.part_name)
        // The name is cut after 18 characters: "Brake pads front l" plus "...".
        assertEquals("Brake pads front l...", shown)
        // Rebinding shows the same text only if the cut is made on the view and never written back
        // into the list item; otherwise the cut text would be cut again.
        a.adapterRV.notifyDataSetChanged()
        settle()
        assertEquals(shown, text(row(a, 1), R.id.part_name))
        // The adapter's item still holds the full name.
        assertEquals("Brake pads front left side", a.adapterRV.partsList[1].part.name)

        // A tap starts the edit screen for a result, with the part's ID as a string.
        a.findViewById<RecyclerView>(R.id.parts_rv).tapRow(0)
        val next = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(PartsAddActivity::class.java.name, next.component!!.className)
        assertEquals("$oil", next.getStringExtra("partID"))
    }

    @Test
    fun addPartWithTypeSavesItAndReturnsItsId() {
        val list = open(PartsActivity::class.java)
        list.findViewById<FloatingActionButton>(R.id.fab_parts_add).performClick()
        val addIntent = shadowOf(list).nextStartedActivityForResult.intent
        val a = Robolectric.buildActivity(PartsAddActivity::class.java, addIntent).setup().get().also { settle() }
        a.findViewById<EditText>(R.id.parts_add_autoCompleteTextView).setText("Tyre")
        a.findViewById<EditText>(R.id.parts_add_docNum).setText("205/55")
        a.findViewById<EditText>(R.id.parts_add_manufacturer).setText("Nokian")
        a.findViewById<EditText>(R.id.parts_add_description).setText("winter")
        // Spinner positions are one past the PartsType ordinals, so WHEELS is picked as 1 plus its
        // ordinal; false only turns off animation.
        a.findViewById<Spinner>(R.id.addpart_type).setSelection(1 + PartsType.WHEELS.ordinal, false)
        settle()
        a.findViewById<Button>(R.id.parts_add_btn_save).performClick()
        settle()

        val saved = inDb { daoParts().getPartsByCarID(car) }.single()
        assertEquals(listOf("Tyre", "205/55", "Nokian", "winter"), listOf(saved.name, saved.number, saved.manufacturer, saved.description))
        assertEquals(PartsType.WHEELS.partType, saved.type)
        // The result carries the saved part's ID and the car ID, both as strings.
        assertEquals("${saved.id}", shadowOf(a).resultIntent.getStringExtra("partID"))
        assertEquals("$car", shadowOf(a).resultIntent.getStringExtra("carID"))

        // Handing that result to the list makes it reload and show the new part with its type
        // label.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(a).resultIntent)
        settle()
        assertEquals("Wheels", text(row(list, 0), R.id.part_type))
    }

    @Test
    fun editShowsTheStoredTypeAndUpdatesTheSamePart() {
        // ENGINEOIL is stored as 9 though it is the first type: the spinner must still find it.
        val id = part("Oil", PartsType.ENGINEOIL)
        photo(id)
        val a = open(PartsAddActivity::class.java, id)
        // The spinner shows Engine oil, so the stored value 9 is matched to its type rather than
        // used as a position.
        assertEquals("Engine oil", a.findViewById<Spinner>(R.id.addpart_type).selectedView
            .findViewById<TextView>(R.id.activity_parts_add_part_type).text.toString())
        // One stored photo gives two tiles: the photo and the add tile.
        assertEquals(2, a.photosRVAdapter!!.itemCount)
        a.findViewById<EditText>(R.id.parts_add_docNum).setText("5W-40")
        a.findViewById<Button>(R.id.parts_add_btn_save).performClick()
        settle()
        val saved = inDb { daoParts().getPartsByCarID(car) }.single()
        assertEquals(id, saved.id)
        assertEquals("5W-40", saved.number)
        assertEquals(PartsType.ENGINEOIL.partType, saved.type)
        // Saving the edit leaves the part with its single photo row, adding none.
        assertEquals(1, inDb { daoPhotos().getPhotosByPartID(id) }.size)
    }

    private fun tile(a: Activity, pos: Int) = a.findViewById<RecyclerView>(R.id.parts_add_photos_rv)
        .findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<ImageView>(R.id.photos_rv_item)

    @Test
    fun longPressDeletesAPhotoAndTheAddTileThatTakesItsPlaceIsNoPhoto() {
        val id = part("Oil", PartsType.ENGINEOIL)
        val file = photo(id)
        val a = open(PartsAddActivity::class.java, id)
        // Long-pressing the photo tile asks for confirmation, and the positive button deletes it.
        tile(a, 0).performLongClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        // Both the file and its row are gone.
        assertFalse(file.exists())
        assertEquals(0, inDb { daoPhotos().getPhotosByPartID(id) }.size)
        // Position 0 is now the add tile; a long press on it opens no new dialog, so the latest
        // dialog is still the earlier one.
        tile(a, 0).performLongClick()
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun leavingAnEditedPartDropsThePhotoPickedThereWithItsRow() {
        val a = open(PartsAddActivity::class.java, part("Oil", PartsType.ENGINEOIL))
        val picked = File(app.filesDir, "picked.png").apply { writeText("x") }
        // A photo picked while editing is dropped when the screen is left: the file is removed and
        // no photo row remains for the car.
        a.pickPhotoThenLeave(tile(a, 0), picked)
        assertFalse(picked.exists())
        assertEquals(0, inDb { daoPhotos().getPhotos(car) }.size)
    }

    @Test
    fun confirmedSwipeDeletesThePartItsPhotosAndServiceLinks() {
        val gone = part("Oil", PartsType.ENGINEOIL)
        val file = photo(gone)
        val kept = part("Bulb", PartsType.ELECTRICITY)
        val service = inDb { daoService().insertService(Service(car_id = car, is_finished = true)) }.toInt()
        // The service links both parts, so the test can show that only the deleted part's link
        // goes.
        inDb { daoService().addPartForService(service, gone); daoService().addPartForService(service, kept) }
        val a = open(PartsActivity::class.java)
        a.findViewById<RecyclerView>(R.id.parts_rv).swipeRow(0)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(a.getString(R.string.delete_part_description), shadowOf(dialog).message.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        // Only the kept part remains, and the deleted part's photo rows and file are gone too.
        assertEquals(listOf(kept), inDb { daoParts().getPartsByCarID(car) }.map { it.id })
        assertEquals(0, inDb { daoPhotos().getPhotosByPartID(gone) }.size)
        assertFalse(file.exists())
        // The service keeps its link to the other part.
        assertEquals(listOf(kept), inDb { daoService().getServicesParts(service) }.map { it.id })
        // The list drops the swiped row without being reopened.
        assertEquals(1, a.adapterRV.itemCount)
    }

    @Test
    fun backWarnsOnceAboutUnsavedChangesThenLeaves() {
        val unchanged = open(PartsAddActivity::class.java)
        // With nothing changed, one back press leaves.
        unchanged.onBackPressed()
        assertTrue(unchanged.isFinishing)

        val a = open(PartsAddActivity::class.java)
        a.findViewById<EditText>(R.id.parts_add_autoCompleteTextView).setText("Tyre")
        // After a name is typed, the first back press only warns.
        a.onBackPressed()
        assertFalse(a.isFinishing)
        a.onBackPressed()
        assertTrue(a.isFinishing)
        // Leaving still returns the car ID in the result, and nothing has been saved.
        assertEquals("$car", shadowOf(a).resultIntent.getStringExtra("carID"))
        assertEquals(0, inDb { daoParts().getPartsByCarID(car) }.size)
    }
}
