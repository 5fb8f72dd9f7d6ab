/*
 * Robolectric tests that walk the add-car quiz screens in order and check what each step writes to
 * the settings and notes tables. Each test inserts a fresh car, opens one screen with open, and
 * then follows navigation with step, which takes the intent the previous activity started, checks
 * its target class and carID, and builds the next activity from it. settings and notes reduce rows
 * to their value strings, so a duplicate row shows up as a longer list. Views inside the calendar
 * sheet are found by walking the view tree with all.
 */
package com.valrivia.carpassport

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.maxkeppeler.sheets.calendar.CalendarSheet
import com.valrivia.carpassport.data.localDB.AppDatabase
import com.valrivia.carpassport.data.localDB.dataclasses.Car
import com.valrivia.carpassport.data.localDB.dataclasses.Settings
import com.valrivia.carpassport.presentation.car_unit.CarUnitActivity
import com.valrivia.carpassport.presentation.car_unit_full_info.CarUnitFullInfoActivity
import com.valrivia.carpassport.presentation.caradd.quiz.mileage_request.MileageRequestActivity
import com.valrivia.carpassport.presentation.caradd.quiz.service_interval.ServiceIntervalActivity
import com.valrivia.carpassport.presentation.caradd.quiz.service_request.ServiceRequestActivity
import com.valrivia.carpassport.presentation.caradd.quiz.use_frequency.UseFreqActivity
import com.valrivia.carpassport.presentation.garage.GarageActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.time.LocalDate
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** The add-car quiz (use frequency, service interval, last service, mileage) through the real screens. */
@RunWith(RobolectricTestRunner::class)
class QuizTest {
    @After fun tearDown() = closeDb()

