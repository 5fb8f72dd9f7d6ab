/*
 * Creates or edits one service record for a car, together with the parts linked to it, and stores
 * everything through asynchronous localDB callbacks. onCreate reads the carID and serviceID extras
 * and loads the car's mileage notes. When editing, it also loads the service into serviceObject
 * and its parts into consolidateData, which partsAdapter displays. Adding a part or opening an
 * existing one launches another activity, and the result is merged back into consolidateData by
 * rebuildPartsDB. saveService copies the form into serviceObject, may first record a new mileage
 * note, then inserts or updates the service, rewrites its part links and finishes. A back press
 * compares the form with the stored state and warns once before leaving.
 */
package com.valrivia.carpassport.presentation.service

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.valrivia.carpassport.R
import com.valrivia.carpassport.data.localDB.dataclasses.Notes
import com.valrivia.carpassport.data.localDB.dataclasses.Parts
import com.valrivia.carpassport.data.localDB.dataclasses.PartsPhotos
import com.valrivia.carpassport.data.localDB.dataclasses.PartsType
import com.valrivia.carpassport.data.localDB.dataclasses.Photos
import com.valrivia.carpassport.data.localDB.dataclasses.Service
import com.valrivia.carpassport.presentation.base.BaseActivity
import com.valrivia.carpassport.presentation.parts.PartsAddActivity
import com.valrivia.carpassport.presentation.service.parts.ServiceAddPartsActivity
import com.valrivia.carpassport.utils.RecyclerViewItemSwipeToDeleteCallback
import com.valrivia.carpassport.presentation.documents.DocumentsItemsClickListener
import com.maxkeppeler.sheets.calendar.CalendarMode
import com.maxkeppeler.sheets.calendar.CalendarSheet
import com.maxkeppeler.sheets.calendar.SelectionMode
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ServiceAddActivity : BaseActivity(), ServiceActivityView {

  /**
   * Kept as the raw extra string and converted with toInt where needed; onCreate unwraps it with
   * !!, so the activity cannot start without this extra.
   */
  private var carID: String? = null
  private var serviceID: Int? = null
  /**
   * The highest value among the car's notes named "mileage" with group 1 and type 1; saveService
   * compares the entered mileage against it. It stays 0 until the asynchronous note query returns.
   */
  var currentMileage: Int = 0
  /**
   * Counts the unsaved-changes warnings already shown; once it is above 0, the next back press
   * leaves even with pending changes.
   */
  private var backPressed: Int = 0
  private var serviceCoast: EditText? = null
  private var serviceDescription: EditText? = null
  private var serviceIsFinished: Boolean = false
  private var serviceMileage: EditText? = null
  private var serviceStoName: EditText? = null
  /**
   * Working copy of the service: a blank object for a new record, replaced by the loaded record
   * when editing. saveService writes the form into it, and checkStateChanged compares the form
   * against it.
   */
  internal var serviceObject: Service = Service(null, null, Date(), null, null, null, null, null, null, false)
  internal val partsAdapter: ServiceAddActivityPartsAdapter = ServiceAddActivityPartsAdapter(this, arrayListOf())
  /**
   * Live parts list; after partsAdapterRender the adapter holds this same list, so result merges
   * and swipe deletes show up after a notify. On save, each entry becomes a part link.
   */
  internal var consolidateData = mutableListOf<PartsPhotos>()
  /**
   * Parts as first loaded for an existing service; checkStateChanged compares consolidateData with
   * it to detect added or removed parts.
   */
  private var partsListStatic: MutableList<PartsPhotos> = mutableListOf()
  internal var serviceWorkDate: EditText? = null
  /**
   * Keeps repeated focus events from opening a second calendar sheet; onClose resets it.
   */
  var isCalendarShow = false

  /**
   * Every activity launched from this screen, whether adding or opening a part, returns into
   * rebuildPartsDB.
   */
  override val resultLauncher =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult())
    { result ->
      rebuildPartsDB(result)
    }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    this.setContentView(R.layout.activity_service_add)

    serviceStoName = findViewById(R.id.service_add_sto_name)
    serviceMileage = findViewById(R.id.service_add_mileage)
    serviceCoast = findViewById(R.id.service_add_coast)
    serviceWorkDate = findViewById(R.id.service_add_work_date)
    serviceDescription = findViewById(R.id.service_add_description)

    carID = intent.getStringExtra("carID")
    Log.d(logTag, "Intent with extra data 'carID': $carID")
    carID?.let { serviceObject.car_id = it.toInt() }

    serviceID = intent.getStringExtra("serviceID")?.toInt()
    Log.d(logTag, "Intent with extra data 'serviceID': $serviceID")

    // The query is asynchronous, so a save made before this callback runs compares against a
    // currentMileage of 0.
    localDB.getNotesByCarID(this, carID!!.toInt()) { allNotes: List<Notes>? ->
      if (allNotes != null) {
        for (noteData in allNotes) {
          if ("mileage" == noteData.name && 1 == noteData.group_id && 1 == noteData.type_id) {
            // Keeps the maximum, e.g. notes of 12000 and 15000 leave currentMileage at 15000.
            if (noteData.value!!.toInt() > currentMileage)
              currentMileage = noteData.value!!.toInt()
          }
        }
      }
    }

    // A new service starts with focus on the first field and an empty list. An existing one starts
    // its field and parts loads before the adapter is attached.
    if (serviceID == null) {
      findViewById<EditText>(R.id.service_add_sto_name).requestFocus()
      partsAdapterRender()
    } else {
      fillFields()
      getPartsForService()
      partsAdapterRender()
    }

    findViewById<Button>(R.id.service_add_btn_save).setOnClickListener {
      saveService()
    }

    findViewById<ImageButton>(R.id.service_add_btn_cancel).setOnClickListener {
      onBackPressed()
    }

    findViewById<SwitchCompat>(R.id.service_add_is_finished).setOnCheckedChangeListener{
        buttonView, isChecked ->
      serviceIsFinished = isChecked
      Log.d(logTag, "Set finished to: $serviceIsFinished")
    }

    // Focus on the date field opens the calendar instead of typing. The keyboard is hidden and
    // focus cleared so that the next tap gains focus again and can reopen it.
    serviceWorkDate?.setOnFocusChangeListener { v, hasFocus ->
      // Workaround for calendar: hide the keyboard.
      if (v.hasFocus()) {
        if (!isCalendarShow) {
          isCalendarShow = true
          calendarShow(v)
        }
        hideKeyboard(this, v)
        v.clearFocus()
      }
    }

    findViewById<Button>(R.id.service_add_btn_add_part).setOnClickListener {
      val intent = Intent(this, ServiceAddPartsActivity::class.java)
      intent.putExtra("carID", carID.toString())
      resultLauncher.launch(intent)
    }
  }

  /**
   * Preselects the date typed in the field, otherwise the stored work_date, otherwise today. The
   * field text is parsed with the same yyyy-MM-dd pattern that onPositive and fillFields write.
   */
  private fun calendarShow(v: View) {
    val selectedDateCalendar: Calendar = Calendar.getInstance()
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    if (serviceWorkDate?.text?.length != 0) {
      val date: Date = dateFormat.parse(serviceWorkDate?.text.toString())!!
      selectedDateCalendar.time = date
    } else if (serviceObject.work_date != null) {
      selectedDateCalendar.time = serviceObject.work_date!!
    }
    var calendarTitle = ""
    val date = getStringResourceByName("date")
    if (date != null) {
      calendarTitle = date
    }

    CalendarSheet().build(this) {
      setCancelable(false)
      title(calendarTitle)
      calendarMode(CalendarMode.MONTH)
      selectionMode(SelectionMode.DATE)
      setSelectedDate(selectedDateCalendar)
      navigationBarColorRes(R.color.Black)
      displayButtons(true)
      setEnterTransition(R.anim.dialog_start)
      setExitTransition(R.anim.dialog_end)
      onPositive { date: Calendar, dateEnd: Calendar? ->
        Log.d(logTag, "CalendarSheet -> $date, $dateEnd")
        // LocalDate.toString gives the ISO year-month-day form, which matches the pattern parsed
        // in calendarShow and saveService.
        serviceWorkDate?.setText(LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault()).toLocalDate().toString())
      }
      onClose {
        // Allow the calendar to be shown again
        v.isEnabled = true
        isCalendarShow = false
      }
    }.show()
  }

  private fun hideKeyboard(context: Context, view: View) {
    val inputMethodManager =
      context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
  }

  /**
   * Expects a partID extra in the result; a missing or empty value, or the literal text "null", is
   * ignored. Otherwise the part is loaded with its photos and either replaces the entry with the
   * same part_id or is appended. For example, with parts 3 and 7 listed, a returned 7 replaces
   * index 1 and a returned 9 is appended.
   */
  private fun rebuildPartsDB(res: ActivityResult?) {
    Log.d(logTag, "rebuildPartsDB -> Return from add parts...")
    if (res == null) return

    val partID = res.data?.getStringExtra("partID")
    if (partID.isNullOrEmpty() || partID == "null") return

    Log.d(logTag, "rebuildPartsDB -> Return from add parts... part id is $partID")

    getPartPhotoData(partID.toInt()) { newPart: PartsPhotos ->
      var partPosition: Int?= null;
      // The whole list is scanned, so if the same part_id appears twice, the last match is the one
      // replaced.
      consolidateData.forEachIndexed { index, part -> if (part.part_id == partID.toInt()) partPosition = index }
      if (partPosition != null) {
        consolidateData[partPosition!!] = newPart
      } else {
        consolidateData.add(newPart)
      }
      partsAdapter.notifyDataSetChanged()
    }
  }

  /**
   * Loads the service asynchronously; a null result leaves the form blank and serviceObject
   * unchanged. Only non-null stored fields are written into the views.
   */
  private fun fillFields() {
    localDB.getServiceByID(this, serviceID!!) { rawServiceData: Service? ->
      if (rawServiceData == null) return@getServiceByID
      serviceObject = rawServiceData
      serviceObject.sto_name?.let { serviceStoName?.setText(it) }
      serviceObject.mileage?.let { serviceMileage?.setText(it.toString()) }
      serviceObject.coast?.let { serviceCoast?.setText(it) }
      serviceObject.work_date?.let {
        val dateStart =
          SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(serviceObject.work_date!!)
        serviceWorkDate?.setText(dateStart)
      }
      serviceObject.description?.let { serviceDescription?.setText(it) }
      serviceIsFinished = serviceObject.is_finished
      // The switch is only ever set to true here; its change listener then updates
      // serviceIsFinished too.
      if (serviceObject.is_finished)
        findViewById<SwitchCompat>(R.id.service_add_is_finished).setChecked(true)
    }
  }

  /**
   * Reads the views directly. A blank mileage is stored as null. An empty date field, or one that
   * fails to parse, keeps whatever work_date serviceObject already had.
   */
  internal fun saveService() {
    serviceObject.sto_name = findViewById<EditText>(R.id.service_add_sto_name).text.toString()
    val serviceMileageT = findViewById<EditText>(R.id.service_add_mileage).text
    serviceObject.mileage =
      if (serviceMileageT.isBlank()) null
      else serviceMileageT.toString().toInt()
    serviceObject.coast = findViewById<EditText>(R.id.service_add_coast).text.toString()
    val serviceWorkDateT = findViewById<EditText>(R.id.service_add_work_date).text.toString()
    serviceObject.description =
      findViewById<EditText>(R.id.service_add_description).text.toString()
    serviceObject.is_finished = serviceIsFinished
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    try {
      if (serviceWorkDateT.length != 0) {
        serviceObject.work_date = dateFormat.parse(serviceWorkDateT)
      }
    } catch (e: ParseException) {
      e.printStackTrace()
    }

    // A finished service with a mileage above the known one asks whether to record it. On confirm,
    // a mileage note is inserted, currentMileage is raised and saveService runs again. Example:
    // currentMileage 15000 and entered 16000 opens the dialog; after the insert, 16000 < 16000 is
    // false, so the second pass saves. Declining leaves the screen open without saving.
    if (serviceObject.mileage != null
      && currentMileage < serviceObject.mileage!!
      && serviceObject.is_finished) {
      showConfirm(getString(R.string.km_update),
        getString(R.string.current_mileage_greater_then_last),
        {
          val mileageNote = Notes(
            null,carID!!.toInt(), Date(), Date(),
            null, 1, 1, "mileage",
            serviceObject.mileage.toString(), null)
          Log.d(logTag, "Save -> mileageNote: $mileageNote")
          localDB.insertNote(this, mileageNote) {
            this.currentMileage = serviceObject.mileage!!
            saveService()
          }
        }
        ,{})
      return
    }

    // When nothing was entered and no parts are listed, the activity closes without writing.
    // Mileage and the finished flag are not part of this check.
    if (serviceObject.sto_name.isNullOrBlank()
      && serviceObject.coast.isNullOrBlank()
      && serviceObject.description.isNullOrBlank()
      && serviceObject.work_date == null
      && consolidateData.isEmpty()
    ) {
      finish()
      return
    }

    Log.d(logTag, "save data: $serviceObject")
    // For an existing service, the part links are deleted before the update and again inside its
    // callback.
    serviceObject.id?.let { localDB.deleteServicesParts(this, it) {} }

    // For a new service, the insert callback returns the new id, which is converted to Int. Each
    // part is then linked to that id, and finish is called without waiting for the link callbacks.
    if (serviceObject.id == null)
      localDB.addService(this, serviceObject) {
        serviceObject.id = it.toInt()
        if (consolidateData.isNotEmpty()) {
          for (partItem in consolidateData) {
            localDB.addPartForService(
              this, partItem.part_id, serviceObject.id!!) {}
          }
        }
        finish()
      }
    else
      localDB.updateService(this, serviceObject) {
        // finish runs right after the delete is started, not inside its callback, so the
        // re-linking completes in the background.
        localDB.deleteServicesParts(this, serviceObject.id!!) {
          if (consolidateData.isNotEmpty()) {
            for (partItem in consolidateData) {
              localDB.addPartForService(
                this, partItem.part_id, serviceObject.id!!) {}
            }
          }
        }
        finish()
      }
  }

  /**
   * Without carID the activity closes. The list is cleared before loading, so the index i of each
   * part matches its position in consolidateData when its photos arrive later.
   */
  private fun getPartsForService() {
    if (carID.isNullOrEmpty()) {
      finish()
      return
    }
    serviceID?.let {
      consolidateData.clear()
      partsAdapter.notifyDataSetChanged()
      partsAdapter.partsList = consolidateData
      localDB.getPartsByServiceId(this, it) { allParts: List<Parts>? ->
        Log.d(logTag, "allParts->$allParts")
        if (allParts != null) {
          allParts.forEachIndexed() { i, partData ->
            Log.d(logTag, partData.toString())
            // Looks up the PartsType whose partType equals the stored type, and uses its
            // lowercased name as a string resource name for the label. An unknown type throws
            // because of !!.
            val partTypeName = PartsType.values().toList().find { it.partType == partData.type }!!.name.lowercase(Locale.getDefault())
            val partsWithPhotos = PartsPhotos(
              partData.id!!,
              getStringResourceByName(partTypeName),
              partData,
              null)
            consolidateData.add(partsWithPhotos)
            // The same PartsPhotos object goes into both lists, so photos assigned later appear in
            // the snapshot as well.
            partsListStatic.add(partsWithPhotos)
            localDB.getPhotosByPartID(
              this, partData.id!!) { photosList: List<Photos>? ->
              consolidateData[i].photos = photosList
              partsAdapter.notifyDataSetChanged()
              Log.d(logTag, "consolidateData->$consolidateData")
            }
          }
        }
      }
    }
  }

  /**
   * Builds the same PartsPhotos as getPartsForService for a single part. The lambda runs only
   * after the photos load; if the part is not found, it is never called.
   */
  private fun getPartPhotoData(
    partID: Int,
    lambda: ((PartsPhotos) -> Unit)? = null
  ) {
    localDB.getPartsByID(this, partID) { partRawData: Parts? ->
      if (partRawData != null) {
        Log.d(logTag, "getPartPhotoData->$partRawData")
        val partTypeName: String =
          PartsType.values().toList().find { it.partType == partRawData.type }!!
            .name.lowercase(Locale.getDefault())
        val partsWithPhotos = PartsPhotos(
          partRawData.id!!,
          getStringResourceByName(partTypeName),
          partRawData,
          null
        )

        localDB.getPhotosByPartID(this, partID) { photosList: List<Photos>? ->
          partsWithPhotos.photos = photosList
          lambda?.invoke(partsWithPhotos)
        }
      }
    }
  }

  /**
   * A single vertical column. Swipe-to-delete goes through ItemTouchHelper, and dragging is
   * refused because onMove returns false.
   */
  private fun partsAdapterRender() {
    val partsRV = findViewById<RecyclerView>(R.id.serviceAddPartsRecyclerView)
    partsRV.layoutManager =
      StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
    partsRV.adapter = partsAdapter
    partsAdapter.activityView = this
    partsAdapter.partsList = consolidateData
    partsAdapter.notifyDataSetChanged()
    setupClickListener(partsRV)
    val itemTouchHelper = ItemTouchHelper(object :
      RecyclerViewItemSwipeToDeleteCallback(this) {
      override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
      ): Boolean {
        Log.d(logTag, "partsAdapterRender->swipeHandler -> onMove")
        return false
      }

      override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        Log.d(
          logTag,
          "partsAdapterRender->onSwiped->tag: ${viewHolder.itemView.tag}"
        )
        // A swipe asks for confirmation. On OK, the row is removed if some entry's part_id matches
        // the row's tag. Cancel or dismiss only refreshes the adapter, which brings the swiped row
        // back.
        dialogDeletePart(
          {
            var removeItemPosition: Int? = null
            consolidateData.forEach {
              if (it.part_id.toString() == viewHolder.itemView.tag)
                removeItemPosition = viewHolder.absoluteAdapterPosition
            }
            // Removes by the holder's adapter position rather than by the matched index, which
            // relies on the list and adapter order being the same.
            if (removeItemPosition != null) consolidateData.removeAt(viewHolder.absoluteAdapterPosition)
            partsAdapter.notifyDataSetChanged()
          },
          { partsAdapter.notifyDataSetChanged() }
        )
      }
    })

    itemTouchHelper.attachToRecyclerView(partsRV)
  }

  /**
   * For a new service, any non-empty field or any listed part counts as a change. For an existing
   * one, mileage, date, text fields, the finished flag and the parts list are compared in turn. A
   * blank mileage field equals a stored null or 0, and stored 12000 against the text "12000" is
   * unchanged.
   */
  private fun checkStateChanged(): Boolean {
    Log.d(logTag, "ServiceObject: $serviceObject")
    Log.d(logTag, "PartsList: $consolidateData")
    Log.d(logTag, "PartsListStaticState: $partsListStatic")

    if (serviceObject.id == null) {
      Log.d(logTag, "ServiceObject.id is NULL")
      return if (serviceStoName?.text?.length != 0
        || serviceMileage?.text?.length != 0
        || serviceCoast?.text?.length != 0
        || serviceWorkDate?.text?.length != 0
        || serviceDescription?.text?.length != 0
        || consolidateData.size != 0) {
        Log.d(logTag, "checkStateChanged -> serviceObject.id==null")
        true
      } else
        false
    }

    if (serviceMileage?.text?.length == 0) {
      if (serviceObject.mileage != null && serviceObject.mileage!! != 0) {
        Log.d(logTag, "checkStateChanged -> serviceObject.mileage = !0!null")
        return true
      }
    } else {
      if (serviceMileage?.text.toString() != serviceObject.mileage.toString()) {
        Log.d(logTag, "checkStateChanged -> serviceObject.mileage != serviceMileage?.text")
        return true
      }
    }

    if (serviceWorkDate?.text?.length == 0) {
      if (serviceObject.work_date != null) {
        Log.d(logTag, "checkStateChanged -> serviceObject.work_date!=null")
        return true
      }
    } else {
      // A date in the field with none stored counts as a change; this check also guards the !!
      // below.
      if (serviceObject.work_date == null && serviceWorkDate?.text?.length != 0) {
        return true
      }
      val dateStart = SimpleDateFormat(
        "yyyy-MM-dd",
        Locale.ROOT
      ).format(serviceObject.work_date!!)
      if (serviceWorkDate?.text.toString() != dateStart) {
        Log.d(logTag, "checkStateChanged -> serviceWorkDate?.text != serviceObject.work_date")
        Log.d(logTag, "checkStateChanged -> ${serviceWorkDate?.text} != $dateStart")
        return true
      }
    }

    // Text is compared through toString, so a stored null against an empty field counts as a
    // change. The lists are compared element by element with equals.
    return if (serviceStoName?.text.toString() == serviceObject.sto_name
      && serviceCoast?.text.toString() == serviceObject.coast
      && serviceDescription?.text.toString() == serviceObject.description
      && serviceIsFinished == serviceObject.is_finished
      && consolidateData == partsListStatic) {
      false
    } else {
      Log.d(logTag, "checkStateChanged -> fullCheck -> true")
      true
    }
  }

  /**
   * The first back press with changes only shows a message; the next one leaves. The cancel button
   * also goes through here.
   */
  override fun onBackPressed() {
    val checkState = checkStateChanged()

    Log.d(logTag, "is state changed->$checkState")

    if (backPressed <= 0 && checkState) {
      showMessage(getString(R.string.service_not_saved), false, null)
      backPressed++
    } else
      super.onBackPressed()
  }

  /**
   * A tap on a row opens PartsAddActivity with the row's tag as partID. The edited part comes back
   * through rebuildPartsDB, which replaces it in place. Share and long press do nothing beyond
   * logging.
   */
  private fun setupClickListener(recyclerView: RecyclerView) {
    recyclerView.addOnItemTouchListener(
      DocumentsItemsClickListener(
        recyclerView,
        intArrayOf(),
        object : DocumentsItemsClickListener.MyCustomClickListener {

          override fun clickShare(view: View, position: Int) {
          }

          override fun onClick(view: View, position: Int) {
            Log.d(logTag, "short: $position")
            val intent = Intent(this@ServiceAddActivity, PartsAddActivity::class.java)
            intent.putExtra("partID", view.tag.toString())
            intent.putExtra("carID", carID.toString())
            resultLauncher.launch(intent)
          }

          override fun onLongClick(view: View, position: Int) {
            Log.d(logTag, "long: $position")
          }
        }
      ))
  }

  /**
   * lambdaNeg runs on cancel and on every dismiss, and a dismiss also follows OK, so after a
   * deletion the adapter is refreshed a second time.
   */
  internal fun dialogDeletePart(
    lambdaPos: () -> Unit,
    lambdaNeg: () -> Unit
  ) {
    val dialog = AlertDialog.Builder(this)
    dialog.setTitle(getString(R.string.delete_title))
    dialog.setIcon(R.drawable.logo)
    dialog.setMessage(getString(R.string.delete_note_description))
    dialog.setNegativeButton(
      android.R.string.cancel
    ) { di, _ -> lambdaNeg(); di.dismiss() }
    dialog.setPositiveButton(android.R.string.ok) { di, _ -> lambdaPos(); di.dismiss() }
    dialog.setOnDismissListener { di -> lambdaNeg(); di.dismiss() }
    dialog.show()
  }
}
