/*
 * Shows one car's screen. It reads the car id from the launching intent, loads the car and its
 * notes through localDB callbacks, and fills the header and the mileage, VIN and license plate
 * fields. Tapping a field opens a showPrompt dialog. Confirmed text is saved as a Notes row with
 * insertNote or updateNote, and the in-memory carNotesData list is patched in the save callback so
 * the copy buttons and later dialogs see the new value. CarUnitPresenter supplies note lookups and
 * the bubble grid, whose entries each name an activity to open. Collapsing the app bar drives the
 * MotionLayout header.
 */
package com.valrivia.carpassport.presentation.car_unit

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrivia.carpassport.R
import com.valrivia.carpassport.data.localDB.dataclasses.Car
import com.valrivia.carpassport.data.localDB.dataclasses.Notes
import com.valrivia.carpassport.presentation.about.AboutActivity
import com.valrivia.carpassport.presentation.base.BaseActivity
import com.valrivia.carpassport.presentation.car_unit_full_info.CarUnitFullInfoActivity
import com.valrivia.carpassport.presentation.caradd.CarAddActivity
import com.valrivia.carpassport.presentation.garage.GarageActivity
import com.valrivia.carpassport.utils.CutoutImage
import com.valrivia.carpassport.presentation.garage.GarageRecyclerClickListener
import com.google.android.material.appbar.AppBarLayout
import java.util.Date
import java.util.Locale

/**
 * Implements CarUnitView for the presenter, which receives this activity in onCreate before any
 * lookup or bubble request is made.
 */
class CarUnitActivity : BaseActivity(), CarUnitView{