    /** Runs block on the app's database off the main thread (Room refuses the main thread). */
    private fun <T> io(block: AppDatabase.() -> T): T = inDb(block)
    /**
     * Inserts a car and turns the returned row id into the Int id used in every extra.
     */
    private fun newCar() = io { daoCars().insertCar(Car(brand = "Lada", model = "Niva")) }.toInt()
    /**
     * carID always travels as a string; returnToActivity is added only when given, and it carries
     * the class name that ServiceIntervalActivity goes back to after an edit.
     */
    private fun <T : Activity> open(cls: Class<T>, carID: Int, returnTo: Class<*>? = null): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), cls).putExtra("carID", "$carID")
        returnTo?.let { intent.putExtra("returnToActivity", it.name) }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }
    /**
     * Polls until from has started another activity, then checks that it targets cls and passes
     * the same carID string before building it.
     */
    private fun <T : Activity> step(from: Activity, cls: Class<T>, carID: Int): T {
        var next: Intent? = null
        waitFor("${cls.simpleName}") { next = from.nextStarted(); next != null }
        assertEquals(cls.name, next!!.component!!.className)
        assertEquals("$carID", next!!.getStringExtra("carID"))
        return Robolectric.buildActivity(cls, next).setup().get()
    }
    /**
     * Values of every setting row with that name for the car, in DAO order; the tests expect
     * exactly one row per name.
     */
    private fun settings(id: Int, name: String) = io { daoSettings().getSettingByCarIDSetting(id, name) }.map { it.value }
    private fun notes(id: Int, name: String) = io { daoNotes().getNotesByCarIDAndName(id, name) }.map { it.value }
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    /**
     * Ten rounds of idling the main looper with a 20 ms sleep between them, about 200 ms, so work
     * finishing on other threads can post back before the asserts.
     */
    private fun settle() = repeat(10) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
    /**
     * Depth-first: the receiver itself if it matches type, then each child subtree in index order.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> =
        (if (type.isInstance(this)) listOf(type.cast(this)!!) else emptyList()) +
            ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all(type) } } ?: emptyList())

    @Test fun wholeQuizByMileageEndsOnTheDashboardAndTheGarageShowsKmLeft() {
        val id = newCar()
        val freq = open(UseFreqActivity::class.java, id)
        freq.click(R.id.use_freq_weekly)
        freq.click(R.id.useFreqActivity_submit_button)
        val interval = step(freq, ServiceIntervalActivity::class.java, id)
        interval.type(R.id.service_interval_value_field, "10000")
        interval.click(R.id.service_interval_submit_button)
        val request = step(interval, ServiceRequestActivity::class.java, id)
        val mileageField = request.findViewById<EditText>(R.id.service_request_custom_value_mileage)
        // The mileage field becomes visible only after the screen has loaded the interval type
        // saved one step earlier, so the test waits for it.
        waitFor("mileage mode") { mileageField.visibility == View.VISIBLE }
        mileageField.setText("50000")
        request.click(R.id.activity_service_request_submit_button)
        val mileage = step(request, MileageRequestActivity::class.java, id)
        mileage.type(R.id.mileageRequestInputField, "56000")
        mileage.click(R.id.mileageRequestInputFieldSubmitBtn)
        step(mileage, CarUnitActivity::class.java, id)

        assertEquals(listOf("weekly"), settings(id, "car_use_period"))
        assertEquals(listOf("mileage") to listOf("10000"), settings(id, "service_interval_type") to settings(id, "service_interval_value"))
        // The last service (50000) and the current mileage (56000) are stored as notes, not
        // settings.
        assertEquals(listOf("50000") to listOf("56000"), notes(id, "initial_service") to notes(id, "mileage"))
        val mileageNote = io { daoNotes().getNotesByCarIDAndName(id, "mileage") }.single()
        // The mileage note is stored with type_id 1 and group_id 1.
        assertEquals(listOf(1, 1), listOf(mileageNote.type_id, mileageNote.group_id))

        val garage = Robolectric.buildActivity(GarageActivity::class.java).setup().get()
        val rv = garage.findViewById<RecyclerView>(R.id.garage_rv)
        fun rowText(viewId: Int) = rv.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(viewId)?.text.toString()
        // Garage estimate: last service 50000 plus interval 10000 gives 60000, minus current 56000
        // leaves "4000 km" in the first row.
        waitFor("the estimate in the row") { rowText(R.id.activity_garage_item_next_service_value) == "4000 km" }
        assertEquals(garage.getString(R.string.next_service_through), rowText(R.id.activity_garage_item_next_service))
    }

    /**
     * Two passes, daily then rarely, on the same car.
     */
    @Test fun useFrequencyAgainUpdatesTheOneSettingRow() {
        val id = newCar()
        for (choice in listOf(R.id.use_freq_daily, R.id.use_freq_rarely)) {
            val a = open(UseFreqActivity::class.java, id)
            a.click(choice)
            a.click(R.id.useFreqActivity_submit_button)
            step(a, ServiceIntervalActivity::class.java, id)
        }
        // Only one row remains, holding the last choice, so the second submit updated the setting
        // instead of inserting another row.
        assertEquals(listOf("rarely"), settings(id, "car_use_period"))
    }

    @Test fun intervalByDateIsStoredInSecondsAndAnEditUpdatesTheRowsAndReturns() {
        val id = newCar()
        val a = open(ServiceIntervalActivity::class.java, id)
        a.click(R.id.service_interval_by_date)
        a.type(R.id.service_interval_value_field, "6")
        a.click(R.id.service_interval_submit_button)
        step(a, ServiceRequestActivity::class.java, id)
        // A date interval of 6 is stored in seconds, counting a month as 30 days: 6 * 30 * 86400 =
        // 15552000.
        assertEquals(listOf("date") to listOf("${6 * 30 * 86400}"), settings(id, "service_interval_type") to settings(id, "service_interval_value"))

        // With returnToActivity set, submitting goes back to CarUnitFullInfoActivity instead of
        // continuing the quiz, and the same two setting rows are overwritten.
        val edit = open(ServiceIntervalActivity::class.java, id, returnTo = CarUnitFullInfoActivity::class.java)
        edit.click(R.id.service_interval_by_mileage)
        edit.type(R.id.service_interval_value_field, "15000")
        edit.click(R.id.service_interval_submit_button)
        step(edit, CarUnitFullInfoActivity::class.java, id)
        assertEquals(listOf("mileage") to listOf("15000"), settings(id, "service_interval_type") to settings(id, "service_interval_value"))
    }

    @Test fun lastServiceByDateIsPickedInTheCalendarSheet() {
        val id = newCar()
        // Presetting the interval type to date makes the request screen open the calendar sheet on
        // its own.
        io { daoSettings().insertSetting(Settings(car_id = id, setting = "service_interval_type", value = "date")) }
        val a = open(ServiceRequestActivity::class.java, id)
        // The most recently added CalendarSheet, or null before it is attached.
        fun sheet() = a.supportFragmentManager.fragments.filterIsInstance<CalendarSheet>().lastOrNull()
        waitFor("the calendar sheet") { sheet()?.view != null }
        // Submitting before a date is picked saves nothing (it only opens the calendar again).
        a.click(R.id.activity_service_request_submit_button)
        settle()
        assertNull(a.nextStarted())
        assertTrue(notes(id, "initial_service").isEmpty())

        // Only shown day cells are searched, and the first whose label is "1" is tapped.
        val days = sheet()!!.requireView().all(View::class.java)
            .filter { it.id == com.maxkeppeler.sheets.calendar.R.id.dayContainer && it.isShown }
        days.first { it.findViewById<TextView>(com.maxkeppeler.sheets.calendar.R.id.day).text.toString() == "1" }.performClick()
        // The positive button container holds exactly one Button; single() fails otherwise.
        sheet()!!.requireView().findViewById<View>(com.maxkeppeler.sheets.core.R.id.btnPositiveContainer)
            .all(Button::class.java).single().performClick()
        step(a, CarUnitActivity::class.java, id)
        // The picked day is saved as an ISO date string: the 1st of the current month.
        assertEquals(listOf(LocalDate.now().withDayOfMonth(1).toString()), notes(id, "initial_service"))
    }

    @Test fun mileageThatIsEmptyShowsTheErrorAndSavesNothing() {
        val id = newCar()
        // Runs once with the submit button and once with the keyboard's Done action.
        for (byKeyboard in listOf(false, true)) {
            val a = open(MileageRequestActivity::class.java, id)
            if (byKeyboard) a.findViewById<EditText>(R.id.mileageRequestInputField).onEditorAction(EditorInfo.IME_ACTION_DONE)
            else a.click(R.id.mileageRequestInputFieldSubmitBtn)
            settle()
            val error = a.getString(R.string.value_mileage_error)
            // The error is looked for as text anywhere under the window's decor view, where the
            // snackbar is placed.
            assertTrue(a.window.decorView.all(TextView::class.java).any { it.text.toString() == error })
            assertNull(a.nextStarted())
            assertTrue(notes(id, "mileage").isEmpty())
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS) // the snackbar goes, so the next one shows
        }
    }
}
