/*
 * Blocking Room queries on the Car table, keyed by its id column.
 */
package com.valrivia.carpassport.data.localDB

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.valrivia.carpassport.data.localDB.dataclasses.Car

@Dao
interface DaoCars {
    /**
     * REPLACE deletes any row with the same primary key before inserting, and the returned Long is
     * the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCar(car: Car): Long

    @Query("SELECT * From Car")
    fun getCars(): List<Car>

    /**
     * Returns a list, which is empty when no car has the id.
     */
    @Query("SELECT * From Car where id = :id")
    fun getCarByID(id: Int): List<Car>

    @Update
    fun updateCar(car: Car)

    @Delete
    fun deleteCar(car: Car)

    @Query("DELETE FROM Car WHERE id = :id")
    fun deleteCarByID(id: Int)

}
