/*
 * Room access to the notes_types table, with the same insert-replace, list, by-id, update and
 * delete set as the notes groups DAO.
 */
package com.valrivia.carpassport.data.localDB

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.valrivia.carpassport.data.localDB.dataclasses.NotesTypes

@Dao
interface DaoNotesTypes {
    /**
     * REPLACE overwrites a row that shares the primary key instead of failing; no id is returned.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertNotesType(type: NotesTypes)

    @Query("SELECT * From notes_types")
    fun getNotesTypes(): List<NotesTypes>

    @Query("SELECT * From notes_types where id = :id")
    fun getNotesTypesByID(id: Int): NotesTypes

    @Update
    fun updateNotesType(type: NotesTypes)

    @Delete
    fun deleteNotesType(type: NotesTypes)

}
