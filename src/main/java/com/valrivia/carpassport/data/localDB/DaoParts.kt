/*
 * Room queries for the parts table, which marks deletion through delete_time: list queries keep
 * only rows where it is NULL or an empty string, while lookup by id and the DELETE queries see
 * every row.
 */
package com.valrivia.carpassport.data.localDB

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.valrivia.carpassport.data.localDB.dataclasses.Parts

@Dao
interface DaoParts {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPart(part: Parts): Long

    @Query("SELECT * From parts where car_id = :carID AND (delete_time IS NULL or delete_time = \"\")")
    fun getPartsByCarID(carID: Int): List<Parts>

    @Query("SELECT * From parts where (delete_time IS NULL or delete_time = \"\")")
    fun getParts(): List<Parts>

    @Query("SELECT * From parts where id = :id ")
    fun getPartsByID(id: Int): Parts

    @Update
    fun updatePart(part: Parts)

    @Delete
    fun deletePart(part: Parts)

    @Query("DELETE From parts where id = :id")
    fun deletePartsById(id: Int)

    /**
     * Removes every part of the car at once, whether soft-deleted or not.
     */
    @Query("DELETE From parts where car_id = :carID")
    fun deletePartsByCarId(carID: Int)

    /**
     * Hard-deletes rows marked deleted that were never synced or were last synced before the
     * deletion.
     */
    @Query("DELETE FROM parts where delete_time IS NOT NULL AND delete_time > \"\" AND (sync_time IS NULL OR sync_time < delete_time)")
    fun deleteEmptyParts()

}
