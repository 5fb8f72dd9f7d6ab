/*
 * Room entity for the services table: one row per service record, with optional car link, mileage,
 * dates, cost text and description.
 */
package com.valrivia.carpassport.data.localDB.dataclasses

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * Only is_finished has no default, so every constructor call must pass it; id stays null until
 * Room generates it.
 */
@Entity("services")
data class Service(
    @PrimaryKey(autoGenerate = true)
    var id: Int? = null,
    var car_id: Int? = null,
    var create_time: Date? = null,
    var delete_time: Date? = null,
    var mileage: Int? = null,
    var sto_name: String? = null,
    var coast: String? = null,
    var work_date: Date? = null,
    var description: String? = null,
    var is_finished: Boolean
)
