/*
 * Shows one car's full details as a list and lets the user edit some of them or open related
 * screens. On create it reads carID from the intent, attaches the adapter, then runs
 * presenter.observerZip on the io scheduler, whose callback replaces the adapter's rows. Row taps
 * are routed by the tapped view's tag: "call:" tags open an edit prompt, and any other tag is
 * treated as an activity class to start. Edits load or create a Notes record for this car, save
 * it, and write the value into the row's TextView. All subscriptions, including the presenter's,
 * are disposed in onDestroy.
 */
package com.valrivia.carpassport.presentation.car_unit_full_info

import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.valrivia.carpassport.R
import com.valrivia.carpassport.data.localDB.dataclasses.Notes
import com.valrivia.carpassport.presentation.base.BaseActivity
import com.valrivia.carpassport.presentation.documents.DocumentsItemsClickListener
import com.valrivia.carpassport.presentation.service.ServiceActivityAdapter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Date
import java.util.Locale

class CarUnitFullInfoActivity : BaseActivity(), CarUnitFullInfoView {

    private val presenter = CarUnitFullInfoPresenter()
    private val compositeDisposable = CompositeDisposable()
    val adapterRV = CarUnitFullInfoAdapter(this, mutableListOf())

    private var carID: String? = null

    /**
     * Requires onCreate to have stored a numeric carID; a missing extra or a non-numeric string
     * throws here.
     */
    override fun getCarID(): Int { return carID!!.toInt() }

    /**
     * The presenter hands its own DB subscriptions here, so onDestroy cancels them together with
     * this activity's.
     */
    override fun addCompositeDisposable(dbCall: Disposable) {
        compositeDisposable.add(dbCall)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_unit_full_info)
        presenter.setView(this)

        // get carID from intent
        carID = intent.getStringExtra("carID")
        Log.d(logTag, "Intent with extra data 'carID': ${carID}")

