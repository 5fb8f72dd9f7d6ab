/*
 * Room result class that embeds a Parts row's columns and takes part_id and hrName from query
 * columns.
 */
package com.valrivia.carpassport.data.localDB.dataclasses

import androidx.room.Embedded
import androidx.room.Relation

data class PartsPhotos(
    val part_id: Int,
    val hrName: String?,
    @Embedded val part: Parts,
    @Relation(
        parentColumn = "id",
        entityColumn = "part_id"
    )
    var photos: List<Photos>? = null
)
