/*
 * Room type converters that map a Date to epoch milliseconds and back. A null on either side stays
 * null.
 */
package com.valrivia.carpassport.data.localDB.dataconverters

import androidx.room.TypeConverter
import java.util.Date

class DateConverter {

    @TypeConverter
    fun fromTimestamp(value: Long?): Date? {
        return value?.let { Date(it) }
    }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }
}
