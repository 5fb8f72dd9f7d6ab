package com.valrivia.carpassport.data.localDB.dataclasses

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

// Собственно, таблица с настройками

@Entity
data class Settings (
        @PrimaryKey(autoGenerate = true)
        var id:Int? = null,
        var car_id:Int? = null,
        var setting: String?=null,
        var value:String?=null,
        var sync_time: Date? = null
)
