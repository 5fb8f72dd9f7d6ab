/*
 * Room entity for the photos_type table: a generated id plus a required name.
 */
package com.valrivia.carpassport.data.localDB.dataclasses

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "photos_type")
data class PhotosTypes(
    @PrimaryKey(autoGenerate = true)
    var id: Int? = null,
    var name: String
)
