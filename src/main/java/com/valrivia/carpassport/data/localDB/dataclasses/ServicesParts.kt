package com.valrivia.carpassport.data.localDB.dataclasses

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Each row pairs one serviceId with one partId; Room assigns id.
 */
@Entity
data class ServicesParts (
        @PrimaryKey(autoGenerate = true)
        var id:Int? = null,
        var serviceId:Int? = null,
        var partId: Int?=null
        )
