/*
 * Room queries for the documents table, which uses delete_time as a soft-delete mark: the listing
 * queries skip rows whose delete_time is set, while getDocumentByID and the DELETE queries see
 * every row.
 */
package com.valrivia.carpassport.data.localDB

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.valrivia.carpassport.data.localDB.dataclasses.Documents

@Dao
interface DaoDocuments {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertDocument(document: Documents): Long

    @Query("SELECT * From documents where car_id = :carID AND (delete_time IS NULL or delete_time = \"\")")
    fun getDocumentsByCarID(carID: Int): List<Documents>

    @Query("SELECT * From documents where (delete_time IS NULL or delete_time = \"\")")
    fun getDocuments(): List<Documents>

    @Query("SELECT * From documents where id = :id ")
    fun getDocumentByID(id: Int): Documents

    @Update
    fun updateDocument(document: Documents)

    @Delete
    fun deleteDocument(document: Documents)

    @Query("DELETE From documents where id = :id")
    fun deleteDocumentsById(id: Int)

    @Query("DELETE From documents where car_id = :carID")
    fun deleteDocumentsByCarId(carID: Int)

    /**
     * Permanently removes rows marked deleted that were never synced or were last synced before
     * the deletion; the comparisons run on the stored column values as SQLite orders them.
     */
    @Query("DELETE FROM documents where delete_time IS NOT NULL AND delete_time > \"\" AND (sync_time IS NULL OR sync_time < delete_time)")
    fun deleteEmptyDocuments()

}
