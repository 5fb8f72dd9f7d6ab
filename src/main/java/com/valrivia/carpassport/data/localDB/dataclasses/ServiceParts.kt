package com.valrivia.carpassport.data.localDB.dataclasses

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation

/**
 * Query must return service_id beside Service columns; parts load through the ServicesParts junction.
 */
data class ServiceParts(
    val service_id: Int,
    @Embedded val service:Service,

    @Relation(
        parentColumn = "service_id",
        entityColumn = "id",
        associateBy = Junction(ServicesParts::class)
    )
    var parts: List<Parts>? = null
)
