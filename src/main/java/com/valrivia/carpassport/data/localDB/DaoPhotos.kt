/*
 * Room queries for the photos table, where each photo belongs to a car and may also point to a
 * document through doc_id or to a part through part_id.
 */
package com.valrivia.carpassport.data.localDB

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.valrivia.carpassport.data.localDB.dataclasses.Photos

@Dao
interface DaoPhotos {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPhoto(photo: Photos): Long

    /**
     * Returns only the car's own photos: photos linked to a document or to a part are left out by
     * the IS NULL checks.
     */
    @Query("SELECT * From photos where car_id = :carID and doc_id IS NULL and part_id IS NULL")
    fun getPhotos(carID: Int): List<Photos>

    @Query("SELECT * From photos where doc_id = :docID")
    fun getPhotosByDocID(docID: Int): List<Photos>

    @Query("SELECT * From photos where part_id = :partID")
    fun getPhotosByPartID(partID: Int): List<Photos>

    @Query("SELECT * From photos where id = :photoID")
    fun getPhotosByID(photoID: Int): Photos

    @Update
    fun updatePhoto(photo: Photos)

    @Delete
    fun deletePhoto(photo: Photos)

    @Query("SELECT * From photos where id = :id")
    fun getPhotoByID(id: Int): Photos

}
