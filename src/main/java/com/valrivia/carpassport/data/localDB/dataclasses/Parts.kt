package com.valrivia.carpassport.data.localDB.dataclasses

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.Date

/**
 * Deleting a Car row also deletes its parts through the cascade. The car_id index keeps that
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
    tableName = "parts",
    indices = [Index("car_id", name = "parts_car_id_index")]
)
/**
 * temp defaults to true for any Parts built without setting it. type is stored as a plain Int.
 */
data class Parts(
    @PrimaryKey(autoGenerate = true)
    var id: Int? = null,
    @ColumnInfo(name = "car_id")
    var car_id: Int? = null,
    @ColumnInfo(name = "create_time")
    var create_time: Date? = null,
    @ColumnInfo(name = "delete_time")
    var delete_time: Date? = null,
    @ColumnInfo(name = "type")
    var type: Int? = null, //TODO: enum
    @ColumnInfo(name = "name")
    var name: String? = null,
    @ColumnInfo(name = "number")
    var number: String? = null,
    @ColumnInfo(name = "manufacturer")
    var manufacturer: String? = null,
    @ColumnInfo(name = "description")
    var description: String? = null,
    @ColumnInfo(name = "temp")
    var temp: Boolean = true,
    @ColumnInfo(name = "sync_time")
    var sync_time: Date? = null,
)
