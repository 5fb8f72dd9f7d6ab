/*
 * Robolectric tests for service records: the list, the add/edit form, picking or creating parts
 * for a record, editing a part with its photo, swipe deletes and the unsaved-changes back guard,
 * all at fixed screen qualifiers. setUp inserts one car, and every helper writes rows and builds
 * intents for that car id; part and service seed the tables, and service also links each given
 * part to the new record. Activities are built with string carID and optional serviceID extras,
 * then settled; results are handed back by hand with receiveResult, and dialogs are accepted
 * through confirm. Mileage units and currency follow the default locale, which tearDown restores
 * before closing the database.
 */
package com.valrivia.carpassport

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.maxkeppeler.sheets.calendar.CalendarSheet
import com.valrivia.carpassport.data.localDB.AppDatabase
import com.valrivia.carpassport.data.localDB.dataclasses.Car
import com.valrivia.carpassport.data.localDB.dataclasses.Notes
import com.valrivia.carpassport.data.localDB.dataclasses.Parts
import com.valrivia.carpassport.data.localDB.dataclasses.PartsType
import com.valrivia.carpassport.data.localDB.dataclasses.Photos
import com.valrivia.carpassport.data.localDB.dataclasses.Service
import com.valrivia.carpassport.presentation.parts.PartsActivity
import com.valrivia.carpassport.presentation.parts.PartsAddActivity
import com.valrivia.carpassport.presentation.service.ServiceActivity
import com.valrivia.carpassport.presentation.service.ServiceAddActivity
import com.valrivia.carpassport.presentation.service.parts.ServiceAddPartsActivity
import com.valrivia.carpassport.presentation.service.parts.ServiceAddPartsAddActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.YearMonth
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private var car = 0
    /**
     * Captured when the test instance is created, before any test changes it, so tearDown can put
     * it back.
     */
    private val locale = Locale.getDefault()

    @Before
    fun setUp() {
        car = inDb { daoCars().insertCar(Car(brand = "Lada")) }.toInt()
    }

    @After
    fun tearDown() {
        Locale.setDefault(locale)
        closeDb()
    }



    private fun part(name: String) = inDb {
        // Every seeded part is of type BODY with number "1" and manufacturer "M"; the new row id
        // is returned as an Int.
        daoParts().insertPart(Parts(car_id = car, type = PartsType.BODY.partType, name = name, number = "1", manufacturer = "M")).toInt()
    }

    /**
     * mileage may be null and cost may be empty, which the list renders as blank text; each vararg
     * part id is linked to the new record, whose id is returned.
     */
    private fun service(mileage: Int?, cost: String, finished: Boolean, vararg parts: Int) = inDb {
        val id = daoService().insertService(Service(car_id = car, mileage = mileage, sto_name = "STO", coast = cost, is_finished = finished)).toInt()
        parts.forEach { daoService().addPartForService(id, it) }
        id
    }

    /**
     * Runs the full lifecycle through setup, then settles so data loaded in the background is
     * bound before any assertion.
     */
    private fun <T : Activity> build(cls: Class<T>, intent: Intent) = Robolectric.buildActivity(cls, intent).setup().get().also { settle() }
    /**
     * serviceID is added only when given; without it, ServiceAddActivity starts a new record.
     */
    private fun <T : Activity> open(cls: Class<T>, serviceId: Int? = null) =
        build(cls, Intent(app, cls).putExtra("carID", "$car").apply { serviceId?.let { putExtra("serviceID", "$it") } })

    private fun rv(a: Activity, id: Int) = a.findViewById<RecyclerView>(id)
    /**
     * Text of one view in row pos of service_rv; the !! fails if that row is not laid out.
     */
    private fun text(a: Activity, pos: Int, id: Int) =
        rv(a, R.id.service_rv).findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<TextView>(id).text.toString()
    /**
     * Ids of the parts linked to a service.
     */
    private fun links(service: Int) = inDb { daoService().getServicesParts(service) }.map { it.id }


    /**
     * Accepts the latest AlertDialog, first checking its message when a string resource is given,
     * then settles so the positive action's work is finished.
     */
    private fun confirm(message: Int? = null) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        message?.let { assertEquals(app.getString(it), shadowOf(dialog).message.toString()) }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
    }

    /**
     * Collects matching descendants depth-first, without the receiver itself.
     */
    private fun <T : View> ViewGroup.all(type: Class<T>): List<T> = (0 until childCount).flatMap {
        val c = getChildAt(it)
        (if (type.isInstance(c)) listOf(type.cast(c)!!) else emptyList()) + ((c as? ViewGroup)?.all(type) ?: emptyList())
    }

    @Test
    fun listShowsStateWorksCountMileageAndCost() {
        val a = part("A"); val b = part("B")
        service(12000, "1500", true, a, b)
        service(null, "", false, a)
        val list = open(ServiceActivity::class.java)
        assertEquals(View.INVISIBLE, list.findViewById<View>(R.id.bg_helper_service_text).visibility)
        assertEquals(app.getString(R.string.service_complete), text(list, 0, R.id.service_is_finished))
        // Works count is plural for 2 and 0 and singular for 1; under the default US locale
        // mileage reads "mile" and cost reads "$".
        assertEquals("2 works", text(list, 0, R.id.service_works_count))
        assertEquals("12000 mile", text(list, 0, R.id.service_mileage))
        assertEquals("1500 $", text(list, 0, R.id.service_cost))
        assertEquals(app.getString(R.string.service_planned), text(list, 1, R.id.service_is_finished))
        assertEquals("1 work", text(list, 1, R.id.service_works_count))
        // A null mileage and an empty cost produce empty text, not "0".
        assertEquals("", text(list, 1, R.id.service_mileage))
        assertEquals("", text(list, 1, R.id.service_cost))
    }

    @Test
    fun outsideTheUsMileageIsInKmAndCostInTheLocalCurrency() {
        // Under Locale.GERMANY the same fields read "km" and "€".
        Locale.setDefault(Locale.GERMANY)
        service(800, "90", true)
        val list = open(ServiceActivity::class.java)
        assertEquals("0 works", text(list, 0, R.id.service_works_count))
        assertEquals("800 km", text(list, 0, R.id.service_mileage))
        assertEquals("90 €", text(list, 0, R.id.service_cost))
    }

    @Test
    fun addRecordWithPickedDateAndAPartCreatedOnTheWay() {
        val list = open(ServiceActivity::class.java)
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.bg_helper_service_text).visibility)
        list.findViewById<FloatingActionButton>(R.id.addServiceFAB).performClick()
        val addIntent = shadowOf(list).nextStartedActivityForResult.intent
        val add = build(ServiceAddActivity::class.java, addIntent)
        add.findViewById<EditText>(R.id.service_add_sto_name).setText("Garage 1")
        add.findViewById<EditText>(R.id.service_add_mileage).setText("5000")
        add.findViewById<EditText>(R.id.service_add_coast).setText("250")

        // The date through the calendar sheet: the 15th of this month, then OK.
        add.findViewById<EditText>(R.id.service_add_work_date).requestFocus()
        settle()
        val sheet = add.supportFragmentManager.fragments.filterIsInstance<CalendarSheet>().single()
        (sheet.requireView() as ViewGroup).all(View::class.java)
            .filter { it.id == com.maxkeppeler.sheets.calendar.R.id.dayContainer && it.isShown }
            .first { it.findViewById<TextView>(com.maxkeppeler.sheets.calendar.R.id.day).text.toString() == "15" }.performClick()
        sheet.requireView().findViewById<ViewGroup>(com.maxkeppeler.sheets.core.R.id.btnPositiveContainer).all(Button::class.java).single().performClick()
        settle()
        val day = YearMonth.now().atDay(15).toString()
        assertEquals(day, add.findViewById<EditText>(R.id.service_add_work_date).text.toString())

        // Add part -> the car's parts -> its button creates one -> it comes back into the record.
        add.findViewById<Button>(R.id.service_add_btn_add_part).performClick()
        val pickIntent = shadowOf(add).nextStartedActivityForResult.intent
        val pick = build(ServiceAddPartsActivity::class.java, pickIntent)
        pick.findViewById<FloatingActionButton>(R.id.fab_parts_add).performClick()
        val newIntent = shadowOf(pick).nextStartedActivityForResult.intent
        assertEquals(ServiceAddPartsAddActivity::class.java.name, newIntent.component!!.className)
        val create = build(ServiceAddPartsAddActivity::class.java, newIntent)
        create.findViewById<EditText>(R.id.parts_add_autoCompleteTextView).setText("Air filter")
        create.findViewById<EditText>(R.id.parts_add_docNum).setText("C-27")
        create.findViewById<EditText>(R.id.parts_add_manufacturer).setText("Mann")
        create.findViewById<android.widget.Spinner>(R.id.addpart_type).setSelection(1 + PartsType.CONSUMABLES.ordinal, false)
        settle()
        create.findViewById<Button>(R.id.parts_add_btn_save).performClick()
        settle()
        // Saving in the create screen writes the part straight to the table, and it is the car's
        // only part.
        val created = inDb { daoParts().getPartsByCarID(car) }.single()
        assertEquals(PartsType.CONSUMABLES.partType, created.type)
        // Once the create screen's result reaches it, the picker finishes and forwards that part
        // to the form.
        shadowOf(pick).receiveResult(newIntent, shadowOf(create).resultCode, shadowOf(create).resultIntent)
        settle()
        assertTrue(pick.isFinishing)
        shadowOf(add).receiveResult(pickIntent, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)
        settle()
        // consolidateData holds the form's pending part links before anything is saved.
        assertEquals(listOf(created.id), add.consolidateData.map { it.part_id })

        add.findViewById<Button>(R.id.service_add_btn_save).performClick()
        settle()
        val saved = inDb { daoService().getServicesByCarId(car) }.single()
        assertEquals(listOf("Garage 1", "250"), listOf(saved.sto_name, saved.coast))
        assertEquals(5000, saved.mileage)
        assertEquals(day, SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(saved.work_date!!))
        // The finished switch was never touched, so the record is saved as planned.
        assertFalse(saved.is_finished)
        assertEquals(listOf(created.id), links(saved.id!!))

        // After the add screen's result, the list reloads and shows the new record with its one
        // work.
        shadowOf(list).receiveResult(addIntent, shadowOf(add).resultCode, shadowOf(add).resultIntent)
        settle()
        assertEquals(View.INVISIBLE, list.findViewById<View>(R.id.bg_helper_service_text).visibility)
        assertEquals("1 work", text(list, 0, R.id.service_works_count))
        assertEquals("5000 mile", text(list, 0, R.id.service_mileage))
        assertEquals("250 $", text(list, 0, R.id.service_cost))
        val parts = open(PartsActivity::class.java)
        assertEquals("Air filter", parts.adapterRV.partsList.single().part.name)
    }

    @Test
    fun finishedRecordAboveTheCurrentMileageAsksAndSavesTheNewMileage() {
        // A current-mileage note of 10000, below the 15000 entered next.
        inDb { daoNotes().insertNote(Notes(car_id = car, create_time = Date(), type_id = 1, group_id = 1, name = "mileage", value = "10000")) }
        val add = open(ServiceAddActivity::class.java)
        add.findViewById<EditText>(R.id.service_add_sto_name).setText("Garage 2")
        add.findViewById<EditText>(R.id.service_add_mileage).setText("15000")
        add.findViewById<SwitchCompat>(R.id.service_add_is_finished).isChecked = true
        add.findViewById<Button>(R.id.service_add_btn_save).performClick()
        settle()
        // A finished record above the current mileage raises a km_update dialog before closing.
        assertEquals(app.getString(R.string.km_update), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
        confirm(R.string.current_mileage_greater_then_last)
        // Confirming adds a second mileage note instead of replacing the first.
        assertEquals(listOf("10000", "15000"), inDb { daoNotes().getNotesByCarIDAndName(car, "mileage") }.map { it.value!! }.sorted())
        val saved = inDb { daoService().getServicesByCarId(car) }.single()
        assertTrue(saved.is_finished)
        assertEquals(15000, saved.mileage)
        assertTrue(add.isFinishing)
    }

    @Test
    fun editPicksAnExistingPartSwipesAnotherOffAndRewritesTheLinks() {
        val old = part("Old"); val picked = part("Picked")
        val id = service(null, "10", true, old)
        val add = open(ServiceAddActivity::class.java, id)
        assertEquals("STO", add.findViewById<EditText>(R.id.service_add_sto_name).text.toString())
        add.findViewById<Button>(R.id.service_add_btn_add_part).performClick()
        val pickIntent = shadowOf(add).nextStartedActivityForResult.intent
        val pick = build(ServiceAddPartsActivity::class.java, pickIntent)
        val pickRv = rv(pick, R.id.parts_rv)
        // A long press on row 1 (the "Picked" part) opens PartsAddActivity for editing with its
        // partID, while a tap returns that partID as the picker's result.
        pickRv.longPressRow(1)
        val edit = shadowOf(pick).nextStartedActivityForResult.intent
        assertEquals(PartsAddActivity::class.java.name, edit.component!!.className)
        assertEquals("$picked", edit.getStringExtra("partID"))
        pickRv.tapRow(1)
        assertEquals("$picked", shadowOf(pick).resultIntent.getStringExtra("partID"))
        shadowOf(add).receiveResult(pickIntent, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)
        settle()
        // The picked part is appended after the record's existing link.
        assertEquals(listOf(old, picked), add.consolidateData.map { it.part_id })

        // Swiping row 0 and confirming removes "Old" from the pending links only; saving then
        // rewrites the stored links and updates the same record.
        rv(add, R.id.serviceAddPartsRecyclerView).swipeRow(0)
        confirm()
        assertEquals(listOf(picked), add.consolidateData.map { it.part_id })
        add.findViewById<Button>(R.id.service_add_btn_save).performClick()
        settle()
        assertEquals(listOf(picked), links(id))
        assertEquals(1, inDb { daoService().getServicesByCarId(car) }.size)
    }

    @Test
    fun editingAPartLoadsItAndItsPhotoAndSavesTheSamePart() {
        val id = part("Old")
        // A plain file stands in as the part's photo; only its deletion is checked.
        val file = java.io.File(app.filesDir, "old.png").apply { writeText("x") }
        inDb { daoPhotos().insertPhoto(Photos(car_id = car, create_time = Date(), type_id = 0, group_id = 1, part_id = id, path = file.path)) }
        val a = build(ServiceAddPartsAddActivity::class.java,
            Intent(app, ServiceAddPartsAddActivity::class.java).putExtra("carID", "$car").putExtra("partID", "$id"))
        assertEquals("Old", a.findViewById<EditText>(R.id.parts_add_autoCompleteTextView).text.toString())
        fun tile(pos: Int) = rv(a, R.id.parts_add_photos_rv).findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(R.id.photos_rv_item)
        tile(0).performLongClick()
        confirm(R.string.delete_photo_sure)
        assertFalse(file.exists())
        // After the photo is deleted, a long press on tile 0 opens no new dialog, so the latest
        // dialog is still the same one.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        tile(0).performLongClick()
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog())
        a.findViewById<EditText>(R.id.parts_add_docNum).setText("2")
        a.findViewById<Button>(R.id.parts_add_btn_save).performClick()
        settle()
        // Saving updates the same part id with the new number; no second part row is made.
        assertEquals(listOf(id to "2"), inDb { daoParts().getPartsByCarID(car) }.map { it.id to it.number })
    }

    @Test
    fun confirmedSwipeDeletesTheRecordAndItsLinks() {
        val p = part("A")
        val gone = service(1, "1", true, p)
        val kept = service(2, "2", false, p)
        val list = open(ServiceActivity::class.java)
        rv(list, R.id.service_rv).swipeRow(0)
        confirm(R.string.delete_service_description)
        // Only the swiped first record is deleted, along with its links; the kept record's link to
        // the same part stays.
        assertEquals(listOf(kept), inDb { daoService().getServicesByCarId(car) }.map { it.id })
        assertEquals(emptyList<Int>(), links(gone))
        assertEquals(listOf(p), links(kept))
        assertEquals(1, rv(list, R.id.service_rv).adapter!!.itemCount)
    }

    @Test
    fun backWarnsOnceAboutUnsavedChangesThenLeaves() {
        val unchanged = open(ServiceAddActivity::class.java)
        // With nothing typed, back finishes at once.
        unchanged.onBackPressed()
        assertTrue(unchanged.isFinishing)

        val a = open(ServiceAddActivity::class.java)
        a.findViewById<EditText>(R.id.service_add_sto_name).setText("X")
        // After an edit, the first back only warns and the second one leaves, saving no record.
        a.onBackPressed()
        assertFalse(a.isFinishing)
        a.onBackPressed()
        assertTrue(a.isFinishing)
        assertEquals(0, inDb { daoService().getServicesByCarId(car) }.size)
    }
}
