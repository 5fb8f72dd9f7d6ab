/*
 * Exercises LocalDB's callback-based calls the way the screens use them, the one-time seeding of
 * note groups and types, and the garage screen's permission callback. Every LocalDB call goes
 * through call(), which starts the call, waits for its callback and returns the value the callback
 * received. That makes each step finish before the next one reads the database. Direct row counts
 * go through inDb, and closeDb runs after every test.
 */
package com.valrivia.carpassport

import android.Manifest
import android.content.pm.PackageManager
import com.valrivia.carpassport.data.localDB.LocalDB
import com.valrivia.carpassport.data.localDB.dataclasses.Car
import com.valrivia.carpassport.data.localDB.dataclasses.Documents
import com.valrivia.carpassport.data.localDB.dataclasses.Notes
import com.valrivia.carpassport.data.localDB.dataclasses.Parts
import com.valrivia.carpassport.data.localDB.dataclasses.Photos
import com.valrivia.carpassport.data.localDB.dataclasses.Service
import com.valrivia.carpassport.data.localDB.dataclasses.Settings
import com.valrivia.carpassport.presentation.garage.GarageActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

/** The data layer's round trips as the screens make them, and the rules the start rests on. */
@RunWith(RobolectricTestRunner::class)
class LocalDBTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val local = LocalDB()

    @After fun tearDown() = closeDb()

    /** Runs an asynchronous LocalDB call and returns what its callback got. */
    private fun <T> call(block: ((T) -> Unit) -> Unit): T {
        // NONE means "no callback yet", so a callback that delivers null, as the Int? and list
        // calls may, still counts as an answer.
        var result: Any? = NONE
        block { result = it }
        // Compares by identity with the sentinel; waitFor keeps polling until the callback has
        // run.
        waitFor("callback") { result !== NONE }
        // The cast is unchecked, so a value of another type fails only where the caller uses it.
        @Suppress("UNCHECKED_CAST") return result as T
    }

    @Test fun roundTripsOfTheScreens() {
        // insertCar hands back the new car's ID, which every later row in this test refers to.
        val carID = call<Int?> { local.insertCar(ctx, Car(brand = "Ford", model = "Focus"), it) }!!
        assertEquals("Focus", call<List<Car>?> { local.getCars(ctx, it) }!!.single().model)

        val mileage = Notes(car_id = carID, create_time = Date(), type_id = 1, group_id = 1, name = "mileage", value = "1200")
        call<Boolean> { local.insertNote(ctx, mileage, it) }
        // insertNote fills in the id of the object it was given, not only the database row.
        assertTrue("the screen keeps the new note's id for a later edit", mileage.id != null)
        call<Boolean> { local.insertNote(ctx, Notes(car_id = carID, create_time = Date(), type_id = 0, group_id = 3, name = "tyres", value = "winter"), it) }
        // The car-wide query returns both notes whatever their type or group; the name query
        // returns only the matching one.
        assertEquals(2, call<List<Notes>?> { local.getNotesByCarID(ctx, carID, it) }!!.size)
        assertEquals("1200", call<List<Notes>?> { local.getNotesByCarIDAndName(ctx, carID, "mileage", it) }!!.single().value)

        call<Long> { local.addSetting(ctx, Settings(car_id = carID, setting = "service_interval_type", value = "mileage"), it) }
        val setting = call<List<Settings>?> { local.getSettingByCarIDSetting(ctx, carID, "service_interval_type", it) }!!.single()
        // updateSetting's callback takes no value, so it is wrapped to hand Unit to call().
        call<Unit> { cb -> local.updateSetting(ctx, setting.copy(value = "date")) { cb(Unit) } }
        assertEquals("date", call<List<Settings>> { local.getSettingByCarID(ctx, carID, it) }.single().value)

        // insertDocument returns a Long row ID, while Photos.doc_id takes an Int.
        val docID = call<Long> { local.insertDocument(ctx, Documents(car_id = carID, create_time = Date(), name = "Insurance"), it) }.toInt()
        call<Long?> { local.addPhoto(ctx, Photos(car_id = carID, create_time = Date(), type_id = 1, group_id = 1, doc_id = docID, path = "/p/1.jpg"), it) }
        assertEquals("Insurance", call<List<Documents>?> { local.getDocumentsByCarID(ctx, carID, it) }!!.single().name)
        assertEquals("/p/1.jpg", call<List<Photos>?> { local.getPhotosByDocID(ctx, docID, it) }!!.single().path)
        // The car's only photo belongs to the document, and getPhotos returns none of it.
        assertTrue(call<List<Photos>?> { local.getPhotos(ctx, carID, it) }!!.isEmpty())

        val partID = call<Long?> { local.insertPart(ctx, Parts(car_id = carID, name = "Oil filter", type = 6), it) }!!.toInt()
        val serviceID = call<Long> { local.addService(ctx, Service(car_id = carID, mileage = 1500, is_finished = true), it) }.toInt()
        // Links the part to the service; getPartsByServiceId reads parts through that link.
        call<Boolean> { local.addPartForService(ctx, partID, serviceID, it) }
        assertEquals("Oil filter", call<List<Parts>?> { local.getPartsByServiceId(ctx, serviceID, it) }!!.single().name)
        assertEquals(1500, call<List<Service>?> { local.getServiceByCarID(ctx, carID, it) }!!.single().mileage)
        // After deleteServicesParts the service has no linked parts left.
        call<Unit> { cb -> local.deleteServicesParts(ctx, serviceID) { cb(Unit) } }
        assertTrue(call<List<Parts>?> { local.getPartsByServiceId(ctx, serviceID, it) }!!.isEmpty())
    }

    @Test fun predefinedNoteGroupsAndTypesAreSeededOnce() {
        local.initPredefinedDBItems(ctx)
        // The first seeding is asynchronous; the wait ends once 10 types and 4 groups are stored.
        waitFor("seeded") { inDb { daoNotesTypes().getNotesTypes() }.size == 10 && inDb { daoNotesGroups().getNotesGroups() }.size == 4 }
        local.initPredefinedDBItems(ctx)
        // The second call gives nothing to wait for. The test idles about 20 times 20 ms, roughly
        // 400 ms, so a duplicate insert would land before the counts.
        repeat(20) { waitFor { true }; Thread.sleep(20) }
        assertEquals(4, inDb { daoNotesGroups().getNotesGroups() }.size)
        assertEquals(10, inDb { daoNotesTypes().getNotesTypes() }.size)
    }

    @Test fun permissionResultRunsTheStoredLambdaOnlyWhenGranted() {
        val activity = Robolectric.buildActivity(GarageActivity::class.java).setup().get()
        var runs = 0
        // With no permission missing at start, requestAppPermission runs the lambda straight away.
        activity.requestAppPermission { runs++ }
        assertEquals("nothing to ask at start: runs at once", 1, runs)
        val camera = arrayOf(Manifest.permission.CAMERA)
        // Request code 102 with a denial leaves the count at 1.
        activity.onRequestPermissionsResult(102, camera, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(1, runs)
        // The same code with a grant runs the stored lambda a second time.
        activity.onRequestPermissionsResult(102, camera, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(2, runs)
        // Delivering a result by hand grants nothing: the camera permission is still reported
        // missing.
        assertFalse(activity.permissionsHelper.checkPermission(activity, Manifest.permission.CAMERA))
    }

    /**
     * A private sentinel that no callback can return.
     */
    private companion object { val NONE = Any() }
}
