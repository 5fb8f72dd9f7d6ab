/*
 * Room entity for the documents table; id stays null until Room assigns it on insert, and
 * delete_time and sync_time feed the soft-delete queries of DaoDocuments.
 */
package com.valrivia.carpassport.data.localDB.dataclasses

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "documents", indices = [Index("id")])
data class Documents (
    @PrimaryKey(autoGenerate = true) var id: Int? = null,
    var car_id: Int,
    var create_time: Date,
    var delete_time: Date? = null,
    var name: String?=null,
    var number: String?=null,
    var date_start: Date? = null,
    var date_end: Date? = null,
    var description: String? = null,
    var temp: Boolean = true,
    var sync_time: Date?= null,
)
