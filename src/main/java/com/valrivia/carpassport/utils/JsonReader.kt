/*
 * Loads a JSON array from a file into a list of DataClassMarkModels with Gson, treating the Uri's
 * string form as a plain file path.
 */
package com.valrivia.carpassport.utils

import android.net.Uri
import android.util.Log

import com.valrivia.carpassport.utils.dataclasses.DataClassMarkModels
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.io.StringWriter
import java.lang.reflect.Type

class JsonReader {
    val logTag = "*** JsonReader"
    fun readDataClassBrandModels(fileUri : Uri): ArrayList<DataClassMarkModels>{
        if (File(fileUri.toString()).exists()) {
            Log.d(logTag, "readDataClassBrandModels -> file exist!")
        }

        // The existence check above only logs, so a missing file makes this constructor throw.
        val streamJSON = FileInputStream(File(fileUri.toString()))
        val writer = StringWriter()
        val buffer = CharArray(1024)
        streamJSON.use { input ->
            val reader = BufferedReader(InputStreamReader(input, "UTF-8"))
            var n = 0
            // Copies the file as UTF-8 in chunks of up to 1024 characters; use closes the stream
            // even if reading fails.
            while (reader.read(buffer).also { n = it } != -1) {
                writer.write(buffer, 0, n)
            }
        }


        val jsonString = writer.toString()

        // TypeToken keeps the generic element type that Gson needs, since it is erased at runtime.
        val collectionType: Type = object : TypeToken<ArrayList<DataClassMarkModels>>() {}.type
        return Gson().fromJson<ArrayList<DataClassMarkModels>>(jsonString, collectionType)
    }
}
