/*
 * Lets the user create a document for a car or edit an existing one: a name, number, description,
 * date range and attached photos, with the car and document IDs returned to the caller on save.
 * onCreate reads carID and an optional docID from the intent and builds docObject. It then loads
 * the stored document and its photos through localDB callbacks and wires the inputs. Photos picked
 * in MediaGetSelectorActivity are written to the database at once and prepended to documentPhotos,
 * keeping the add-photo tile with ID -100 as the last item. Saving inserts or updates the document
 * and then reconciles photo links in updatePhotosInDB; leaving with unsaved changes warns once,
 * and a second back press removes the photos not linked to a saved document and closes.
 */
package com.valrivia.carpassport.presentation.documents

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrivia.carpassport.R
import com.valrivia.carpassport.data.localDB.dataclasses.Documents
import com.valrivia.carpassport.data.localDB.dataclasses.Photos
import com.valrivia.carpassport.presentation.base.BaseActivity
import com.valrivia.carpassport.presentation.camera.MediaGetSelectorActivity
import com.valrivia.carpassport.presentation.photos.viewpager.PhotosFullscreenFragment
import com.maxkeppeler.sheets.calendar.CalendarMode
import com.maxkeppeler.sheets.calendar.CalendarSheet
import com.maxkeppeler.sheets.calendar.SelectionMode
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DocumentAddActivity : BaseActivity(), DocumentAddView {
    /**
     * Null means a new document; set from the "docID" extra, and once a save inserts the document
     * it is tracked through docObject.id instead.
     */
    private var docID: Int? = null
    private var carID: String? = null
    /**
     * Counts warnings shown by onBackPressed; it is never reset, so after the first warning every
     * back press closes the activity.
     */
    private var backPressed: Int = 0

    /**
     * Registered in onCreate, before the activity starts, as the result API requires; callMediaGet
     * launches it.
     */
    private var mediaGet: ActivityResultLauncher<Intent>? = null

    private var documentName: AutoCompleteTextView? = null
    private var documentNumber: EditText? = null
    private var documentDescription: EditText? = null
    /**
     * Working copy that saveDocument fills from the inputs; its id decides between insert and
     * update.
     */
    var docObject: Documents? = null
    var docDateStart: Date? = null
    var docDateEnd: Date? = null
    var photosRVAdapter: DocumentAddPhotosRVAdapter? = null

    /**
     * Grid data: new photos are inserted at index 0 so the add tile added first in initPhotosRV
     * stays last, which onPhotoClick and checkStateChanged rely on.
     */
    var documentPhotos = ArrayList<Photos>()
    /**
     * Snapshot of the photos loaded from the database, used by checkStateChanged to detect added
     * or removed photos.
     */
    private var documentPhotosStatic =
        ArrayList<Photos>()


    fun Fragment.hideKeyboard() {
        view?.let { activity?.hideKeyboard(it) }
    }

    /**
     * Uses the focused view, or a new detached View when nothing has focus.
     */
    fun Activity.hideKeyboard() {
        hideKeyboard(currentFocus ?: View(this))
    }

    /**
     * The Fragment and Activity variants end here; flags 0 request a plain hide of the soft
     * keyboard.
     */
    private fun Context.hideKeyboard(view: View) {
        val inputMethodManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Fixed suggestion list shown by the name field's dropdown.
     */
    private val autoCompleteDic = listOf(
        "Страховка",
        "Страховка ОСАГО",
        "Страховка КАСКО",
        "ОСАГО",
        "КАСКО",
        "ПТС",
        "СТС",
        "Insurance",
        "Kaufvertrag",
        "Fahrzeugbrief",
        "Zulassungbescheinigung",
        "Zulassungsbescheinigung",
        "Hauptuntersuchung",
        "Abgasunteruchung",
        "Stillegung",
        "Doppelkarte",
        "Doppelkarte International",
        "Ausfuhranmeldung",
        "Liner Way Bill",
        "Anlieferschein",
        "Certificat D Immatriculation",
        "EWG"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_document_add)

        documentName = findViewById(R.id.document_add_autoCompleteTextView)
        documentNumber = findViewById(R.id.document_add_docNum)
        documentDescription = findViewById(R.id.document_add_description)

        // carID is required: docObject and initPhotosRV convert it with toInt() and non-null
        // assertions, so a missing or non-numeric extra ends onCreate with an exception.
        carID = intent.getStringExtra("carID")
        Log.d(logTag, "Intent with extra data 'carID': $carID")


        // The ID arrives as a string extra and is parsed here; a non-numeric value throws
        // NumberFormatException.
        val docIDStr = intent.getStringExtra("docID")
        docID = docIDStr?.toInt()
        Log.d(logTag, "Intent with extra data 'docID': $docID")

        initDocumentAutocompleteInput()

        // Routing cancel through onBackPressed gives it the same unsaved-changes warning and photo
        // cleanup.
        findViewById<ImageButton>(R.id.document_add_btn_cancel).setOnClickListener { onBackPressed() }

        // The date field never takes typed input: gaining focus opens the calendar sheet instead.
        findViewById<EditText>(R.id.document_add_date_range).setOnFocusChangeListener { v, _ ->
            if (v.hasFocus()) {
                // Disabling and clearing focus keeps the keyboard from appearing, and the field
                // cannot refocus and open a second sheet until it is re-enabled after 1000 ms.
                v.isEnabled = false
                hideKeyboard(v)
                v.clearFocus()
                Handler(Looper.getMainLooper()).postDelayed({ v.isEnabled = true }, 1000)
                calendarShow(this)
            }
        }




        // A new document starts with only the car ID and the current creation date; the fields are
        // filled from the inputs on save.
        docObject = Documents(null, carID!!.toInt(), Date(), null, null, null, null, null, null, true, null)

        if (docID == null) {
            findViewById<AutoCompleteTextView>(R.id.document_add_autoCompleteTextView).requestFocus()
        } else {
            // The id is set synchronously here, before initPhotosRV runs, so the grid loads this
            // document's stored photos.
            docObject!!.id = docID
            localDB.getDocumentByID(this, docObject!!.id!!) {
                docObject = it
                fillFields()
            }
        }

        initPhotosRV()

        // Clears isActivitySwitching on every result, so callMediaGet can launch again after
        // success or cancel.
        mediaGet = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            isActivitySwitching = false
            // The picker returns the file location as a "uri" string extra rather than in the
            // intent data.
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                var uri: Uri? = null
                if (data != null) {
                    uri = data.getStringExtra("uri")?.let { Uri.parse(it) }
                }
                handleResultData(uri)
            } else {
                showMessage(getString(R.string.shoot_canceled), true, null)
            }
        }


        // Saving finishes the activity from inside the database callback.
        findViewById<Button>(R.id.document_add_btn_save).setOnClickListener {
            saveDocument()
        }



    }

    /**
     * Opens a range picker preselected with the current range, or today when no date is set, and
     * writes the chosen range back into docDateStart, docDateEnd and the date field.
     */
    private fun calendarShow(ctx: Context) {
        val pattern = "yyyy-MM-dd"
        // format() sets each formatter's calendar, which is then used as the preselected range
        val simpleDateFormatRangeStart = SimpleDateFormat(pattern, Locale.ROOT)
        simpleDateFormatRangeStart.format(docDateStart ?: Date())
        val simpleDateFormatRangeEnd = SimpleDateFormat(pattern, Locale.ROOT)
        simpleDateFormatRangeEnd.format(docDateEnd ?: Date())

        CalendarSheet().build(ctx) {
            title(getStringResourceByName("document_date_range") ?: "")
            // Allows a range of up to 3650 days.
            maxRange(3650)
            setCancelable(false)
            calendarMode(CalendarMode.MONTH)
            selectionMode(SelectionMode.RANGE)
            setSelectedDateRange(
                simpleDateFormatRangeStart.calendar,
                simpleDateFormatRangeEnd.calendar
            )
            displayButtons(true)
            // The field shows "start" or "start - end" in yyyy-MM-dd, for example "2021-03-01 -
            // 2022-03-01".
            onPositive { dateStart, dateEnd ->
                val dsFormat = SimpleDateFormat(
                    pattern,
                    Locale.getDefault()
                )
                // The picker supplies the start date; the end may be null when only one day is
                // chosen.
                val dsFormated = dsFormat.format(dateStart.time!!)
                Log.d(logTag, "CalendarSheet -> $dsFormated")

                docDateStart = dateStart.time

                findViewById<EditText>(R.id.document_add_date_range).setText(dsFormated)
                // Without an end date only the start is written and docDateEnd keeps its earlier
                // value.
                if (dateEnd != null) {
                    val deFormated = dsFormat.format(dateEnd.time)
                    docDateEnd = dateEnd.time
                    findViewById<EditText>(R.id.document_add_date_range).setText(
                        findViewById<EditText>(R.id.document_add_date_range).text.toString()
                            .plus(" - $deFormated")
                    )
                }
            }
        }.apply {
            setEnterTransition(R.anim.dialog_start)
            setExitTransition(R.anim.dialog_end)
        }.show()
    }

    /**
     * Syncs photo links for the saved document: IDs in documentPhotos are compared with the IDs
     * the database holds for this document, and the differences are added or removed.
     */
    private fun updatePhotosInDB() {
        Log.d(logTag, "updatePhotosInDB")
        if (docObject!!.id == null) {
            Log.d(logTag, "updatePhotosInDB -> this.docObject.id IS NULL")
            return
        }
        Log.d(logTag, "updatePhotosInDB -> documentPhotos IS $documentPhotos")
        // update (recheck) photos in this document
        val localPhotos = arrayListOf<Int>()
        val dbPhotos = arrayListOf<Int>()
        Log.d(logTag, "updatePhotosInDB -> debug")
        // The add tile (ID -100) is skipped; every other photo has already been written to the
        // database, so it is given a non-null ID.
        for (photoInList in documentPhotos) {
            if (photoInList.id == -100) continue
            localPhotos.add(photoInList.id!!)
        }
        Log.d(logTag, "updatePhotosInDB -> localPhotos IS $localPhotos")
        // The comparison runs in the callback, after the stored photo list arrives.
        localDB.getPhotosByDocID(this, docObject!!.id!!) {
            Log.d(logTag, "updatePhotosInDB -> $it")
            if (it != null) {
                for (photo in it)
                    dbPhotos.add(photo.id!!)
            }
            // find to insert
            val toInsert = localPhotos.toSet() - dbPhotos.toSet()
            Log.d(logTag, "photos to insert: $toInsert")
            // Photos in the grid but not yet linked, e.g. local {5, 7} against stored {5} gives
            // {7}; each gets this document's ID and is passed to addPhoto.
            if (toInsert.isNotEmpty()) {
                for (photoID in toInsert) {
                    val photosObjectsToUpdate = documentPhotos.filter { it.id == photoID }
                    for (photoObjectToUpdate in photosObjectsToUpdate) {
                        photoObjectToUpdate.doc_id = docObject!!.id
                        localDB.addPhoto(this, photoObjectToUpdate) { }
                    }
                }
            }
            // find to delete
            val toDelete = dbPhotos.toSet() - localPhotos.toSet()
            Log.d(logTag, "photos to delete: $toDelete")
            // Stored IDs missing from the grid; the matching objects are looked up in
            // documentPhotos before deletion.
            if (toDelete.isNotEmpty()) {
                for (photoID in toDelete) {
                    val photosObjectsToDelete = documentPhotos.filter { it.id == photoID }
                    for (photoObjectToDelete in photosObjectsToDelete) {
                        // The file is removed only after the database row is deleted, through
                        // Context.deleteFile with the stored path.
                        localDB.deletePhoto(this, photoObjectToDelete) {
                            // delete da files
                            deleteFile(photoObjectToDelete.path!!)
                        }
                    }
                }
            }
        }

        // Runs right after the query is started, not after its callback.
        for (photoObj in documentPhotos) {
            if (photoObj.id == -100) continue
            localPhotos.add(photoObj.id!!)
        }
    }
    /**
     * Copies the inputs and the chosen dates into docObject, writes it, then syncs photos and
     * closes with carID and docID as result extras.
     */
    private fun saveDocument() {
        docObject?.name = documentName?.text.toString()
        docObject?.number = documentNumber?.text.toString()
        docObject?.description = documentDescription?.text.toString()
        docObject?.date_start = docDateStart
        docObject?.date_end = docDateEnd
        Log.d(logTag, "SAVE: $docObject")
        Log.d(logTag, "WITH PHOTOS: $documentPhotos")

        // A document with an id already exists in the database and is updated; otherwise it is
        // inserted.
        if (docObject!!.id != null) {
            localDB.updateDocument(this, docObject!!) {
                updatePhotosInDB()
                closeActivity(
                    Activity.RESULT_OK,
                    data = listOf(
                        listOf("carID", carID!!),
                        listOf("docID", docObject!!.id.toString())
                    )
                )
            }
        } else {
            // insert document in local DB
            localDB.insertDocument(this, docObject!!) { docInsertedID ->
                docObject!!.id = docInsertedID.toInt()
                // The new row ID has to be in docObject before updatePhotosInDB, which returns
                // early on a null id.
                updatePhotosInDB()
                closeActivity(
                    Activity.RESULT_OK,
                    data = listOf(
                        listOf("carID", carID!!),
                        listOf("docID", docObject!!.id.toString())
                    )
                )
            }
        }

    }

    /**
     * isActivitySwitching blocks a second launch, for example from a double tap, until the result
     * callback resets it.
     */
    override fun callMediaGet() {
        if (isActivitySwitching)
            return
        isActivitySwitching = true
        mediaGet?.launch(Intent(this, MediaGetSelectorActivity::class.java))
    }

    /**
     * Loads the document again by docID and shows its values; the two dates go into one field as
     * "start - end", matching calendarShow.
     */
    private fun fillFields() {
        localDB.getDocumentByID(this, docID!!) {
            if (it != null) {
                docObject = it
                documentNumber?.setText(docObject!!.number)
                documentName?.setText(docObject!!.name)
                val simpleDateFormatStart = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
                if (docObject!!.date_start != null) {
                    val dateStart = simpleDateFormatStart.format(it.date_start!!.time)
                    findViewById<EditText>(R.id.document_add_date_range).setText(dateStart)
                    docDateStart = it.date_start
                }

                if (docObject!!.date_end != null) {
                    val dateEnd = simpleDateFormatStart.format(it.date_end!!.time)
                    findViewById<EditText>(R.id.document_add_date_range).setText(
                        findViewById<EditText>(R.id.document_add_date_range).text.toString()
                            .plus(" - $dateEnd")
                    )
                    docDateEnd = it.date_end
                }
                documentDescription?.setText(docObject!!.description)
            }
        }
    }
    /**
     * Stores a picked image as a Photos row for this car with no document ID; updatePhotosInDB
     * links it once the document is saved.
     */
    private fun handleResultData(uri: Uri?) {
        Log.d(logTag, "handleResultData")
        if (carID == null)
            return
        if (uri != null) {
            val path = uri.path
            val photoItem = Photos(
                null,
                carID!!.toInt(),
                Date(),
                null,
                0,
                1,
                null,
                path = path
            )
            // The row is written before the grid updates, so the item carries its database ID;
            // without an ID from the callback it stays null.
            localDB.addPhoto(applicationContext, photoItem) {
                if (it != null) {
                    photoItem.id = it.toInt()
                }
                // Index 0 keeps the add tile at the end of the list.
                documentPhotos.add(0, photoItem)
                photosRVAdapter?.notifyDataSetChanged()
                Log.d(logTag, "handleResultData->localDB added")
            }
            Log.d(logTag, "handleResultData->uri.path: $path")

        }
    }

    /**
     * The dropdown is 90% of the screen width; integer division truncates first, so a width of
     * 1080 px gives 1080 / 100 * 90 = 900 px.
     */
    private fun initDocumentAutocompleteInput() {
        val adapter =
            ArrayAdapter(this, R.layout.activity_document_add_dropdown_item, autoCompleteDic)
        documentName?.setAdapter(adapter)
        val pointSize = Point()
        windowManager.defaultDisplay.getSize(pointSize)
        documentName?.dropDownWidth = pointSize.x / 100 * 90 // in pixels
    }

    /**
     * Three-column grid whose last cell is a placeholder add tile with ID -100 and an icon name
     * instead of a path.
     */
    private fun initPhotosRV() {
        val photosRV = findViewById<RecyclerView>(R.id.document_add_photos_rv)
        photosRV.layoutManager = GridLayoutManager(this, 3)
        // add static item
        val staticPhotoAdd = Photos(
            -100,
            carID!!.toInt(),
            Date(),
            null,
            0,
            1,
            docObject!!.id,
            null,
            null,
            "ic_add_photo_complete",
            null
        )
        // The list is reset so the add tile is the only item before stored photos are added.
        documentPhotos.clear()
        documentPhotos.add(staticPhotoAdd)
        // Only a saved document can have stored photos; the adapter is built inside the callback
        // so it gets the full list.
        if (docObject!!.id != null) {
            // and insert next all photos from db
            localDB.getPhotosByDocID(this, docObject!!.id!!) {
                Log.d(logTag, "initPhotosRV: $it")
                if (it != null) {
                    // Stored photos go in front of the tile, and the same list becomes the
                    // snapshot used by checkStateChanged.
                    documentPhotos.addAll(0, it)
                    documentPhotosStatic.addAll(0, it)
                }
                photosRVAdapter = DocumentAddPhotosRVAdapter(documentPhotos)
                photosRVAdapter?.listener = this
                photosRV.adapter = photosRVAdapter
                photosRVAdapter?.notifyDataSetChanged()
            }
        } else {
            // without a saved document only the static add_photo item is shown
            photosRVAdapter = DocumentAddPhotosRVAdapter(documentPhotos)
            photosRVAdapter?.listener = this
            photosRV.adapter = photosRVAdapter
            photosRVAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Opens the full-screen gallery at the tapped position.
     */
    override fun onPhotoClick(position: Int) {
        val bundle = Bundle()
        // Drops the last item, the add tile, so only real photos are passed to the gallery.
        val onlyImagesList = ArrayList(documentPhotos.subList(0, documentPhotos.size-1))
        bundle.putSerializable("images", onlyImagesList)
        bundle.putInt("position", position)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val galleryFragment = PhotosFullscreenFragment()
        galleryFragment.arguments = bundle
        galleryFragment.show(fragmentTransaction, "gallery")
    }
    /**
     * After confirmation the photo is deleted from the database at once, even when the document is
     * not saved; the file and the grid item follow in the callback.
     */
    override fun onPhotoLongClick(position: Int, photoItem: Photos) {
        Log.d(logTag, "onPhotoLongClick:$position")
        showConfirm(
            getString(R.string.delete_title),
            getString(R.string.delete_photo_sure),
            {
                Log.d(logTag, "Delete photo ID: $photoItem")
                // Remove photo from local DB
                localDB.deletePhoto(this, photoItem) {
                    photoItem.path?.let { File(it).delete() }
                    documentPhotos.removeAt(position)
                    photosRVAdapter?.notifyDataSetChanged()
                }
            },
            null
        )
    }

    /**
     * Reports whether leaving would lose input: a new document counts as changed if any field,
     * date or photo is set, and a saved one if any value differs from docObject or the photo list
     * differs from the stored snapshot.
     */
    private fun checkStateChanged(): Boolean {
        // The copy without its last item, the add tile, can be compared with documentPhotosStatic,
        // which never holds the tile.
        val clearPhotos = documentPhotos.toMutableList()
        clearPhotos.removeLast()
        if (docObject?.id == null) {
            if (documentName?.text.toString().isNullOrEmpty() &&
                documentNumber?.text.toString().isNullOrEmpty() &&
                documentDescription?.text.toString().isNullOrEmpty() &&
                docDateStart == null &&
                docDateEnd == null &&
                clearPhotos.size < 1) {
                return false
            }
        } else {
            // Kotlin == on the lists compares size, then each element with equals, in order.
            if (docObject?.name == documentName?.text.toString() &&
                docObject?.number == documentNumber?.text.toString() &&
                docObject?.description == documentDescription?.text.toString() &&
                docObject?.date_start == docDateStart &&
                docObject?.date_end == docDateEnd &&
                clearPhotos == documentPhotosStatic) {
                return false
            }
        }
        return true
    }

    /**
     * The first back press with unsaved changes only shows a warning; the next press, or any press
     * with nothing changed, cleans up photos and closes.
     */
    override fun onBackPressed () {
        if (backPressed <= 0 && checkStateChanged()) {
            backPressed++
            val message = getString(R.string.document_not_saved)
            showMessage(message, false, null)
        } else {
            // An unsaved document has no rows linked to it, so every photo in the grid is deleted
            // from the database and from disk.
            if (docObject!!.id == null) {
                // delete newly added photos confirmed by user in case of document was not setup and saved
                for (ph in documentPhotos) {
                    localDB.deletePhoto(this, ph) {}
                    File(ph.path!!).delete()
                }
            } else {
                // delete newly added photos confirmed by user in case of document was saved
                localDB.getPhotosByDocID(this, docObject!!.id!!) { photosFromDBList ->
                    val photosToDelete = documentPhotos.toSet() -
                            photosFromDBList!!.toSet()
                    // For a saved document, only grid photos not equal to a stored photo are
                    // removed, since set subtraction uses equals and hashCode.
                    for (photoToDelete in photosToDelete) {
                        localDB.deletePhoto(this, photoToDelete) {}
                        File(photoToDelete.path!!).delete()
                    }
                }
            }
            closeActivity(Activity.RESULT_OK, data = listOf(listOf("carID", carID!!)))
        }
    }
}
