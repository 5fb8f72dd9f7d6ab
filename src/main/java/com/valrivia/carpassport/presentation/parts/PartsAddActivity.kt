package com.valrivia.carpassport.presentation.parts

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentTransaction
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
import java.util.Date
import java.util.Locale

/**
 * Screen for adding or editing a car part. The "carID" extra is required. The "partID" extra, if
 * present, switches the screen to editing that part.
 */
class PartsAddActivity: BaseActivity(), PartsAddView {

    /**
     * Its last element is always the add tile.
     */
    var imageList = ArrayList<Photos>() // Полный список изображений, включая статическое.
    private val imageListStatic = ArrayList<Photos>() // Список изображений при открытии Activity, включая статическое, нужен только чтобы было с чем сверить.
    var photosRVAdapter: PartsAddPhotosRVAdapter?= null
    /**
     * Counts back presses that were answered with the unsaved-changes warning.
     */
    private var backPressed = 0

    private var mediaGet: ActivityResultLauncher<Intent>? = null

    var partObject: Parts? = null
    private var partDataID: Int? = null

    private var carID: String? = null

    private var partName: AutoCompleteTextView? = null
    private var partNumber: EditText?= null
    private var partManufacturer: EditText?= null
    private var partDescription: EditText?= null

    private val partsTypes: MutableList<PartsTypeHumanReadable> = mutableListOf()
    var partsTypeSelected = 0

