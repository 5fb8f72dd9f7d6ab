/*
 * Room queries for the services table and its services_parts link table, which ties services to
 * parts through (service_id, part_id) rows.
 */
package com.valrivia.carpassport.data.localDB

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.valrivia.carpassport.data.localDB.dataclasses.Parts
import com.valrivia.carpassport.data.localDB.dataclasses.Service
import com.valrivia.carpassport.data.localDB.dataclasses.ServicesParts

@Dao
interface DaoService {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertService(service: Service): Long

    /**
     * Adds one link row from the two ids; no conflict strategy is given, so SQLite's default ABORT
     * applies if a constraint is hit.
     */
    @Query("INSERT INTO services_parts (service_id, part_id) VALUES (:service_id, :part_id)")
    fun addPartForService(service_id: Int, part_id: Int)


    @Query("SELECT * From services_parts")
    fun getServicesPartsRaw(): List<ServicesParts>

    /**
     * Joins the link table to parts and returns the full part rows for one service, with no
     * delete_time filter, so soft-deleted parts are included.
     */
    @Query("SELECT parts.* From parts parts JOIN services_parts links ON links.part_id = parts.id where links.service_id = :service_id")
    fun getServicesParts(service_id: Int): List<Parts>


    @Query("SELECT * From services where car_id = :car_id")
    fun getServicesByCarId(car_id: Int): List<Service>

    @Query("SELECT * From services where id = :service_id ")
    fun getServicesById(service_id: Int): Service

    @Query("DELETE From services_parts where service_id = :service_id")
    fun deleteServicesParts(service_id: Int)

    /**
     * Drops the part from every service it is linked to, keyed by part_id.
     */
    @Query("DELETE From services_parts where part_id = :part_id")
    fun deleteServicePart(part_id: Int)

    @Update
    fun updateService(service: Service)

    @Delete
    fun deleteService(service: Service)

}
