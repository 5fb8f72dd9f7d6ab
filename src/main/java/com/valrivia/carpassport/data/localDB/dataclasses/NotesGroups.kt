package com.valrivia.carpassport.data.localDB.dataclasses

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The id stays null until Room generates it on insert. The name is required.
 */
@Entity(tableName = "notes_groups")
data class NotesGroups(
    @PrimaryKey(autoGenerate = true)
    var id: Int? = null,
    @ColumnInfo(name = "name")
    var name: String
)