        // The adapter must be attached before loading starts, because the load callback only swaps
        // the adapter's data and notifies it.
        renderRV()     // render RecyclerView
        collectDataObserver()   // get info from DB and send data to Adapter
    }

    private fun collectDataObserver() {
        // The value this Observable emits is only logged; the rows reach the screen through the
        // observerZip callback instead.
        val dbCall = Observable.fromCallable {
            presenter.observerZip { itemsData ->
                Log.d(logTag, "collectDataObserver: $itemsData")
                val dataTemp = mutableListOf<MutableList<String?>>()
                // Each row keeps only its first three entries, so [a, b, c, d] becomes [a, b, c].
                // A null itemsData leaves dataTemp empty, which clears the list.
                itemsData?.forEach{ data ->
                    dataTemp.add(mutableListOf(data[0], data[1], data[2]))
                }

                // Replaces the whole list and triggers a full redraw rather than per-item updates.
                adapterRV.data = dataTemp
                adapterRV.notifyDataSetChanged()
            }
        }
            .doOnError { e -> Log.d(logTag, "calculateObserver -> doOnError: ${e.message}") }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response -> Log.d(logTag, "calculateObserver->response: $response") },
                { t -> Log.d(logTag, "calculateObserver->onFail: ${t.message}") }
            )
        compositeDisposable.add(dbCall)
    }

    private fun renderRV() {
        //----------------------------- Car Units RV Setup --------------------------------------
        val layoutRV = findViewById<RecyclerView>(R.id.carUnitFullInfoRV)

        // A staggered grid with one vertical span lays rows out as a plain vertical list.
        val manager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)

        // When called from onCreate the RecyclerView has no adapter yet, so this block is skipped.
        if (layoutRV.adapter != null) {
            (layoutRV.adapter as ServiceActivityAdapter).servicesList.clear()
            (layoutRV.adapter as ServiceActivityAdapter).notifyDataSetChanged()
        }

        layoutRV.layoutManager = manager
        layoutRV.adapter = adapterRV
        setupClickListener(layoutRV)
    }

    // Setup ClickListener
    private fun setupClickListener(layoutRV: RecyclerView) {
        layoutRV.addOnItemTouchListener(
            DocumentsItemsClickListener(layoutRV, intArrayOf(),object :
                DocumentsItemsClickListener.MyCustomClickListener {
                override fun clickShare(view: View, position: Int) {
                }

                //normal click
                override fun onClick(view: View, position: Int) {
                    Log.d(logTag, "short: $position with tag: ${view.tag}")

                    if (view.tag.toString().isEmpty()) return

                    // For a tag such as "call:vinUpdate", the text after the five-character prefix
                    // ("vinUpdate") picks the handler. An unknown operation does nothing.
                    if (view.tag.toString().subSequence(0,5) == "call:") {
                        val operation = view.tag.toString().subSequence(5, view.tag.toString().length)
                        if (operation == "vinUpdate") carUnitVINTap(view)
                        else if (operation == "licensePlateUpdate") carUnitLicensePlateTap(view)
                        else if (operation == "underConstruction") {showMessage(getString(R.string.under_construction), false, null)}
                        else if (operation == "mileageUpdate") mileageUpdatePrompt(view)
                    }
                    else {
                        var activityToStart: Class<*>? = null

                        try {
                            // Any other tag must be a fully qualified class name. On failure the
                            // exception is logged and activityToStart stays null, so nothing
                            // starts.
                            activityToStart = Class.forName(view.tag.toString())
                        }
                        catch (e: ClassNotFoundException) {
                            Log.d(logTag, e.message.toString())
                        }

                        Log.d(logTag, activityToStart.toString())

                        // start the activity named by the tag
                        if (activityToStart != null) {
                            // Passes this class's name under "returnToActivity" along with the
                            // carID. finish() then removes this screen, so it is not left behind
                            // the new one.
                            switchActivity(activityToStart, listOf(
                                listOf("returnToActivity", "com.valrivia.carpassport.presentation.car_unit_full_info.CarUnitFullInfoActivity"),
                                listOf("carID", carID!!))
                            )
                            finish()
                        } else Log.d(logTag, "Class.forName is NULL")
                    }
                }

                // processing long clicking
                override fun onLongClick(view: View, position: Int) {
                    Log.d(logTag, "long: $position")
                }
            })
        )
    }

    private fun mileageUpdatePrompt(viewItem: View) {
        val title = getString(R.string.enter_mileage_title)
        val message = getString(R.string.enter_mileage_message)
        val valueField = viewItem.findViewById<TextView>(R.id.car_unit_full_info_item_value)
        val db_note_name = "mileage"
        // Mileage allows at most six characters, with digits as the allowed set.
        val filters:Array<InputFilter> = arrayOf(InputFilter.LengthFilter(6), InputFilter.AllCaps())
        val allowedChars = "0123456789"

        setCarDataNotesInsertUpdate(title, message, valueField, db_note_name, filters, allowedChars)
    }

    private fun carUnitVINTap(viewItem: View) {
        val title = getString(R.string.enter_vin_title)
        val message = getString(R.string.enter_vin_message)
        val valueField = viewItem.findViewById<TextView>(R.id.car_unit_full_info_item_value)
        val db_note_name = "vin"
        val filters:Array<InputFilter> = arrayOf(InputFilter.LengthFilter(17), InputFilter.AllCaps())
        // A VIN is capped at 17 characters and upper-cased by AllCaps as it is typed.
        val allowedChars = "qazwsxedcrfvtgbyhnujmikolp0123456789"

        setCarDataNotesInsertUpdate(title, message, valueField, db_note_name, filters, allowedChars)
    }

    private fun carUnitLicensePlateTap(viewItem: View) {
        val title = getString(R.string.enter_license_plate_title)
        val message = getString(R.string.enter_license_plate_message)
        val valueField = viewItem.findViewById<TextView>(R.id.car_unit_full_info_item_value)
        val db_note_name = "license_plate"
        // A license plate is capped at nine characters. The allowed set lists letters in both
        // Cyrillic and Latin forms plus digits.
        val filters:Array<InputFilter> = arrayOf(InputFilter.LengthFilter(9), InputFilter.AllCaps())
        val allowedChars = "АВЕКМНОРСТУХABEKMHOPCTYX0123456789"

        setCarDataNotesInsertUpdate(title, message, valueField, db_note_name, filters, allowedChars)
    }

    /**
     * Looks up the notes named db_note_name for this car. If there are none, it builds a new Notes
     * with type_id 1, group_id 1 and a null value; otherwise it edits the last match. The prompt
     * is prefilled with the current value. On confirm it inserts or updates the note and then
     * shows the text in valueField: upper-cased after an insert, as entered after an update.
     */
    private fun setCarDataNotesInsertUpdate (title: String,
                                             message: String,
                                             valueField: TextView,
                                             db_note_name: String,
                                             filtersArray: Array<InputFilter>? = null,
                                             allowedChars: String? = null) {
        Log.d(logTag, "setCarDataNotesUpdate")

        localDB.getNotesByCarIDAndName(this, carID!!.toInt(), db_note_name) { noteDataFromDB ->
            var isNoteExist: Boolean
            var notesData: Notes

            isNoteExist = !noteDataFromDB.isNullOrEmpty()

            if (!isNoteExist) {
                notesData = Notes(car_id = carID!!.toInt(), create_time = Date(), edit_time = Date(),
                    type_id = 1, group_id = 1, name = db_note_name, value = null)
            }
            else notesData =noteDataFromDB!!.last().apply {
                edit_time = Date()
            }

            showPrompt(title, message,
                lambdaPos = { editTextResult ->
                    notesData.value = editTextResult

                    if (!isNoteExist) {
                        localDB.insertNote(this, notesData, callbackFun =
                        { dbInsertResult ->
                            valueField.text = editTextResult.uppercase(Locale.getDefault())
                        })
                    } else {
                        localDB.updateNote(this, notesData, callbackFun =
                        { dbInsertResult ->
                            valueField.text = editTextResult
                        })}},
                lambdaNeg = {}, predefinedText = notesData.value,
                filters = filtersArray, allowedChars = allowedChars)
        }
    }

    /**
     * Back just closes this screen without starting any other activity.
     */
    override fun onBackPressed() { finish() }

    override fun onDestroy() {
        // Disposing here cancels any DB call still pending, both the list load and the presenter's
        // calls, before the activity is torn down.
        compositeDisposable.dispose()
        super.onDestroy()
    }
}
