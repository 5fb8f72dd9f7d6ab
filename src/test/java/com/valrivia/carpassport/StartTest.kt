/*
 * Drives the splash, the garage and car adding in Robolectric against the app's real Room
 * database, which tests seed through inDb and tearDown closes so each test starts empty. Screens
 * are built with buildActivity(...).setup(), and the intent a screen starts is read back with
 * nextStarted, polled through waitFor where background work comes first. An intent is only
 * recorded, not opened, so a flow goes on by building the next activity from the captured intent,
 * as the first test does from splash to garage to car adding.
 */
package com.valrivia.carpassport

import android.os.Environment
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valrivia.carpassport.data.localDB.dataclasses.Car
import com.valrivia.carpassport.data.localDB.dataclasses.Notes
import com.valrivia.carpassport.presentation.car_unit.CarUnitActivity
import com.valrivia.carpassport.presentation.caradd.CarAddActivity
import com.valrivia.carpassport.presentation.caradd.quiz.use_frequency.UseFreqActivity
import com.valrivia.carpassport.presentation.garage.GarageActivity
import com.valrivia.carpassport.presentation.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The start (splash), the garage and adding a car, through the real screens and database. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Runs after every test, including failed ones; closeDb lets leftover screen work settle
     * before the database is dropped.
     */
    @After fun tearDown() = closeDb()

    /**
     * Builds the splash and returns the intent it starts; waitFor throws an AssertionError after
     * about 5 s if none comes.
     */
    private fun splashTarget(): android.content.Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: android.content.Intent? = null
        waitFor("splash to move on") { next = splash.nextStarted(); next != null }
        return next!!
    }

    @Test fun emptyDatabaseEndsOnAddingACar() {
        val garageIntent = splashTarget()
        assertEquals(GarageActivity::class.java.name, garageIntent.component!!.className)
        assertEquals("1", garageIntent.getStringExtra("fromSplash"))
        // Built from the splash's intent so the garage gets the fromSplash extra; with no car
        // stored it is expected to go straight on to adding one.
        val garage = Robolectric.buildActivity(GarageActivity::class.java, garageIntent).setup().get()
        var next: android.content.Intent? = null
        waitFor("garage to go on") { next = garage.nextStarted(); next != null }
        assertEquals(CarAddActivity::class.java.name, next!!.component!!.className)
        // The splash unpacked the brand/model list that adding a car reads.
        val dir = garage.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        assertTrue(File(dir, "bm.json").readText().contains("\"models\""))
    }

    @Test fun storedCarOpensItsDashboard() {
        // insertCar gives the new row id as a Long; it is made an Int to match the carID extra,
        // which travels as a string.
        val id = inDb { daoCars().insertCar(Car(brand = "Audi", model = "A4")) }.toInt()
        val next = splashTarget()
        assertEquals(CarUnitActivity::class.java.name, next.component!!.className)
        assertEquals(id.toString(), next.getStringExtra("carID"))
    }

    @Test fun garageListsCarsAndOpensTheTappedOne() {
        inDb { daoCars().insertCar(Car(brand = "Audi", model = "A4")) }
        // The test expects this second car at adapter position 1, the row it checks and taps.
        val id = inDb { daoCars().insertCar(Car(car_name = "Family", brand = "Kia", model = "Rio")) }.toInt()
        inDb { daoNotes().insertNote(Notes(car_id = id, type_id = 1, group_id = 1, name = "license_plate", value = "A123BC")) }
        val garage = Robolectric.buildActivity(GarageActivity::class.java).setup().get()
        val rv = garage.findViewById<RecyclerView>(R.id.garage_rv)
        // The wait checks the plate text as well as the count, so the assertions below run only
        // once row 1 is bound with the note's value.
        waitFor("both rows with the plate") {
            rv.adapter!!.itemCount == 2 && rv.findViewHolderForAdapterPosition(1)?.itemView
                ?.findViewById<TextView>(R.id.text_licensePlate)?.text.toString() == "A123BC"
        }
        val row = rv.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Family", row.findViewById<TextView>(R.id.text_mark).text.toString())
        // Compared character for character, the two spaces after the slash included.
        assertEquals("Kia /  Rio", row.findViewById<TextView>(R.id.text_model).text.toString())
        // tapRow sends a real down and up at the row's centre and idles the main looper, so the
        // started intent can be read at once below.
        rv.tapRow(1)
        val next = garage.nextStarted()
        assertEquals(CarUnitActivity::class.java.name, next.component!!.className)
        assertEquals(id.toString(), next.getStringExtra("carID"))
    }

    @Test fun garageButtonOpensAddingACarAgainAfterComingBack() {
        inDb { daoCars().insertCar(Car(brand = "Audi", model = "A4")) }
        val screen = Robolectric.buildActivity(GarageActivity::class.java).setup()
        val garage = screen.get()
        garage.findViewById<Button>(R.id.garage_btn_add_car).performClick()
        assertEquals(CarAddActivity::class.java.name, garage.nextStarted().component!!.className)
        // Takes the garage to the background and back, as returning from car adding would; the
        // second click must still start the screen.
        screen.pause().stop().restart().start().resume()
        garage.findViewById<Button>(R.id.garage_btn_add_car).performClick()
        // nextStarted consumes the intent it returns, so this checks a fresh start; the safe calls
        // turn a missing start into a failed comparison with null.
        assertEquals(CarAddActivity::class.java.name, garage.nextStarted()?.component?.className)
    }

    @Test fun addingACarOffersBrandsAndModelsSavesItAndGoesOnToTheQuiz() {
        // Run first so the brand and model list is unpacked; its intent is not needed.
        splashTarget()
        val add = Robolectric.buildActivity(CarAddActivity::class.java).setup().get()
        val mark = add.findViewById<AutoCompleteTextView>(R.id.caradd_mark_autocomplete)
        val model = add.findViewById<AutoCompleteTextView>(R.id.caradd_model_autocomplete)
        waitFor("brands loaded") { mark.adapter != null && mark.adapter.count > 0 }
        mark.setText("BMW")
        // Read right after the brand is set: the list must hold BMW's models only, with Golf as a
        // model of another brand.
        val models = (0 until model.adapter.count).map { model.adapter.getItem(it).toString() }
        assertTrue(models.toString(), "X5" in models && "Golf" !in models)
        model.setText("X5")
        add.findViewById<Button>(R.id.caradd_btn_next).performClick()
        var next: android.content.Intent? = null
        waitFor("the quiz") { next = add.nextStarted(); next != null }
        assertEquals(UseFreqActivity::class.java.name, next!!.component!!.className)
        // single() also asserts that exactly one car has that id.
        val car = inDb { daoCars().getCarByID(next!!.getStringExtra("carID")!!.toInt()) }.single()
        assertEquals("BMW" to "X5", car.brand to car.model)
        assertTrue(car.add_time != null)
    }
}
