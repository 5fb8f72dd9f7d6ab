/*
 * Asks the user where a car's service schedule starts, as a mileage or a date depending on the
 * car's stored service_interval_type setting, and saves the answer as the car's initial_service
 * note before moving to the next screen. onCreate reads the carID, returnToActivity and
 * selectedDate extras. An asynchronous settings lookup then sets intervalType and shows either the
 * mileage field or the date field and picker. The IME action, the submit button and the calendar's
 * positive button each end in one of the two makeNote methods. Those methods share the note, carID
 * and returnToActivity fields, insert or update the note, then switch activity and finish.
 */
package com.valrivia.carpassport.presentation.caradd.quiz.service_request

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.valrivia.carpassport.R
import com.valrivia.carpassport.data.localDB.dataclasses.Notes
import com.valrivia.carpassport.presentation.base.BaseActivity
import com.valrivia.carpassport.presentation.garage.GarageActivity
import com.maxkeppeler.sheets.calendar.CalendarMode
import com.maxkeppeler.sheets.calendar.CalendarSheet
import com.maxkeppeler.sheets.calendar.SelectionMode
import com.maxkeppeler.sheets.calendar.TimeLine
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ServiceRequestActivity : BaseActivity(), ServiceRequestView {
    val presenterServiceRequest = ServiceRequestPresenter()
    var carID: String? = null
    var selectedDate: String? = null
    private var intervalType: String? = null
    /**
     * One pattern serves display, storage and parsing of the chosen date, so a yyyy-MM-dd string
     * round-trips between them.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    /**
     * carID is still null when this is built, so car_id starts null and is set in onCreate once
     * the extra is read; the value is filled in by whichever save method runs.
     */
    val note = Notes(
        null,
        carID?.toInt(),
        Date(),
        Date(),
        null,
        0,
        1,
        "initial_service",
        null,
        null
    )
    /**
     * Destination after a date save unless the returnToActivity extra names another fully
     * qualified class; the mileage path replaces it.
     */
    var returnToActivity: Class<*> = Class.forName("com.valrivia.carpassport.presentation.car_unit.CarUnitActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_request)
        presenterServiceRequest.setView(this)

        val etDate = findViewById<TextView>(R.id.service_request_custom_value_date)
        val etMileage = findViewById<EditText>(R.id.service_request_custom_value_mileage)

        carID = intent.getStringExtra("carID")
        Log.d(logTag, "Intent with extra data 'carID': $carID")
        // Without a car the note cannot be keyed, so the user goes to the garage and the return
        // stops the rest of setup.
        if (carID == null) {
            switchActivity(GarageActivity::class.java, null).also { finish() }
            return
        }
        note.car_id = carID?.toInt()

        val returnToActivityStr = intent.getStringExtra("returnToActivity")
        if(returnToActivityStr!=null) returnToActivity = Class.forName(returnToActivityStr)

        selectedDate = intent.getStringExtra("selectedDate")
        Log.d(logTag, "Intent with extra data 'selectedDate': $selectedDate")
        // With no date passed in, the date field shows a prompt instead of a value.
        if(selectedDate.isNullOrEmpty() && etDate != null) etDate.text = getString(R.string.select_date)


        // The newest (last) setting row decides the mode, and the callback expects a non-null,
        // non-empty list; any value other than "mileage" means date mode.
        localDB.getSettingByCarIDSetting(this, carID!!.toInt(), "service_interval_type", {
            intervalType = it!!.last().value
            if (it.last().value == "mileage") {
                if(etMileage != null) etMileage.visibility = View.VISIBLE
                if(etDate != null) etDate.visibility = View.GONE
                findViewById<EditText>(R.id.service_request_custom_value_mileage).also {
                    showKeyboard(it)
                }
                findViewById<TextView>(R.id.what_is_service).text = getString(R.string.service_request_mileage_text)
            } else {
                if(etMileage != null) etMileage.visibility = View.GONE
                if(etDate != null) etDate.visibility = View.VISIBLE
                findViewById<TextView>(R.id.what_is_service).text = getString(R.string.service_request_date_text)
                etDate?.setOnClickListener { v ->
                    // Blocks repeated taps while the calendar is opening
                    v.isEnabled = false
                    calendarShow()
                    Handler(Looper.getMainLooper()).postDelayed({ v.isEnabled = true }, 100)

                }
                // In date mode the picker opens straight away, without waiting for a tap on the
                // field.
                calendarShow()
            }
        })

        // Kotlin's infix and binds tighter than !=, so any action with a non-zero masked id saves:
        // Done is 6, and 6 and 0xff is 6, so it saves, while an unspecified action (0) is ignored.
        etMileage.setOnEditorActionListener { v, actionId, event ->
            if (actionId and EditorInfo.IME_MASK_ACTION != 0) {
                makeNoteWithMileageMaintenanceAndNext(note, etMileage?.text.toString())
                true
            } else {
                false
            }
        }

        // In date mode with nothing picked yet, submit reopens the picker rather than saving an
        // empty value.
        findViewById<Button>(R.id.activity_service_request_submit_button).setOnClickListener {
            // intervalType stays null until the settings lookup returns, so a submit before
            // then takes the date path.
            if (intervalType == "mileage") {
                makeNoteWithMileageMaintenanceAndNext(note, etMileage.text.toString())
            } else if (selectedDate.isNullOrEmpty()) {
                calendarShow()
            } else {
                makeNoteWithDateMaintenanceAndNext(note, selectedDate!!)
            }
        }
    }

    /**
     * Preselects the earlier pick or today, blocks future days and cannot be dismissed by tapping
     * outside; confirming a date saves it and leaves the screen without waiting for submit.
     */
    public fun calendarShow() {

        val selectedDateCalendar = Calendar.getInstance()
        if (selectedDate.isNullOrEmpty()) {
            selectedDateCalendar.time = Date()

        } else {
            // A date picked earlier is formatted with this same pattern, so it parses
            // back here.
            selectedDateCalendar.time = simpleDateFormat.parse(selectedDate)!!
        }

        // The title falls back to a blank string when no resource by that name resolves.
        val calendarTitle = getStringResourceByName("date") ?: ""
        val etDate = findViewById<TextView>(R.id.service_request_custom_value_date)
            val calendarSheet = CalendarSheet().build(this) {
                setCancelable(false)
                title(calendarTitle)
                calendarMode(CalendarMode.MONTH)
                disableTimeline(TimeLine.FUTURE)
                selectionMode(SelectionMode.DATE)
                setSelectedDate(selectedDateCalendar)
                navigationBarColorRes(R.color.Black)
                displayButtons(true)
                onPositive { date, dateEnd ->
                    if(etDate != null) etDate.text = simpleDateFormat.format(date.time)
                    // Stored in the same pattern that calendarShow parses, so reopening the picker
                    // preselects this day.
                    selectedDate = simpleDateFormat.format(date.time)
                    makeNoteWithDateMaintenanceAndNext(note, selectedDate!!)
                    Log.d(logTag, "CalendarSheet -> $date, $dateEnd")
                }
            }
            calendarSheet.setEnterTransition(R.anim.dialog_start)
            calendarSheet.setExitTransition(R.anim.dialog_end)
            calendarSheet.show()

    }

    private fun Context.hideKeyboard(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Always continues to the mileage question screen, whatever returnToActivity held before.
     */
    fun makeNoteWithMileageMaintenanceAndNext(note: Notes, mileage: String) {
        returnToActivity = Class.forName("com.valrivia.carpassport.presentation.caradd.quiz.mileage_request.MileageRequestActivity")
        note.value = mileage
        // With no existing initial_service note the passed note is inserted; otherwise only the
        // most recent one gets the new value and is updated, so a repeat visit rewrites it rather
        // than adding a record. Navigation and finish run only inside the insert or update
        // callback.
        localDB.getNotesByCarIDAndName(this, carID!!.toInt(), "initial_service", {
            Log.d(logTag, "onSave: $it")
            Log.d(logTag, "onSave: $note")
            if (it.isNullOrEmpty()) {
                localDB.insertNote(this, note, {
                    switchActivity(returnToActivity, listOf(listOf("carID", carID!!)))
                    finish()
                })
            } else {
                it.last().value = note.value
                localDB.updateNote(this, it.last(), {
                    switchActivity(returnToActivity, listOf(listOf("carID", carID!!)))
                    finish()
                })
            }
        })
    }

    /**
     * Same insert-or-update as the mileage path, but keeps the current returnToActivity, so the
     * destination is the intent's class or the default.
     */
    fun makeNoteWithDateMaintenanceAndNext(note: Notes, date: String) {
        note.value = date
        localDB.getNotesByCarIDAndName(this, carID!!.toInt(), "initial_service", {
            if (it.isNullOrEmpty()) {
                localDB.insertNote(this, note, {
                    switchActivity(returnToActivity, listOf(listOf("carID", carID!!)))
                    finish()
                })
            } else {
                it.last().value = note.value
                localDB.updateNote(this, it.last(), {
                    switchActivity(returnToActivity, listOf(listOf("carID", carID!!)))
                    finish()
                })
            }
        })
    }

    override fun onBackPressed() {
        //disabled
    }
}
