/*
 * Provides the screen for adding or editing a car part together with its photos. onCreate reads
 * "carID" and an optional "partID" from the intent. When a part id is present, it loads that part
 * from localDB and fills the inputs. Photos picked through MediaGetSelectorActivity are written to
 * localDB straight away and shown in a three-column grid whose last cell is an "add photo"
 * placeholder. Saving writes the part first, then reconciles its photos with the database in
 * updatePhotosInDB. Leaving without saving needs two back presses and then deletes the photos tied
 * to this session.
 */
package com.valrivia.carpassport.presentation.service.parts

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Display
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrivia.carpassport.R
import com.valrivia.carpassport.data.localDB.dataclasses.Parts
import com.valrivia.carpassport.data.localDB.dataclasses.PartsType
import com.valrivia.carpassport.data.localDB.dataclasses.PartsTypeHumanReadable
import com.valrivia.carpassport.data.localDB.dataclasses.Photos
import com.valrivia.carpassport.presentation.base.BaseActivity
import com.valrivia.carpassport.presentation.camera.MediaGetSelectorActivity
import com.valrivia.carpassport.presentation.photos.viewpager.PhotosFullscreenFragment
import java.io.File
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * Registers itself as the listener of the photo grid adapter, so taps and long presses on grid
 * cells come back to onPhotoClick and onPhotoLongClick here.
 */
class ServiceAddPartsAddActivity : BaseActivity(), ServiceAddPartsAddView {

    /**
     * Shared list behind the photo grid; the placeholder with id -100 is always kept as the last
     * element because real photos are only ever inserted at index 0.
     */
    @JvmField
    val imageList: ArrayList<Photos> = ArrayList()
    /**
     * Counts back presses: 0 means the next press only warns, and any higher value makes the next
     * press discard and close.
     */
    private var backPressed: Int = 0
    private var carID: String? = null
    /**
     * Parsed from the "partID" string extra; a non-numeric string makes toInt throw, and null
     * means a new part is being added.
     */
    private var partDataID: Int? = null

    @JvmField
    var partObject: Parts? = null

    @JvmField
    var partsTypeSelected: Int = 0

    @JvmField
    var photosRVAdapter: ServiceAddPartsAddPhotosRVAdapter? = null
    /**
     * Position 0 is a header entry with id -1, followed by one entry per PartsType in ordinal
     * order, so spinner position = ordinal + 1.
     */
    private val partsTypes: MutableList<PartsTypeHumanReadable> = ArrayList()
    /**
     * Registered in onCreate and launched only by callMediaGet.
     */
    private var mediaGet: ActivityResultLauncher<Intent>? = null

    // suggestions for the part name input
    var autoCompleteDic: List<String> = listOf(
        "Тормозные колодки",
        "Салонный фильтр",
        "Лампа поворотника",
        "Топливный фильтр",
        "Антифриз",
        "Ремень ГРМ",
        "Радиатор",
        "Лампа ближнего света",
        "Лампа дальнего света",
        "Аккумулятор",
        "Масляный фильтр",
        "Свечи",
        "Прокладка",
        "Воздушный фильтр",
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parts_add)

        // read intent extras with "carID" key
        this.carID = this.intent.getStringExtra("carID")
        Log.d(logTag, "Intent with extra data 'carID': ${this.carID}")
        // The part id arrives as a String extra and is converted here, so the caller must pass it
        // as text.
        this.partDataID = this.intent.getStringExtra("partID")?.toInt()

        // define autocomplete autoCompleteTextViewPartName
        initPartsAutocompleteInput()

        // define partTypeSpinner
        val partTypeSpinner: Spinner = findViewById(R.id.addpart_type)
        val partTypeString = getStringResourceByName("part_type")
        // The header must come first so that onItemSelected and fillFields can shift positions by
        // one; a missing "part_type" resource throws on !!.
        partsTypes.add(PartsTypeHumanReadable(-1, null, partTypeString!!))
        for (partType: PartsType in PartsType.values()) {
            val partTypeIndex: Int = partType.ordinal
            val partTypeStringInResource =
                getStringResourceByName(partType.name.lowercase(Locale.getDefault()))
            val partTypeHumanReadable =
                PartsTypeHumanReadable(partTypeIndex, partType, partTypeStringInResource!!)
            partsTypes.add(partTypeHumanReadable)
        }

