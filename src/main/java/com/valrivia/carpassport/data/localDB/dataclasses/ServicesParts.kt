/*
 * Room entity for the services_parts table: each row links one service id to one part id. Room
 * generates the key on insert when id is null.
 */
package com.valrivia.carpassport.data.localDB.dataclasses

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "services_parts")
data class ServicesParts (
        @PrimaryKey(autoGenerate = true)
        var id:Int? = null,
        @ColumnInfo(name = "service_id")
        var serviceId:Int? = null,
        @ColumnInfo(name = "part_id")
        var partId: Int?=null
        )
