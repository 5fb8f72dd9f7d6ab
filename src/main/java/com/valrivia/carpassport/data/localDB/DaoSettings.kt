/*
 * Room queries for the settings table, where rows are looked up by car, by the setting key, or by
 * both; every lookup returns a list, which is empty when nothing matches.
 */
package com.valrivia.carpassport.data.localDB

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.valrivia.carpassport.data.localDB.dataclasses.Settings

@Dao
interface DaoSettings {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSetting(setting: Settings): Long

    @Query("SELECT * From settings")
    fun getSettings(): List<Settings>

    @Query("SELECT * From settings where car_id = :car_id")
    fun getSettingByCarID(car_id: Int): List<Settings>

    /**
     * Matches the setting key across all cars.
     */
    @Query("SELECT * From settings where setting = :setting")
    fun getSettingBySetting(setting: String): List<Settings>

    @Query("SELECT * From settings where car_id = :car_id AND setting = :setting")
    fun getSettingByCarIDSetting(car_id: Int, setting: String): List<Settings>

    @Update
    fun updateSetting(setting: Settings)

    @Delete
    fun deleteSetting(setting: Settings)

    /**
     * Removes every settings row with that car_id in one statement.
     */
    @Query("DELETE From settings where car_id = :car_id")
    fun deleteSettingsByCarID(car_id: Int)

}
