/*
 * Room entity for the photos table, one row per stored photo, tied to a car and classified by a
 * type and a group.
 */
package com.valrivia.carpassport.data.localDB.dataclasses

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.Date

/**
 * id stays null until insert, when Room generates it; type_id and group_id are required, doc_id
 * and part_id optional; Date fields need a registered Room type converter.
 */
@Entity(tableName = "photos")
data class Photos(
    @PrimaryKey(autoGenerate = true)
    var id: Int? = null,
    var car_id: Int,
    var create_time: Date,
    var delete_time: Date? = null,
    @ColumnInfo(name = "type_id")
    var type_id: Int,
    @ColumnInfo(name = "group_id")
    var group_id: Int,
    var doc_id: Int? = null,
    @ColumnInfo(name = "part_id")
    var part_id: Int? = null,
    var name: String? = null,
    var path: String? = null,
    var sync_time: Date? = null
) : Serializable