        val adapter = ServiceAddPartsAddSpinnerAdapter(this, partsTypes)
        partTypeSpinner.adapter = adapter
        partTypeSpinner.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {}
            override fun onItemSelected(
                parent: AdapterView<*>?,
                itemSelected: View?,
                selectedItemPosition: Int,
                selectedId: Long
            ) {
                // The first selection callback is ignored through a flag kept on the adapter, so
                // only later selections change partsTypeSelected.
                if (!adapter.initialSelectionSkipped) {
                    adapter.initialSelectionSkipped = true
                } else {
                    // Subtracting one skips the header: spinner position 3 maps to
                    // PartsType.values()[2], and its partType value is stored.
                    val selectedPos = selectedItemPosition - 1
                    partsTypeSelected = PartsType.values()[selectedPos].partType
                }
            }
        }

        // carID is required: a missing extra throws on !! and a non-numeric one throws in toInt.
        this.partObject = Parts(
            null,
            this.carID!!.toInt(),
            Date(),
            null,
            null,
            null,
            null,
            null,
            null,
            true,
            null
        )

        // load the existing part and fill the fields when partDataID is set
        if (partDataID == null) {
            findViewById<AutoCompleteTextView>(R.id.parts_add_autoCompleteTextView).requestFocus()
        } else {
            // The id is set here, before initPhotosRV runs, so the placeholder and the photo
            // lookup in initPhotosRV already see the edited part's id.
            this.partObject!!.id = this.partDataID
            // The loaded record replaces partObject as a whole, and fillFields then copies its
            // values into the inputs.
            this.localDB.getPartsByID(this, this.partObject!!.id!!) {
                this.partObject = (it)
                fillFields()
            }
        }

        // Init photos adapter
        initPhotosRV()

        // Registered during onCreate, as the Activity Result API requires registration before the
        // activity is started.
        mediaGet =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                isActivitySwitching = false
                Log.d(logTag, "registerForActivityResult -> isActivitySwitching: ${isActivitySwitching}")
                if (result.resultCode == RESULT_OK) {
                    val data: Intent? = result.data
                    var uri: Uri? = null
                    if (data != null) {
                        // The picker returns the location as a String extra named "uri", not as
                        // the intent's data URI.
                        uri = data.getStringExtra("uri")?.let { Uri.parse(it) }
                    }
                    this.handleResultData(uri)
                } else {
                    // Any result code other than RESULT_OK, including a cancel, only shows the
                    // shoot_canceled message.
                    val message = this.getString(R.string.shoot_canceled)
                    this.showMessage(message, false, null)
                }
            }

        // set Save btn onClick listener
        findViewById<Button>(R.id.parts_add_btn_save).setOnClickListener { savePart() }

        // set Cancel btn onClick listener
        findViewById<ImageButton>(R.id.parts_add_btn_cancel).setOnClickListener { onBackPressed() }
    }


    override fun callMediaGet() {
        Log.d(logTag, "callMediaGet -> isActivitySwitching: ${isActivitySwitching}")

        // Blocks a second launch while a picker is already open; the flag is cleared only in the
        // result callback above.
        if (isActivitySwitching)
            return
        else
            isActivitySwitching = true

        val intent = Intent(this, MediaGetSelectorActivity::class.java)

        mediaGet?.launch(intent)
    }

    /**
     * Public pass-through to getStringResourceByName with the same nullable result.
     */
    fun getResString(name: String): String? {
        return getStringResourceByName(name)
    }

    private fun fillFields() {
        this.partObject?.let {
            findViewById<EditText>(R.id.parts_add_docNum).setText(it.number)
            findViewById<EditText>(R.id.parts_add_autoCompleteTextView).setText(it.name)

            findViewById<EditText>(R.id.parts_add_manufacturer).setText(it.manufacturer)
            findViewById<EditText>(R.id.parts_add_description).setText(it.description)

            it.type?.let { partDataTypeNotNull ->
                partsTypeSelected = partDataTypeNotNull
                // The type's place in PartsType plus one gives the spinner position, because the
                // header occupies position 0.
                val preselectedPartType = PartsType.values().indexOfFirst { t -> t.partType == partDataTypeNotNull } + 1
                // indexOfFirst returns -1 for an unknown type value, which becomes position 0, the
                // header entry.
                findViewById<Spinner>(R.id.addpart_type).setSelection(preselectedPartType)
            }
        }
    }

    /**
     * Stores a newly picked photo as a Photos row built from carID and the URI's path, then shows
     * it first in the grid. It does nothing when carID is null or the URI is null.
     */
    private fun handleResultData(uri: Uri?) {
        Log.d(logTag, "handleResultData")
        if (this.carID == null)
            return

        if (uri != null) {
            val path = uri.path
            val photoItem = Photos(
                null,
                this.carID!!.toInt(),
                Date(),
                null,
                0,
                1,
                null,
                null,
                null,
                path,
                null
            )
            this.localDB.addPhoto(this.applicationContext, photoItem) {
                // A null id from addPhoto leaves the photo's id null, and updatePhotosInDB later
                // skips such photos.
                if (it != null) {
                    photoItem.id = it.toInt()
                }
                // Inserting at index 0 keeps the placeholder at the end of the list.
                this.imageList.add(0, photoItem)
                photosRVAdapter?.notifyDataSetChanged()
                Log.d(logTag, "handleResultData->localDB added")
            }

            Log.d(logTag, "handleResultData->uri.path: $path")
        }

    }

    private fun initPartsAutocompleteInput() {
        val textView: AutoCompleteTextView =
            findViewById(R.id.parts_add_autoCompleteTextView)

        val adapter: ArrayAdapter<String> =
            ArrayAdapter(
                this,
                R.layout.activity_document_add_dropdown_item,
                autoCompleteDic
            )
        textView.setAdapter(adapter)

        // manual set width of dropdown
        val display: Display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width: Int = size.x
        // Integer division runs first: a 1080 px wide display gives 1080 / 100 = 10, then 10 * 90
        // = 900.
        textView.dropDownWidth = width / 100 * 90
    }

    private fun initPhotosRV() {
        val photosRV = findViewById<RecyclerView>(R.id.parts_add_photos_rv)

        // Three columns per row.
        photosRV.layoutManager = GridLayoutManager(this, 3)

        // Static photo object to show last in grid as "Add new photo" Icon/Button
        val staticPhotoAdd = Photos(
            -100,
            this.carID!!.toInt(),
            Date(),
            null,
            0,
            1,
            null,
            this.partObject!!.id,
            null,
            "ic_add_photo_complete",
            null
        )
        // Clearing first ensures the placeholder is the only entry before any database photos are
        // placed ahead of it.
        this.imageList.clear()
        this.imageList.add(staticPhotoAdd)

        // fill photoList with DB data on editing part case
        if (this.partObject!!.id != null) {
            // Stored photos are added at index 0, ahead of the placeholder; the safe call is
            // needed because photosRVAdapter is assigned only after this call.
            this.localDB.getPhotosByPartID(this, this.partObject!!.id!!) {
                Log.d(logTag, "initPhotosRV: $it")
                if (it != null) {
                    this.imageList.addAll(0, it)
                }
                this.photosRVAdapter?.notifyDataSetChanged()
            }
        }
        val adapter = ServiceAddPartsAddPhotosRVAdapter(this.imageList)
        this.photosRVAdapter = adapter
        adapter.listener = this
        photosRV.adapter = this.photosRVAdapter

    }

    /**
     * Shows a delete confirmation: OK runs successLambda and No runs cancelLambda, and either of
     * them may be null.
     */
    private fun basicAlert(
        position: Int,
        successLambda: (() -> Unit)?,
        cancelLambda: (() -> Unit)?
    ) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.delete_title))
        builder.setMessage(getString(R.string.delete_photo_sure))
        builder.setPositiveButton(getString(R.string.btn_text_ok)) { _, _ ->
            successLambda?.invoke()
        }
        builder.setNegativeButton(getString(R.string.btn_text_no)) { _, _ ->
            cancelLambda?.invoke()
        }
        builder.show()
    }

    override fun onPhotoClick(position: Int) {
        val bundle = Bundle()
        // Drops the trailing placeholder: with three photos plus the placeholder (size 4),
        // subList(0, 3) passes only the photos. The copy into an ArrayList gives putSerializable a
        // Serializable list.
        val onlyImagesList = ArrayList(this.imageList.subList(0, this.imageList.size - 1))
        bundle.putSerializable("images", onlyImagesList)
        bundle.putInt("position", position)

        val ft = supportFragmentManager.beginTransaction()
        val galleryFragment = PhotosFullscreenFragment()
        galleryFragment.arguments = bundle
        galleryFragment.show(ft, "gallery")
    }

    override fun onPhotoLongClick(position: Int, photoItem: Photos) {
        Log.d(logTag, "onPhotoLongClick:$position")
        // After confirmation, the row, its file and the grid entry at position are removed, but
        // only once deletePhoto calls back.
        basicAlert(position, {
            Log.d(logTag, "Delete photo ID: $photoItem")
            this.localDB.deletePhoto(this, photoItem) {
                photoItem.path?.let { File(it).delete() }
                this.imageList.removeAt(position)
                this.photosRVAdapter?.notifyDataSetChanged()
            }
        }, {

        })
    }

    /**
     * Reconciles the grid with the photos stored for this part by comparing two id sets. With grid
     * ids {5, 7} and database ids {7, 9}, toInsert is {5}, which gets part_id set and is passed to
     * addPhoto. toDelete is {9}.
     */
    private fun updatePhotosInDB() {
        val logtagLocal = "*** PartsAddActivity"
        Log.d(logtagLocal, "updatePhotosInDB")
        // create id list from documentPhotos
        // create id list from db
        //  update photo record to attach new doc.id
        //  or create if not exist by ID in DB
        //  or delete from DB photos that does not exist in documentPhotos

        if (this.partObject!!.id == null) {
            Log.d(logtagLocal, "updatePhotosInDB -> this.docObject.id IS NULL")
            // Without a part id there is nothing to attach photos to, so no reconciliation is
            // done.
            return
        } // should not be null
        Log.d(logtagLocal, "updatePhotosInDB -> documentPhotos IS $imageList")

        var localPhotos = arrayListOf<Int>()
        var dbPhotos = arrayListOf<Int>()

        Log.d(logtagLocal, "updatePhotosInDB -> debug")

        // create list with id's of local
        this.imageList.forEach { photoInList ->
            if (photoInList.id != null && photoInList.id != -100)
                localPhotos.add(photoInList.id!!)
        }
        Log.d(logtagLocal, "updatePhotosInDB -> localPhotos IS $localPhotos")

        this.localDB.getPhotosByPartID(this, this.partObject!!.id!!) { photosInDB ->
            Log.d(logtagLocal, "updatePhotosInDB -> $photosInDB")
            if (photosInDB != null) {
                // Database photos are expected to have ids; a null id throws on !!.
                photosInDB.forEach { photo ->
                    dbPhotos.add(photo.id!!)
                }
            }

            // check if something to INSERT
            val toInsert = localPhotos.toSet() - dbPhotos.toSet()
            Log.d(logtagLocal, "photos to insert: $toInsert")

            if (toInsert.isNotEmpty()) {
                toInsert.forEach { photoID ->
                    // get photo object by ID from elements of documentPhotos list
                    this.imageList.filter { it.id == photoID }.forEach { photoObjectToUpdate ->
                        photoObjectToUpdate.part_id = this.partObject!!.id
                        this.localDB.addPhoto(this, photoObjectToUpdate) {}
                    }
                }
            }

            // check if something to DELETE
            val toDelete = dbPhotos.toSet() - localPhotos.toSet()
            Log.d(logtagLocal, "photos to delete: $toDelete")
            if (toDelete.isNotEmpty()) {
                toDelete.forEach { photoID ->
                    this.imageList.filter { it.id == photoID }.forEach { photoObjectToDelete ->
                        this.localDB.deletePhoto(this, photoObjectToDelete) {
                            // Runs only after the database delete reports back.
                            this.deleteFile(photoObjectToDelete.path)
                        }
                    }
                }
            }
        }


        this.imageList.forEach { photoObj ->
            if (photoObj.id != null && photoObj.id != -100)
                localPhotos.add(photoObj.id!!)
        }
    }

    /**
     * Copies every input into partObject, then either updates the existing row or inserts a new
     * one. In both cases it reconciles photos and closes with RESULT_OK, "carID" and "partID".
     */
    private fun savePart() {
        Log.d(logTag, "savePart: ${this.partObject!!.id}")

        // If no type was ever chosen, the stored type is 0.
        this.partObject!!.type = this.partsTypeSelected
        this.partObject!!.name = findViewById<AutoCompleteTextView>(
            R.id.parts_add_autoCompleteTextView
        ).text.toString()
        this.partObject!!.number = findViewById<EditText>(R.id.parts_add_docNum).text.toString()
        this.partObject!!.manufacturer =
            findViewById<EditText>(R.id.parts_add_manufacturer).text.toString()
        this.partObject!!.description =
            findViewById<EditText>(R.id.parts_add_description).text.toString()

        // if updating existing part
        if (this.partObject!!.id != null) {
            this.localDB.updatePart(this, this.partObject!!) {
                this.updatePhotosInDB()

                val data: List<List<String>> = listOf(
                    listOf("carID", this.carID!!),
                    listOf("partID", partObject!!.id.toString()),
                )
                this.closeActivity(RESULT_OK, data)
            }
        } else { // if adding new
            this.localDB
                .insertPart(this, this.partObject!!) { partInsertedID ->
                    this.partObject!!.id = partInsertedID?.toInt()
                    this.updatePhotosInDB()

                    val data: List<List<String>> = listOf(
                        listOf("carID", this.carID!!),
                        listOf("partID", partObject!!.id.toString()),
                    )
                    this.closeActivity(RESULT_OK, data)
                }
        }
    }

    /**
     * The first press only warns with part_not_saved. A later press cleans up the photos and
     * closes with RESULT_OK.
     */
    override fun onBackPressed() {
        if (this.backPressed > 0) {
            if (this.partObject!!.id == null) {
                // For an unsaved part, each imageList entry is passed to deletePhoto and its file
                // is deleted.
                this.imageList.forEach { photoObj ->
                    this.localDB.deletePhoto(
                        this, photoObj
                    ) {}
                    File(photoObj.path!!).delete()
                }
            } else {
                // For an existing part, only listed photos that are not among the part's stored
                // photos are removed from the DB and their files deleted.
                this.localDB.getPhotosByPartID(this, this.partObject!!.id!!) { dbPhotosList ->
                    val imageListSet = this.imageList.toSet()
                    // A null result from getPhotosByPartID throws here.
                    val dbPhotosListSet = dbPhotosList!!.toSet()
                    // The difference compares Photos objects through their equals, not by id
                    // alone.
                    val fileToDeleteList = imageListSet - dbPhotosListSet
                    fileToDeleteList.forEach {
                        this.localDB.deletePhoto(this, it) {}
                        File(it.path!!).delete()
                    }
                }
            }

            // An unsaved part returns only "carID"; a saved one also returns "partID".
            if (this.partObject!!.id == null) {
                this.closeActivity(
                    RESULT_OK, listOf(
                        listOf("carID", this.carID!!)
                    )
                )
            } else {
                val data: List<List<String>> = listOf(
                    listOf("carID", this.carID!!),
                    listOf("partID", partObject!!.id.toString())
                )
                this.closeActivity(RESULT_OK, data)
            }
        } else {
            backPressed++
            this.showMessage(getString(R.string.part_not_saved), false, null)
        }
    }
}
