/*
 * Drives the car's full-info screen in Robolectric against a database filled through DashDb, which
 * is reset after each test. Each test stores a car with its notes, settings, parts and services,
 * then opens the activity with the car's ID. Because the rows load asynchronously, it waits until
 * the list holds all 14 rows before reading them. The rows are read from the adapter's data as
 * label-value pairs keyed by localized string resources, so the checks do not depend on the
 * screen's language.
 */
package com.valrivia.carpassport

import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.valrivia.carpassport.data.localDB.dataclasses.Parts
import com.valrivia.carpassport.data.localDB.dataclasses.Service
import com.valrivia.carpassport.data.localDB.dataclasses.Settings
import com.valrivia.carpassport.presentation.car_unit_full_info.CarUnitFullInfoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class FullInfoTest {
    @After fun tearDown() = DashDb.reset()

    /**
     * Stores the two settings rows the interval rows show: the kind ("mileage" or "date") and the
     * amount, both as strings.
     */
    private fun interval(carID: Int, type: String, value: String) = DashDb.io {
        daoSettings().insertSetting(Settings(car_id = carID, setting = "service_interval_type", value = type))
        daoSettings().insertSetting(Settings(car_id = carID, setting = "service_interval_value", value = value))
    }

    private fun open(carID: Int): CarUnitFullInfoActivity {
        val a = Robolectric.buildActivity(CarUnitFullInfoActivity::class.java, DashDb.intent(CarUnitFullInfoActivity::class.java, carID)).setup().get()
        // Waits until the adapter holds all 14 rows, so the reads below and the fixed positions
        // used later (5 for the VIN, 13 for the interval) are in place.
        DashDb.idleUntil("rows listed") { a.adapterRV.data.size == 14 }
        return a
    }

    /** label -> value of the listed rows */
    private fun rows(a: CarUnitFullInfoActivity) = a.adapterRV.data.associate { it[0] to it[1] }

    @Test
    fun listsTheStoredValuesAndSavesAnEnteredVin() {
        val carID = DashDb.car("Lada", "Vesta")
        DashDb.note(carID, "license_plate", "A123BC77")
        DashDb.note(carID, "mileage", "1000")
        // With two mileage notes the row must show the later one, 2000, not 1000.
        DashDb.note(carID, "mileage", "2000")
        DashDb.note(carID, "initial_service", "500")
        interval(carID, "mileage", "15000")
        // One part and one finished service, so each count row reads 1.
        DashDb.io {
            daoParts().insertPart(Parts(car_id = carID, create_time = Date(), name = "Filter", type = 1))
            daoService().insertService(Service(car_id = carID, create_time = Date(), sto_name = "Shop", is_finished = true))
        }
        val a = open(carID)
        val r = rows(a)
        fun s(id: Int) = a.getString(id)
        assertEquals("Lada", r[s(R.string.brand)])
        assertEquals("Vesta", r[s(R.string.model)])
        // With no VIN note stored, the row shows a dash.
        assertEquals("-", r[s(R.string.VIN)])
        assertEquals("A123BC77", r[s(R.string.license_plate)])
        assertEquals("1", r[s(R.string.services_count)])
        assertEquals("1", r[s(R.string.parts_count)])
        assertEquals("2000", r[s(R.string.mileage)])
        assertEquals("500", r[s(R.string.initialService)])
        assertEquals(s(R.string.service_interval_type_mileage), r[s(R.string.service_interval_type)])
        assertEquals("15000", r[s(R.string.service_interval_value)])

        val rv = a.findViewById<RecyclerView>(R.id.carUnitFullInfoRV)
        // Tapping the VIN row opens a text prompt, which is answered in lower case.
        DashDb.tap(rv, 5) // VIN
        DashDb.answerPrompt("xta21700000000009")
        // The save runs asynchronously, so the test waits for the note before reading it.
        DashDb.idleUntil("VIN saved") { DashDb.notes(carID, "vin").isNotEmpty() }
        val vin = DashDb.notes(carID, "vin").single()
        // The stored VIN is upper-cased and filed with type 1 and group 1, with a creation time
        // set.
        assertEquals("XTA21700000000009", vin.value)
        assertEquals(1, vin.type_id)
        assertEquals(1, vin.group_id)
        assertNotNull(vin.create_time)
        val vinRow = rv.findViewHolderForAdapterPosition(5)!!.itemView
        // The row already on screen takes the saved VIN without the activity being reopened.
        DashDb.idleUntil("VIN shown") { vinRow.findViewById<TextView>(R.id.car_unit_full_info_item_value).text.toString() == "XTA21700000000009" }

        // the interval rows open the quiz step, which returns here
        rv.scrollToPosition(13)
        // The scroll above lays out row 13 so it has a view holder to tap. The tap hands over to
        // the interval step and finishes this screen.
        DashDb.tap(rv, 13)
        val next = shadowOf(a).nextStartedActivity
        assertEquals("com.valrivia.carpassport.presentation.caradd.quiz.service_interval.ServiceIntervalActivity", next.component!!.className)
        // The step learns where to come back through the returnToActivity extra, and the car ID
        // travels as a string.
        assertEquals(CarUnitFullInfoActivity::class.java.name, next.getStringExtra("returnToActivity"))
        assertEquals("$carID", next.getStringExtra("carID"))
        assertTrue(a.isFinishing)
    }

    @Test
    fun aDateIntervalReadsInMonthsWithTheWordFormForTheCount() {
        // DeclensionSolver: _1 for 1, 21 ..; _3 for 2-4; _2 for 0 and 5-20
        mapOf(1 to R.string.months_noun_1, 3 to R.string.months_noun_3, 12 to R.string.months_noun_2, 21 to R.string.months_noun_1)
            .forEach { (months, noun) ->
                val carID = DashDb.car("Lada", "Vesta")
                // Each month count gets a fresh car and stores months times 2592000: 12 months
                // stores 31104000, which the row shows back as "12" with the _2 word form.
                interval(carID, "date", "${months * 2592000}")
                val a = open(carID)
                val r = rows(a)
                assertEquals(a.getString(R.string.service_interval_type_date), r[a.getString(R.string.service_interval_type)])
                assertEquals("$months ${a.getString(noun)}", r[a.getString(R.string.service_interval_value)])
            }
    }
}
