package com.valrivia.carpassport.data.localDB.dataclasses

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.Date

/**
 * Deleting a Car row also deletes its notes through the cascade. The car_id index keeps that
 * lookup and per-car queries from scanning the whole table.
 */
@Entity(
    foreignKeys = [
        ForeignKey(
            entity = Car::class,
            parentColumns = ["id"],
            childColumns = ["car_id"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    tableName = "virtual_store",
    indices = [Index("car_id", name = "notes_car_id_index")]
)
/**
 * The id stays null until insert so that Room generates it. type_id and group_id are plain Ints
 * with no foreign key.
 */
data class Notes(
    @PrimaryKey(autoGenerate = true)
    var id: Int? = null,
    @ColumnInfo(name = "car_id")
    var car_id: Int? = null,
    @ColumnInfo(name = "create_time")
    var create_time: Date? = null,
    @ColumnInfo(name = "edit_time")
    var edit_time: Date? = null,
    @ColumnInfo(name = "delete_time")
    var delete_time: Date? = null,
    @ColumnInfo(name = "type_id")
    var type_id: Int? = null, //TODO: enum
    @ColumnInfo(name = "group_id")
    var group_id: Int? = null,
    @ColumnInfo(name = "name")
    var name: String? = null,
    @ColumnInfo(name = "value")
    var value: String? = null,
    @ColumnInfo(name = "sync_time")
    var sync_time: Date? = null,

)
