/*
 * Loads brand and model data from a local JSON file into memory, builds de-duplicated mark and
 * model lists from it, and passes a remote marks request on through the view's database.
 * readBrandModelsFile, called directly or through getMarksModelsLocal, must run before
 * getMarksLocal or getModels. Until then the cached data is null and those methods add nothing.
 */
package com.valrivia.carpassport.presentation.caradd

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Log

import com.valrivia.carpassport.data.remoteDB.dataclasses.DataClassGetMarks
import com.valrivia.carpassport.presentation.base.BasePresenter
import com.valrivia.carpassport.utils.JsonReader
import com.valrivia.carpassport.utils.dataclasses.DataClassMarkModels

import java.io.File
import java.util.ArrayList
import java.util.Locale

class CarAddPresenter : BasePresenter<CarAddView>() {

    private val logTag = "*** CarAddPresenter"

    var marks = arrayListOf<String>()
    var models = arrayListOf<String>()

    /**
     * Stays null until readBrandModelsFile runs. While it is null, getModels still clears models.
     */
    private var marksModelsJson: ArrayList<DataClassMarkModels>? = null

    /**
     * Читает данные о марках и моделях из локального файла
     */
    fun readBrandModelsFile() {
        // The view is cast to Context, so it must be an Android Context such as an activity, or
        // the cast throws ClassCastException.
        val storageDir =
            (this.getView() as Context).getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        val mediaStorageDir = File(storageDir, "")
        val fileUri = Uri.parse(mediaStorageDir.path + File.separator + "bm" + ".json")

        Log.d(logTag, "readBrandModelsFile -> ${fileUri.path}")
        marksModelsJson = JsonReader().readDataClassBrandModels(fileUri)
    }

    // получаем все марки и модели из локального файла
    fun getMarksModelsLocal() {
        Log.d(logTag, "getMarksModelsLocal")
        readBrandModelsFile()
    }

    // получить список всех марок
    fun getMarksLocal() {
        // marks is never cleared, so repeated calls only append marks not already present. The
        // match here is exact, unlike in getModels.
        marksModelsJson?.forEach {
            val existing = marks.firstOrNull { f -> f == it.mark }
            if (existing == null) marks.add(it.mark)
        }
    }

    // получить список все моделей выбранной марки
    fun getModels(mark: String) {
        models.clear()
        marksModelsJson?.forEach {
            // The match ignores case and surrounding whitespace, so " BMW" selects entries stored
            // as "bmw". Models from every matching entry are merged without duplicates.
            if (it.mark.lowercase(Locale.getDefault()).trim() == mark.lowercase(Locale.getDefault()).trim()) {

                it.models.forEach { m ->
                    val existing = models.firstOrNull { f -> f == m }
                    if (existing == null) models.add(m)

                }
            }
        }
    }


    fun getMarks(successFun: (DataClassGetMarks) -> Unit, errorFun: (Throwable, String) -> Unit) {

        Log.d(logTag, "getMarks")
        // These two lines only log which link is null; in that case the call below is skipped
        // without an error.
        this.getView() ?: Log.d(logTag, "this.getView()=null")
        this.getView()?.remoteDB ?: Log.d(logTag, "this.getView()?.remoteDB=null")

        this.getView()?.remoteDB?.getMarks(
            "YOUR_API_KEY",
            "YOUR_API_TOKEN",
            successFun = {
                successFun(it)
            },
            errorFun = { error, request ->
                errorFun(error, error.message + request)
            }
        )

    }

}