    // Справочник названий деталей для поля ввода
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
        "Воздушный фильтр")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parts_add)

        partName = findViewById(R.id.parts_add_autoCompleteTextView)
        partNumber = findViewById(R.id.parts_add_docNum)
        partManufacturer = findViewById(R.id.parts_add_manufacturer)
        partDescription = findViewById(R.id.parts_add_description)

        // Проверяем, пришел ли ID автомобиля
        carID = intent.getStringExtra("carID")
        Log.d(logTag, "Intent with extra data 'carID': $carID")

        // Если есть ID детали - просто редактируем деталь.
        val stringIDextra = intent.getStringExtra("partID")
        partDataID = stringIDextra?.toInt()
        Log.d(logTag, "Intent with extra data 'partID': $partDataID")

        // Если ничего не пришло, то тип транзакции: "добавление детали", иначе редактирование.

        // Прогружаем справочник в поле ввода (autoCompleteTextView)
        initPartsAutocompleteInput()
        
        val partTypeSpinner = findViewById<Spinner>(R.id.addpart_type)

        // Index 0 is a hint entry with id -1 and no type. Entries 1..n follow PartsType.values()
        // in order, so list index = ordinal + 1. Each label is looked up by the lowercased enum
        // name, and the !! throws if that string resource is missing.
        partsTypes.add(PartsTypeHumanReadable(-1, null, getStringResourceByName("part_type")!!))
        val partTypesList = PartsType.values()
        for (partType in partTypesList) {
            val partTypeReadable = PartsTypeHumanReadable(partType.ordinal, partType, getStringResourceByName(partType.name.lowercase(Locale.getDefault()))!!)
            partsTypes.add(partTypeReadable)
        }
        Log.d(logTag, "PartsTypeHumanReadable: $partsTypes")

        val adapter = PartsAddSpinnerAdapter(this, partsTypes)

        partTypeSpinner.adapter = adapter
        partTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, itemSelected: View?, selectedItemPosition: Int, selectedId: Long) {
                // The first selection callback, fired when the adapter is attached, is swallowed
                // and only sets the flag. Later picks are treated as user choices.
                if (!adapter.initialSelectionSkipped) {
                    adapter.initialSelectionSkipped = true
                } else {
                    // Первый элемент списка - подсказка, поэтому сдвигаем позицию на 1
                    val selectedPos = selectedItemPosition - 1
                    val choose = PartsType.values()
                    // List position 1 maps to PartsType.values()[0], so position p gives
                    // values()[p-1]. The stored value is the enum's partType field, not its
                    // ordinal.
                    partsTypeSelected = choose[selectedPos].partType
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // Объект класса "деталь"
        partObject = Parts(null, this.carID!!.toInt(),
            Date(), null, null, null, null, null, null, true, null)

        // Проверяем пришел ли ID детали, если только carID, то это "создание новой детали"
        if (partDataID != null) {

            // The id is set before the asynchronous lookup so that initPhotosRV, which runs right
            // after, takes the branch that loads this part's photos.
            partObject!!.id = partDataID

            // Запускаем поиск детали по ID
            localDB.getPartsByID(this, partObject!!.id!!) {

                // Биндим полученную деталь с объектом
                partObject = it

                // Прогружаем в поля данные, полученные из БД
                fillFields()
            }

        } else {
            // Либо создание новой, тогда просто ставим фокус на поле названия
            findViewById<AutoCompleteTextView>(R.id.parts_add_autoCompleteTextView).requestFocus()
        }

        initPhotosRV()

        // Регистрация обработчика результата выбора медиа
        mediaGet =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                isActivitySwitching = false // Снимаем флаг блокировки
                Log.d(logTag, "registerForActivityResult -> isActivitySwitching: ${isActivitySwitching}")
                val resultCode: Int = result.resultCode
                val data: Intent? = result.data
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns the file URI as a string extra "uri", not as the intent's
                    // data.
                    val uri: Uri? = data?.getStringExtra("uri")?.let { Uri.parse(it) }
                    handleResultData(uri)
                } else {
                    showMessage(getString(R.string.shoot_canceled), true, null)
                }
            }

        // Обработчик кнопки "сохранить"
        val btnSave = findViewById<Button>(R.id.parts_add_btn_save)
        btnSave.setOnClickListener {

            savePart()
        }

        // И кнопки "назад"
        val backButton = findViewById<ImageButton>(R.id.parts_add_btn_cancel)
        backButton.setOnClickListener {
            onBackPressed()
        }
    }

    override fun callMediaGet() {
        // While a switch is in progress, further taps are ignored so the picker isn't launched
        // twice.
        if (isActivitySwitching) return  // Защита от повторных вызовов
        isActivitySwitching = true  // Блокируем повторные нажатия

        val intent = Intent(this, MediaGetSelectorActivity::class.java)
        mediaGet?.launch(intent)
    }

    private fun fillFields() {

        Log.d(logTag, "fillFields -> partObject: $partObject")
        Log.d(logTag, "fillFields -> partsTypes: $partsTypes")
        if (partObject != null) {
            partNumber?.setText(partObject!!.number)
            partName?.setText(partObject!!.name)
            partManufacturer?.setText(partObject!!.manufacturer)
            partDescription?.setText(partObject!!.description)
            if (partObject!!.type != null) {
                val partsTypeSelectedTmp = partObject!!.type!!
                var preselectedNumber = 0
                // This finds the spinner index whose type matches the stored one, skipping the
                // hint. With no match the index stays 0, which is the hint.
                partsTypes.forEachIndexed { index, item ->
                    if (item.id != -1) {
                        if (item.partType!!.partType == partsTypeSelectedTmp)  {
                            preselectedNumber = index
                        }
                    }
                }
                Log.d(logTag, "fillFields -> preselectedNumber: $preselectedNumber")
                // partsTypeSelected is set here directly because the spinner's first selection
                // callback is skipped by the adapter flag.
                partsTypeSelected = partsTypeSelectedTmp
                findViewById<Spinner>(R.id.addpart_type).setSelection(preselectedNumber)
            }
        }
    }

    private fun handleResultData(uri: Uri?) {
        Log.d(logTag, "handleResultData")
        if (carID == null) return
        if (uri != null) {
            val source = uri.path
            // A new photo is stored with part_id (eighth argument) null. It is bound to the part
            // in updatePhotosInDB when the part is saved.
            val photoItem = Photos(null,
                carID!!.toInt(),
                Date(), null, 0,
                1, null, null,
                null, source, null)
            localDB.addPhoto(applicationContext, photoItem) {
                if (it != null) {
                    photoItem.id = it.toInt()
                }
                // Index 0 keeps the add tile as the last element.
                imageList.add(0, photoItem)
                photosRVAdapter?.notifyDataSetChanged()
                Log.d(logTag, "handleResultData->localDB added")
            }
            Log.d(logTag, "handleResultData->uri.path: $source")
        }
    }

    private fun initPartsAutocompleteInput() {

        val adapter = ArrayAdapter(this,
            R.layout.activity_document_add_dropdown_item, autoCompleteDic)

        partName?.setAdapter(adapter)

        // Ширина выпадающего списка - 90% ширины экрана
        val point = Point()
        this.windowManager.defaultDisplay.getSize(point)
        val width = point.x
        // Integer division happens before the multiplication. For example, 1080 / 100 * 90 = 10 *
        // 90 = 900, not 972.
        partName?.dropDownWidth = width / 100*90
    }

    private fun initPhotosRV() {

        // Find view by id
        val photosRV = findViewById<RecyclerView>(R.id.parts_add_photos_rv)

        // Установка параметров вывода - три столбца
        photosRV.layoutManager = GridLayoutManager(this, 3)

        // Добавляем статическое изображение в массив
        // Поэтому потом нужно проверять не пустой массив, а массив больше чем та ячейка, которая содержит статическое изображение
        val staticPhotoAdd = Photos(-100, carID!!.toInt(), Date(),
            null, 0, 1, null, partObject!!.id,
            null, "ic_add_photo_complete", null)
        imageList.clear()
        imageList.add(staticPhotoAdd)
        imageListStatic.add(staticPhotoAdd)

        // Если у объекта детали ID не нулевой, то идём в БД, если нулевой - то деталь в процессе создания
        if (partObject!!.id != null) {
            // Запрашиваем фотки, привязанные к этой детали
            localDB.getPhotosByPartID(this, partObject!!.id!!) {photos ->
                Log.d(logTag, "initPhotosRV: $photos")

                // Нам нужно добавить их в начало, потому что статическое изображение
                // находится в конце.
                if (photos != null) {
                    // Loaded photos go in front so the tile stays last. imageListStatic gets the
                    // same photos so checkStateChanged has something to compare against.
                    imageList.addAll(0, photos)
                    imageListStatic.addAll(0, photos)
                }

                // Инициализируем адаптер с данными
                photosRVAdapter = PartsAddPhotosRVAdapter(imageList)
                //setListener вместо реализации в адаптере
                photosRVAdapter!!.listener = this

                // Ставим адаптер на RecyclerView
                photosRV.adapter = photosRVAdapter

                // Заставляем обновить RecyclerView с учётом тех изменений, что произошли
                photosRVAdapter!!.notifyDataSetChanged()


            }
        } else {

            photosRVAdapter = PartsAddPhotosRVAdapter(imageList)

            //setListener вместо реализации в адаптере
            photosRVAdapter!!.listener = this

            // Ставим адаптер на RecyclerView
            photosRV.adapter = photosRVAdapter

            // Заставляем обновить RecyclerView с учётом тех изменений, что произошли
            photosRVAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * The two lambdas run on the OK and No buttons respectively.
     */
    private fun basicAlert(position: Int, successLambda: () -> Unit, cancelLambda: () -> Unit) {
        val alert = AlertDialog.Builder(this)
        alert.setTitle(getString(R.string.delete_title))
        alert.setMessage(getString(R.string.delete_photo_sure))
        alert.setPositiveButton(getString(R.string.btn_text_ok)) { dialog, which ->
            successLambda()
        }

        alert.setNegativeButton(getString(R.string.btn_text_no)) {dialog, which ->
            cancelLambda()
        }

        alert.show()
    }

    // Интерфейс PhotosRVAdapterInterface Открытие фотографии
    override fun onPhotoClick(position: Int) {

        val bundle = Bundle()

        // Убираем из массива статическое изображение (последний элемент)
        val onlyImagesList = ArrayList(imageList.slice(0..imageList.size-2))
        bundle.putSerializable("images", onlyImagesList) //pass the images arraylist to the fragment
        bundle.putInt("position", position) // Pass position of current image
        val fragmentTransaction: FragmentTransaction =
            supportFragmentManager.beginTransaction()
        val galleryFragment =
            PhotosFullscreenFragment()
        galleryFragment.arguments = bundle
        galleryFragment.show(fragmentTransaction, "gallery") // mTag can be any string
    }

    // Интерфейс PhotosRVAdapterInterface Удаление фотографии
    override fun onPhotoLongClick(position: Int, photoItem: Photos) {
        Log.d(logTag, "onPhotoLongClick:" + position)
        // Удаление фотографии. Спросить пользователя
        basicAlert(position, {
            Log.d(logTag, "Delete photo ID: $photoItem")
            localDB.deletePhoto(this, photoItem) {
                photoItem.path?.let { File(it).delete() }
                // The position captured at long-click time is used after the asynchronous delete
                // finishes.
                imageList.removeAt(position)
                photosRVAdapter?.notifyDataSetChanged()
            }
        }, {

        })
    }

    // Синхронизация фотографий детали с БД
    private fun updatePhotosInDB() {
        Log.d(logTag, "updatePhotosInDB")

        // Проверочка на null
        if (partObject!!.id == null) {
            Log.d(logTag, "updatePhotosInDB -> this.docObject.id IS NULL")
            return
        }

        Log.d(logTag, "updatePhotosInDB -> documentPhotos IS $imageList")


        // Лист фоток в БД
        val dbPhotos = ArrayList<Int>()
        val localPhotos = ArrayList<Int>()

        Log.d(logTag, "updatePhotosInDB -> debug")

        // Преобразуем из imageList в localPhotos, пропуская статическое изображение
        imageList.forEach {
            // Every photo with an id is kept, except the -100 tile.
            if (it.id != null && it.id != -100) {
                localPhotos.add(it.id!!)
            }
        }

        Log.d(logTag, "updatePhotosInDB -> localPhotos IS $localPhotos")

        // Сравниваем с БД: добавляем отсутствующие в БД и удаляем отсутствующие локально
        localDB.getPhotosByPartID(this, partObject!!.id!!) {

            Log.d(logTag, "updatePhotosInDB -> $it")

            if (it != null) {
                it.forEach { dbPhoto ->
                    dbPhotos.add(dbPhoto.id!!)
                }
            }

            // Фотографии на вставку в БД.
            val photosToInsert = localPhotos.toSet() - dbPhotos.toSet()
            Log.d(logTag, "photos to insert: $photosToInsert")

            // Вставляем.
            if (photosToInsert.isNotEmpty()) {
                photosToInsert.forEach { photoIDToInsert ->

                    // Находим объекты с таким ID и привязываем их к детали
                    val localPhotoObjectsToInsert = imageList.filter {
                        it.id == photoIDToInsert
                    }

                    localPhotoObjectsToInsert.forEach { photoToInsert ->
                        photoToInsert.part_id = this.partObject!!.id
                        localDB.addPhoto(this, photoToInsert) {
                            // Ok -> added
                        }
                    }

                }
            }

            // Фотографии на удаление
            val photosToDelete = dbPhotos.toSet() - localPhotos.toSet()
            Log.d(logTag, "photos to delete: $photosToDelete")

            // Удаляем.
            if (photosToDelete.isNotEmpty()) {
                photosToDelete.forEach { photoIDToDelete ->

                    val localPhotoObjectsToDelete = imageList.filter {
                        it.id == photoIDToDelete
                    }

                    localPhotoObjectsToDelete.forEach {photoToDelete ->
                        localDB.deletePhoto(this, photoToDelete) {
                            deleteFile(photoToDelete.path)
                            // Ok -> deleted
                        }
                    }

                }
            }
        }

        imageList.forEach {
            if (it.id != null && it.id != -100) {
                localPhotos.add(it.id!!)
            }
        }

    }

    // Сохранение детали: обновление существующей или добавление новой
    private fun savePart() {
        Log.d(logTag, "savePart: ${partObject!!.id}")
        // Сразу привязываем значения к объекту детали.
        partObject!!.number = findViewById<EditText>(R.id.parts_add_docNum).text.toString()
        partObject!!.name = findViewById<AutoCompleteTextView>(R.id.parts_add_autoCompleteTextView).text.toString()
        partObject!!.type = partsTypeSelected
        partObject!!.manufacturer = findViewById<EditText>(R.id.parts_add_manufacturer).text.toString()
        partObject!!.description = findViewById<EditText>(R.id.parts_add_description).text.toString()

        // A non-null id means the part came from the DB and is updated. Otherwise it is inserted.
        if (partObject!!.id != null) {
            // Обновление существующей детали
            localDB.updatePart(this, partObject!!) {
                updatePhotosInDB()
                closeActivity(Activity.RESULT_OK, listOf(listOf("carID", carID!!), listOf("partID", partObject!!.id.toString())))
            }
        } else {
            // Добавление новой детали
            localDB.insertPart(this, partObject!!) {
                // The new id must be assigned before updatePhotosInDB, which returns early on a
                // null id and uses the id as part_id.
                partObject!!.id = it?.toInt()
                updatePhotosInDB()
                closeActivity(Activity.RESULT_OK, listOf(listOf("carID", carID!!),  listOf("partID", partObject!!.id.toString())))
            }
        }

    }

    // Проверка на изменения, если изменений нет, то и сохранять не нужно после нажатия на кнопку назад
     private fun checkStateChanged(): Boolean {
         Log.d(logTag, partObject.toString())
         // Проверка заполнена ли деталь
         Log.d(logTag, "partName: ${partName?.text}")
         Log.d(logTag, "partNumber: ${partNumber?.text}")
         Log.d(logTag, "partsTypeSelected: $partsTypeSelected")
         Log.d(logTag, "partManufacturer: ${partManufacturer?.text}")
         Log.d(logTag, "partDescription: ${partDescription?.text}")

         Log.d(logTag, "imageList.size: ${imageList.size}")
 
         // Проверяем, деталь создаётся с нуля или она уже есть в БД
         if (partObject?.id == null) {
             var check = false
             // imageList.size == 1, потому что  всегда висит статическое изображение добавления фотографии
             if (partName?.text.toString().isNullOrEmpty().not() || partNumber?.text.toString().isNullOrEmpty().not() ||
                 partsTypeSelected != 0 || partManufacturer?.text.toString().isNullOrEmpty().not() || partDescription?.text.toString().isNullOrEmpty().not() ||
                 imageList.size != 1) {
                 check = true
             }
             return check

         } else {
             Log.d(logTag, imageList.toString())
             Log.d(logTag, imageListStatic.toString())

             // For an existing part, the current input is compared with what was loaded. The list
             // comparison is element by element using Photos equality.
             if (partName?.text.toString() == partObject?.name
                      && partNumber?.text.toString() == partObject?.number
                      && partsTypeSelected == partObject?.type
                      && partManufacturer?.text.toString() == partObject?.manufacturer
                      && partDescription?.text.toString() == partObject?.description
                      && imageList == imageListStatic) {
                 return false // isStateChange
             }
         }

         return true // isStateChange
     }

    // Обработчик выхода, если изменений нет, то можно и не сохранять вовсе
    override fun onBackPressed() {

        // При первом нажатии с несохранёнными изменениями только предупреждаем
        if (backPressed <= 0 && checkStateChanged()) {
            backPressed++
            showMessage(getString(R.string.part_not_saved), false, null)
        }
        else {
            // Если деталь не создана (нулловый ID), то удалить не сохранённые фотографии.
            if (partObject!!.id == null) {
                imageList.forEach {
                    localDB.deletePhoto(this, it) {
                        // ok -> deleted
                    }
                    File(it.path!!).delete()
                }
            } else {
                // Удаление тех, локальных, фотографий, которые не попали в БД
                localDB.getPhotosByPartID(this, partObject!!.id!!) {dbPhotosList ->
                    // Массив фоток на удаление
                    // Если пользователь добавил фотографии, которых нет в БД, то их записи и файлы удаляем
                    val localPhotosToDelete = imageList.toSet() - dbPhotosList!!.toSet()
                    localPhotosToDelete.forEach { locallyAddedPhoto ->
                        localDB.deletePhoto(this, locallyAddedPhoto) {}
                        File(locallyAddedPhoto.path!!).delete()
                    }
                }
            }

            // The result is RESULT_OK with carID on every exit path, whether or not anything was
            // saved.
            closeActivity(Activity.RESULT_OK, listOf(listOf("carID", carID!!)))
        }
    }

}
