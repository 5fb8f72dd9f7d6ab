/*
 * Room access to the notes_groups table: insert with replace, list all, fetch one by id, update
 * and delete by entity.
 */
package com.valrivia.carpassport.data.localDB

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.valrivia.carpassport.data.localDB.dataclasses.NotesGroups

@Dao
interface DaoNotesGroups {
    /**
     * Returns nothing, so callers get no generated id back from this insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertNotesGroup(group: NotesGroups)

    @Query("SELECT * From notes_groups")
    fun getNotesGroups(): List<NotesGroups>

    @Query("SELECT * From notes_groups where id = :id")
    fun getNotesGroupsByID(id: Int): NotesGroups

    @Update
    fun updateNotesGroup(group: NotesGroups)

    @Delete
    fun deleteNotesGroup(group: NotesGroups)

}