    private val presenterCarUnit = CarUnitPresenter()
    private var carData: Car? = null
    /**
     * Stays null until the notes query answers. Until then the copy buttons find nothing, and new
     * notes are saved to the database but not added here, because the calls use ?.add.
     */
    internal var carNotesData: MutableList<com.valrivia.carpassport.data.localDB.dataclasses.Notes>? = null
    private var carID: String? = null
    private var backPressed = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_car_unit)
        presenterCarUnit.setView(this)

        // The id arrives as a string extra and is converted with toInt wherever a query or a new
        // Notes row needs a number.
        carID = intent.getStringExtra("carID")
        Log.d(logTag, "Intent with extra data 'carID': $carID")
        // Without an id no car can be loaded, so the user is sent to car creation and this screen
        // is closed.
        if (carID == null){
            switchActivity(CarAddActivity::class.java, null)
            finish() // Закрываем активити АВТО
        }

        initRecycler()
        // Runs asynchronously through localDB callbacks, so the fields keep their layout defaults
        // until the callbacks fire.
        getCarInfo(carID?.toInt())

        findViewById<ImageView>(R.id.car_unit_btn_full_info).setOnClickListener{
            switchActivityNew(CarUnitFullInfoActivity::class.java, listOf(listOf("carID", carID!!)))
        }

        findViewById<Button>(R.id.carUnitAboutBtn).setOnClickListener{
            switchActivityNew(AboutActivity::class.java, null)
        }

        /**
         * Кнопка перехода в Гараж из Авто
         */
        findViewById<ImageView>(R.id.navigation_btn).setOnClickListener {
            // The inherited isActivitySwitching flag stops a double tap from starting
            // GarageActivity twice before finish takes effect.
            if(isActivitySwitching) return@setOnClickListener
            isActivitySwitching = true
            val intent = Intent(this, GarageActivity::class.java)
            intent.putExtra("carID", carID)
            startActivity(intent)
            finish() // Закрываем активити АВТО
        }

        findViewById<TextView>(R.id.car_unit_mileage).setOnClickListener {
            // A short tap passes 0 and a long press passes 1. For mileage, 0 appends a new reading
            // and 1 edits the latest one.
            carUnitMileageTap(0)
        }
        findViewById<TextView>(R.id.car_unit_mileage).setOnLongClickListener {
            carUnitMileageTap(1)
            return@setOnLongClickListener true
        }
        findViewById<TextView>(R.id.car_unit_mileage_value). setOnClickListener {
            carUnitMileageTap(0)
        }
        findViewById<TextView>(R.id.car_unit_mileage_value). setOnLongClickListener {
            carUnitMileageTap(1)
            return@setOnLongClickListener true
        }
        findViewById<ImageView>(R.id.car_unit_mileage_value_copy). setOnClickListener {
            // Mileage copies the latest reading through getLastNote. VIN and plate use getNote,
            // because setCarDataNotesInsertUpdate creates at most one note per name through this
            // screen.
            val textData = presenterCarUnit.getLastNote(carNotesData, "mileage")
            // If no note exists yet, nothing is copied and no message is shown.
            if(textData != null) {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText(getString(R.string.mileage), textData.value)
                clipboard.setPrimaryClip(clip)
                showMessage(getString(R.string.copied_to_clipboard), true) {}
            }
        }

        findViewById<TextView>(R.id.car_unit_VIN).setOnClickListener {
            carUnitVINTap(0)
        }
        findViewById<TextView>(R.id.car_unit_VIN).setOnLongClickListener {
            carUnitVINTap(1)
            return@setOnLongClickListener true
        }
        findViewById<TextView>(R.id.car_unit_VIN_value).setOnClickListener {
            carUnitVINTap(0)
        }
        findViewById<TextView>(R.id.car_unit_VIN_value).setOnLongClickListener {
            carUnitVINTap(1)
            return@setOnLongClickListener true
        }
        findViewById<ImageView>(R.id.car_unit_VIN_value_copy). setOnClickListener {
            val textData = presenterCarUnit.getNote(carNotesData, "vin")
            if(textData != null) {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText(getString(R.string.VIN), textData.value)
                clipboard.setPrimaryClip(clip)
                showMessage(getString(R.string.copied_to_clipboard), true) {}
            }
        }

        findViewById<TextView>(R.id.car_unit_license_plate).setOnClickListener {
            carUnitLicensePlateTap(0)
        }
        findViewById<TextView>(R.id.car_unit_license_plate).setOnLongClickListener {
            carUnitLicensePlateTap(1)
            return@setOnLongClickListener true
        }
        findViewById<TextView>(R.id.car_unit_license_plate_value).setOnClickListener {
            carUnitLicensePlateTap(0)
        }
        findViewById<TextView>(R.id.car_unit_license_plate_value).setOnLongClickListener {
            carUnitLicensePlateTap(1)
            return@setOnLongClickListener true
        }
        findViewById<ImageView>(R.id.car_unit_license_plate_value_copy). setOnClickListener {
            val textData = presenterCarUnit.getNote(carNotesData, "license_plate")
            if(textData != null) {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText(getString(R.string.license_number), textData.value)
                clipboard.setPrimaryClip(clip)
                showMessage(getString(R.string.copied_to_clipboard), true) {}
            }
        }

        val binding: View = findViewById(R.id.car_unit_coordinator_layout)
        val myMotionLayout = binding.findViewById<MotionLayout>(R.id.motion_layout)
        val myMotionLayoutHeaderBackground = binding.findViewById<CutoutImage>(R.id.background)
        // Выполняем иницализацию полученных View через findViewById со ссылкой на binding
        // Устанавливаем слушатель на изменения смещения AppBarLayout с колбэком
        val myAppBarLayout: AppBarLayout = binding.findViewById(R.id.appbar_layout)
        myAppBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBar, verticalOffset ->
            val seekPosition = -verticalOffset / appBar.totalScrollRange.toFloat()
            myMotionLayout.progress = seekPosition

            val progressPercent = (seekPosition * 100).toInt()
            myMotionLayoutHeaderBackground.setTranslationProgress(progressPercent)
        })

        // Read once, before any insets arrive, so each inset pass adds the top inset to the
        // original minimum height rather than to a height that has already grown.
        val desiredToolbar = myMotionLayout.minHeight
        ViewCompat.setOnApplyWindowInsetsListener(myMotionLayout){
                _, insets: WindowInsetsCompat ->
            val insetTopHeight = insets.systemWindowInsetTop
            myMotionLayout.minimumHeight = desiredToolbar + insetTopHeight
            // In the collapsed set, guidelines are measured from the bottom: inset sits the
            // toolbar height up, and collapsed_top sits the toolbar height plus the top inset up.
            myMotionLayout.getConstraintSet(R.id.collapsed).apply {
                setGuidelineEnd(R.id.inset, desiredToolbar)
                setGuidelineEnd(R.id.collapsed_top, insetTopHeight + desiredToolbar)
            }
            myMotionLayout.getConstraintSet(R.id.expanded).apply {
                // In the expanded set, collapsed_top is measured from the top edge, so the header
                // content starts below the top inset.
                setGuidelineBegin(R.id.collapsed_top, insetTopHeight)
            }
            // Returning the insets unchanged lets other views handle them too.
            insets
        }

        val scrV = findViewById<NestedScrollView>(R.id.car_unit_nested_scroll)
        // Together with requestChildFocus, this makes the screen open scrolled to the top instead
        // of jumping to a focused child.
        scrV.scrollTo(0, 0)
        scrV.parent.requestChildFocus(scrV, scrV)
    }

    @Suppress("DEPRECATION")
    override fun finish() {
        super.finish()
        // Overridden so every finish, including those from listeners and getCarInfo, plays the
        // garage transition.
        overridePendingTransition(R.anim.activity_garage_back, R.anim.activity_garage_front)
    }

    private fun carUnitMileageTap(isLong: Int){
        val title = getString(R.string.enter_mileage_title)
        val message = "${getString(R.string.enter_mileage_message)}:"
        val valueField = findViewById<TextView>(R.id.car_unit_mileage_value)
        val db_note_name = "mileage"
        val filters: Array<InputFilter> = arrayOf()
        // Mileage accepts digits only. The empty filter array means no length cap and no forced
        // upper case.
        val validation_template = "0123456789"
        setCarMileageDialog(title, message, valueField, db_note_name, isLong, filters, validation_template)
    }

    private fun carUnitVINTap(isLong: Int){
        val title = getString(R.string.enter_vin_title)
        val message = getString(R.string.enter_vin_message)
        val valueField = findViewById<TextView>(R.id.car_unit_VIN_value)
        val db_note_name = "vin"
        // The VIN is capped at 17 characters. The allowed-character template lists lowercase
        // letters and digits only.
        val filters: Array<InputFilter> = arrayOf(InputFilter.LengthFilter(17), InputFilter.AllCaps())
        // AllCaps не работает корректно с ошибкой валидации. Сделал преобразование текста вручную.
        val validation_template = "qazwsxedcrfvtgbyhnujmikolp0123456789"
        setCarDataNotesInsertUpdate(title, message, valueField, db_note_name, isLong, filters, validation_template)
    }

    private fun carUnitLicensePlateTap(isLong: Int){
        val title = getString(R.string.enter_license_plate_title)
        val message = getString(R.string.enter_license_plate_message)
        val valueField = findViewById<TextView>(R.id.car_unit_license_plate_value)
        val db_note_name = "license_plate"
        // The plate is capped at 9 characters and forced to upper case. The allowed set is the
        // escaped characters, then the listed Latin capitals, then the digits.
        val filters: Array<InputFilter> = arrayOf(InputFilter.LengthFilter(9), InputFilter.AllCaps())
        val validation_template = "\u0410\u0412\u0415\u041a\u041c\u041d\u041e\u0420\u0421\u0422\u0423\u0425ABEKMHOPCTYX0123456789"
        setCarDataNotesInsertUpdate(title, message, valueField, db_note_name, isLong, filters, validation_template)
    }

    /**
     * Keeps one note per name. A short tap on an existing value does nothing, a long tap edits it,
     * and any tap creates the note when none exists yet.
     */
    private fun setCarDataNotesInsertUpdate(title: String, message: String, valueField: TextView, db_note_name: String,
                                            longShortClick: Int, filtersArray: Array<InputFilter>? = null, allowedChars: String? = null){
        Log.d(logTag, "setCarDataNotesUpdate")
        val existingNote = presenterCarUnit.getNote(carNotesData, db_note_name)

        if (existingNote != null && longShortClick == 0) return

        // A new row carries the car id, the current date and db_note_name. Its value stays null
        // until the prompt is confirmed, so the dialog opens empty.
        val notesData = if(existingNote == null) {
            Notes(null, carID!!.toInt(), Date(), null, null,
                1, 1, db_note_name, null, null)

        } else {
            // The edit time is stamped before the prompt opens, so it is set whether or not the
            // user confirms.
            existingNote.edit_time = Date()
            existingNote
        }

        showPrompt(title, message, {textEditResult ->
            notesData.value = textEditResult
            if(existingNote == null) {
                // On insert the field shows the text upper-cased with the default locale. On
                // update the text is shown as entered.
                localDB.insertNote(this, notesData){
                    valueField.text = textEditResult.uppercase(Locale.getDefault())
                    // The row is appended only after the database callback runs, so the cache
                    // reflects only rows that were stored.
                    carNotesData?.add(notesData)
                }
            }else {
                localDB.updateNote(this, existingNote){
                    valueField.text = textEditResult
                    // Entries whose id matches are replaced, so later getNote calls and the copy
                    // button return the edited value.
                    carNotesData?.forEachIndexed { i, data ->
                        if(data.id == notesData.id){
                            carNotesData!!.set(i, notesData)
                        }
                    }
                }
            }
        },{}, notesData.value, filtersArray, allowedChars)
    }

    /**
     * Mileage keeps a history. A short tap always inserts a new reading. A long tap edits the
     * latest reading, or inserts the first one if none exists.
     */
    private fun setCarMileageDialog(title: String, message: String, valueField: TextView, db_note_name: String,
                                    longShortClick: Int, filtersArray: Array<InputFilter>? = null, allowedChars: String? = null){
        Log.d(logTag, "setCarMileageDialog")
        val lastNote = presenterCarUnit.getLastNote(carNotesData, db_note_name)
        // A fresh row is prepared up front so both insert branches have something to store when
        // lastNote is absent.
        var notesData = Notes(null, carID!!.toInt(), Date(), null, null,
            1, 1, db_note_name, null, null)
        // Если хочу обновить данные и лонг кликнул по значению, которое установлено ранее
        if(longShortClick == 1 && lastNote != null){
            notesData = lastNote
            notesData.edit_time = Date()
        }
        // Logs the row the dialog will edit: either the fresh one or the latest stored reading.
        Log.d(logTag, notesData.toString())

        showPrompt(title, message, {textEditResult ->
            notesData.value = "$textEditResult"
            if(longShortClick == 0){
                // Короткий клик - всегда вставка новых данных!
                Log.d(logTag, "Note inserting!")
                localDB.insertNote(this, notesData){
                    valueField.text = textEditResult.uppercase(Locale.getDefault())
                    carNotesData?.add(notesData)
                    Log.d(logTag, "Note inserted!")
                }
            }else {
                // Длинный клик
                if (lastNote != null) {
                    Log.d(logTag, "Note updating!")
                    localDB.updateNote(this, notesData){
                        valueField.text = textEditResult
                        carNotesData?.forEachIndexed { i, data ->
                            if(data.id == notesData.id){
                                carNotesData!!.set(i, notesData)
                            }
                        }
                        Log.d(logTag, "Note updated!")
                    }
                } else {
                    Log.d(logTag, "Note inserting!")
                    localDB.insertNote(this, notesData){
                        valueField.text = textEditResult.uppercase(Locale.getDefault())
                        carNotesData?.add(notesData)
                        Log.d(logTag, "Note inserted!")
                    }
                }
            }
            // Both confirm and cancel scroll back to the top, so closing the dialog always leaves
            // the view in the same place.
            val svUp: NestedScrollView = findViewById(R.id.car_unit_nested_scroll)
            svUp.scrollTo(0,0)
        },{
            val svUp: NestedScrollView = findViewById(R.id.car_unit_nested_scroll)
            svUp.scrollTo(0,0)
        }, notesData.value, filtersArray, allowedChars)
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // Back behaves exactly like the navigation button: it opens the garage with this car's id
        // and closes this screen, guarded by the same flag.
        if(isActivitySwitching) return
        isActivitySwitching = true
        val intent = Intent(this, GarageActivity::class.java)
        intent.putExtra("carID", carID)
        startActivity(intent)
        finish() // Закрываем активити АВТО
    }

    /**
     * A null id does nothing. An empty or null car list means no car has this id, so the user goes
     * to car creation. Otherwise the notes are requested and the first car is rendered. The header
     * may appear before the notes, because the notes load in a nested callback.
     */
    private fun getCarInfo(carID: Int?){
        carID?.let{
            localDB.getCarByID(this, it){
                if(it.isNullOrEmpty()){
                    switchActivity(CarAddActivity::class.java, null)
                    finish() // Закрываем активити АВТО
                } else {
                    localDB.getNotesByCarID(this, carID){ notesList ->
                        renderCarNotesData(notesList?.toMutableList())
                    }
                    renderCarData(it[0])
                }
            }

        }
    }

    /**
     * A null list leaves the cache and the fields unchanged. A missing note leaves its field with
     * whatever text it already shows.
     */
    internal fun renderCarNotesData(carNotesData: MutableList<Notes>?){
        carNotesData?.let{data ->
            this.carNotesData = data

            val mileageField = findViewById<TextView>(R.id.car_unit_mileage_value)
            val mileageValue = presenterCarUnit.getLastNote(this.carNotesData, "mileage")?.value
            mileageValue?.let{ mileageField.text = it }

            val vinField = findViewById<TextView>(R.id.car_unit_VIN_value)
            val vinValue = presenterCarUnit.getNote(this.carNotesData, "vin")?.value
            vinValue?.let{ vinField.text = it }

            val licenseField = findViewById<TextView>(R.id.car_unit_license_plate_value)
            val licenseFieldValue = presenterCarUnit.getNote(this.carNotesData, "license_plate")?.value
            licenseFieldValue?.let{ licenseField.text = it }

            Log.d(logTag, "renderCarNotesData: ${this.carNotesData}")
        }
    }

    private fun renderCarData(carData: Car){
        this.carData = carData
        val carMark = findViewById<TextView>(R.id.car_unit_mark)
        val carModel = findViewById<TextView>(R.id.car_unit_model)
        // With no car_name, brand and model fill the two lines. With a name such as "Daily", brand
        // "B" and model "M", the lines read "Daily" and "B / M".
        if(carData.car_name.isNullOrEmpty()){
            carMark.text = carData.brand
            carModel.text = carData.model
        } else {
            carMark.text = carData.car_name
            carModel.text = "${carData.brand} / ${carData.model}"
        }
    }

    private fun initRecycler(){

        val rv = findViewById<RecyclerView>(R.id.car_unit_bubbles)
        val rvAdapter = CarUnitRecyclerAdapter()

        // The list is also stored on the presenter because the click listener indexes
        // presenterCarUnit.bubblesData by adapter position.
        presenterCarUnit.getBubbles{ bubblesData ->
            presenterCarUnit.bubblesData = bubblesData
            rvAdapter.dataSet = bubblesData
            rvAdapter.notifyDataSetChanged()
        }

        rv.let{
            it.adapter = rvAdapter
            val spanCount = 2
            val spacing = 30
            val includeEdge = true
            // Two columns, with spacing 30 between cells and, because includeEdge is true, around
            // the outer edges as well.
            it.addItemDecoration(CarUnitRecyclerItemDecoration(spanCount, spacing, includeEdge))
            it.layoutManager = GridLayoutManager(this, spanCount)
            setupclicklistener(it)
        }
    }


    private fun setupclicklistener(recyclerView: RecyclerView) {
        recyclerView.addOnItemTouchListener(
            GarageRecyclerClickListener(
                recyclerView,
                intArrayOf(),
                object : GarageRecyclerClickListener.MyCustomClickListener {
            override fun onClick(view: View, position: Int) {
                Log.d(logTag, "$position")

                // The tapped bubble's action is the activity that opens, with this car's id passed
                // as the string extra "carID".
                switchActivityNew(presenterCarUnit.bubblesData[position].action,
                    listOf(listOf("carID", "$carID" )))
            }

            // A long press on a bubble does nothing.
            override fun onLongClick(view: View, position: Int) {
            }
        }))
    }

    /**
     * When a launched screen returns its result, the car and its notes are loaded again, so edits
     * made there replace carNotesData and the shown fields.
     */
    override fun onActivityGoesOn(result: ActivityResult) {
        super.onActivityGoesOn(result)
        Log.d(logTag, "WE GOES ON CARUNITACTIVITY!!!")
        getCarInfo(carID!!.toInt())
    }


}
