/*
 * Room entity for the photos_groups table: a generated id plus a required name.
 */
package com.valrivia.carpassport.data.localDB.dataclasses

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "photos_groups")
data class PhotosGroups(
    @PrimaryKey(autoGenerate = true)
    var id: Int? = null,
    var name: String
)
