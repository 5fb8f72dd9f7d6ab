/*
 * Defines the app's single Room database, stored in the file "myDB", and hands out one DAO per
 * data area. Callers go through getAppDataBase, which builds the database once and caches it in
 * INSTANCE, then ask it for a DAO such as daoCars(). destroyDataBase closes and clears that cache,
 * so the next getAppDataBase call opens a fresh object. The builder sets no
 * allowMainThreadQueries, so Room rejects the blocking DAO calls made on the main thread.
 */
package com.valrivia.carpassport.data.localDB

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.valrivia.carpassport.data.localDB.dataclasses.Car
import com.valrivia.carpassport.data.localDB.dataclasses.Documents
import com.valrivia.carpassport.data.localDB.dataclasses.Notes
import com.valrivia.carpassport.data.localDB.dataclasses.NotesGroups
import com.valrivia.carpassport.data.localDB.dataclasses.NotesTypes
import com.valrivia.carpassport.data.localDB.dataclasses.Parts
import com.valrivia.carpassport.data.localDB.dataclasses.Photos
import com.valrivia.carpassport.data.localDB.dataclasses.Service
import com.valrivia.carpassport.data.localDB.dataclasses.ServicesParts
import com.valrivia.carpassport.data.localDB.dataclasses.Settings
import com.valrivia.carpassport.data.localDB.dataconverters.DateConverter

/**
 * Room checks the entity schema against version 1, so changing any entity without raising the
 * version and adding a migration makes opening the database fail.
 */
@Database(
    entities = [
        Parts::class,
        Settings::class,
        Documents::class,
        Photos::class,
        Notes::class,
        Service::class,
        ServicesParts::class,
        NotesGroups::class,
        NotesTypes::class,
        Car::class,
    ], version = 1
)
@TypeConverters(DateConverter::class)
abstract class AppDatabase: RoomDatabase() {
    abstract fun daoParts(): DaoParts
    abstract fun daoSettings(): DaoSettings
    abstract fun daoDocuments(): DaoDocuments
    abstract fun daoPhotos(): DaoPhotos
    abstract fun daoNotes(): DaoNotes
    abstract fun daoService(): DaoService
    abstract fun daoNotesGroups(): DaoNotesGroups
    abstract fun daoNotesTypes(): DaoNotesTypes
    abstract fun daoCars(): DaoCars

    companion object{
        @Volatile
        var INSTANCE: AppDatabase? = null

        /**
         * Closes the cached database and drops the reference. The next getAppDataBase call builds
         * a new database object over the same "myDB" file.
         */
        fun destroyDataBase() {
            INSTANCE?.close()
            INSTANCE = null
        }

        fun getAppDataBase(context: Context): AppDatabase? {
            if (INSTANCE == null) {
                synchronized(AppDatabase::class) {
                    // The second check inside the lock stops two threads that both passed the
                    // first check from building two databases, and applicationContext keeps an
                    // Activity from being held by the cached instance.
                    if (INSTANCE == null) INSTANCE = Room.databaseBuilder(
                        context.applicationContext,
                        AppDatabase::class.java,
                        "myDB"
                    ).build()
                }
            }
            return INSTANCE
        }
    }


}
