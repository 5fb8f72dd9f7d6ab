/*
 * Room type converters that store a list of Car as one JSON string through Gson and parse it back.
 */
package com.valrivia.carpassport.data.localDB.dataconverters

import androidx.room.TypeConverter
import com.valrivia.carpassport.data.localDB.dataclasses.Car
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Collections

class ListConverter {
    var gson: Gson = Gson()

    @TypeConverter
    fun fromTimestamp(data: String?): List<Car> {
        // A null column reads as an empty list rather than null, so the non-null return type
        // holds.
        if (data == null) {
            return Collections.emptyList()
        }
        // The anonymous TypeToken subclass keeps the ArrayList<Car> element type at runtime, so
        // Gson builds Car objects rather than generic maps.
        val listType = object : TypeToken<ArrayList<Car>>() {

        }.type
        return gson.fromJson(data, listType)
    }

    @TypeConverter
    fun someObjectListToString(someObjects: List<Car>?): String {
        return gson.toJson(someObjects)
    }
}
