/*
 * Room queries over the virtual_store table, which holds Notes rows, filtered by car or by id;
 * unlike the documents and parts queries, none of these filters on a delete time.
 */
package com.valrivia.carpassport.data.localDB

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.valrivia.carpassport.data.localDB.dataclasses.Notes

@Dao
interface DaoNotes {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertNote(note: Notes): Long

    /**
     * The condition 1 is always true, so every row is returned.
     */
    @Query("SELECT * From virtual_store where 1")
    fun getNotes(): List<Notes>

    @Query("SELECT * From virtual_store where car_id = :carID")
    fun getNotesByCarID(carID: Int): List<Notes>

    /**
     * Matches name exactly, so case or spacing differences miss.
     */
    @Query("SELECT * From virtual_store where car_id = :carID and name = :name")
    fun getNotesByCarIDAndName(carID: Int, name: String): List<Notes>

    @Query("SELECT * From virtual_store where id = :id ")
    fun getNoteByID(id: Int): Notes

    /**
     * Returns the number of rows updated, 0 when no row has the note's primary key.
     */
    @Update
    fun updateNote(note: Notes): Int

    @Delete
    fun deleteNote(note: Notes)

    @Query("DELETE From virtual_store where car_id = :carID")
    fun deleteNoteByCarId(carID: Int)
}
