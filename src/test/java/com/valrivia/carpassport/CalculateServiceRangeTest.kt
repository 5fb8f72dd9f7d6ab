/*
 * Robolectric tests of CalculateServiceRange on rows inserted for a fresh car. One test goes by
 * mileage, with a finished service that has an engine-oil part as its baseline. The other goes by
 * date, with one service date still inside the interval and one already past it.
 */
package com.valrivia.carpassport

import com.valrivia.carpassport.data.localDB.dataclasses.Car
import com.valrivia.carpassport.data.localDB.dataclasses.Notes
import com.valrivia.carpassport.data.localDB.dataclasses.Parts
import com.valrivia.carpassport.data.localDB.dataclasses.PartsType
import com.valrivia.carpassport.data.localDB.dataclasses.Service
import com.valrivia.carpassport.data.localDB.dataclasses.Settings
import com.valrivia.carpassport.utils.CalculateServiceRange
import com.valrivia.carpassport.utils.CalculateServiceRangeResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.LocalDate
import kotlin.concurrent.thread

/** The next-service estimate on stored rows: km left, days left, or due now. */
@RunWith(RobolectricTestRunner::class)
class CalculateServiceRangeTest {
    @After fun tearDown() = closeDb()

    /**
     * Inserts the car, its two interval settings, the initial_service note and, if given, a
     * mileage note on a worker thread. The thread is joined before the car id is returned.
     */
    private fun car(type: String, interval: String, initialService: String, mileage: String? = null): Int {
        var id = 0
        thread {
            id = db().daoCars().insertCar(Car(brand = "Lada", model = "Niva")).toInt()
            db().daoSettings().insertSetting(Settings(car_id = id, setting = "service_interval_type", value = type))
            db().daoSettings().insertSetting(Settings(car_id = id, setting = "service_interval_value", value = interval))
            db().daoNotes().insertNote(Notes(car_id = id, type_id = 0, group_id = 1, name = "initial_service", value = initialService))
            mileage?.let { db().daoNotes().insertNote(Notes(car_id = id, type_id = 1, group_id = 1, name = "mileage", value = it)) }
        }.join()
        return id
    }

    private fun estimate(carID: Int): CalculateServiceRangeResult {
        var result: CalculateServiceRangeResult? = null
        // The result arrives through the callback after calculateObserver is called, which is why
        // waitFor is needed.
        CalculateServiceRange(RuntimeEnvironment.getApplication(), carID) { result = it }.calculateObserver()
        waitFor("the estimate") { result != null }
        return result!!
    }

    @Test fun byMileageCountsFromTheLatestFinishedOilService() {
        val id = car("mileage", "10000", initialService = "40000", mileage = "61000")
        // A finished service with an engine-oil part at 55000 km is the baseline, not the initial 40000.
        thread {
            val service = db().daoService().insertService(Service(car_id = id, mileage = 55000, is_finished = true)).toInt()
            val oil = db().daoParts().insertPart(Parts(car_id = id, type = PartsType.ENGINEOIL.partType, name = "5W-30")).toInt()
            db().daoService().addPartForService(service, oil)
        }.join()
        // 55000 + 10000 - 61000 = 4000 km left. Counting from the initial 40000 would give 40000 +
        // 10000 - 61000 = -11000.
        assertEquals(CalculateServiceRangeResult("mileage", "4000"), estimate(id))
    }

    @Test fun byDateCountsDaysFromTheEnteredLastServiceAndIsDueOnceItPasses() {
        // This is 180 days in seconds, 15552000, the unit in which a date interval is stored.
        val halfYear = "${180 * 86400}"
        val recent = estimate(car("date", halfYear, LocalDate.now().minusDays(30).toString()))
        assertEquals("date", recent.type)
        // 150 days left, less the part of today already gone (one day either way over a clock change).
        assertTrue(recent.value, recent.value.toInt() in 148..150)
        // A last service 200 days ago is 20 days past the 180-day interval, which must give type
        // unnecessary with value 0.
        assertEquals(CalculateServiceRangeResult("unnecessary", "0"),
            estimate(car("date", halfYear, LocalDate.now().minusDays(200).toString())))
    }
}
