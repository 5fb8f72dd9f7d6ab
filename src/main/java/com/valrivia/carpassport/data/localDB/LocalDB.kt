package com.valrivia.carpassport.data.localDB

import android.content.Context
import android.util.Log
import com.valrivia.carpassport.data.localDB.dataclasses.Car
import com.valrivia.carpassport.data.localDB.dataclasses.Notes
import com.valrivia.carpassport.data.localDB.dataclasses.NotesGroups
import com.valrivia.carpassport.data.localDB.dataclasses.NotesTypes
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Each call reopens the database through AppDatabase.getAppDataBase(ctx) and stores it and the DAO
 * in these fields. Async calls add their subscription to compositeDisposable.
 */
class LocalDB @Inject constructor() {

    private var db: AppDatabase? = null
    private var carsDao: DaoCars? = null
    private var notesDao: DaoNotes? = null
    private var notesGroupsDao: DaoNotesGroups? = null
    private var notesTypesDao: DaoNotesTypes? = null
    private var documentsDao: DaoDocuments? = null
    private var partsDao: DaoParts? = null
    private var photosDao: DaoPhotos? = null
    private var serviceDao: DaoService? = null
    private var settingsDao: DaoSettings? = null


    private val logTag = "*** LocalDB"
    private val compositeDisposable = CompositeDisposable()

    //###############################
    //## CARS
    //###############################

    fun syncGetCars(ctx: Context): List<Car>? {
        // Runs the query on the calling thread, not on a scheduler.
        AppDatabase.getAppDataBase(ctx).also { db = it }
        carsDao = db?.daoCars()
        val isCarsExist = db?.daoCars()?.getCars()   // get cars list

        Log.d(logTag, "syncGetCars - ${isCarsExist?.size}")

        return  isCarsExist
    }

    //###############################
    //## Predefined Data for Notes
    //###############################



    fun initPredefinedDBItems(ctx: Context) {
        // Groups and types are checked and seeded independently. Each list is inserted only when
        // its read gives null or empty, so a partly filled table is left as it is.
        getNotesGroups(ctx) { notesGroups ->
            if (notesGroups == null || notesGroups.isEmpty()) {
                Log.d(logTag, "initPredefinedDBItems - add notes groups")
                val notesGroupsPredefined = listOf(
                    NotesGroups(0, "mileage"),
                    NotesGroups(1, "cardata"),
                    NotesGroups(2, "docsdata"),
                    NotesGroups(3, "usernotes"))

                notesGroupsPredefined.forEach { group ->
                    Log.d(
                        logTag,
                        "initPredefinedDBItems - with(notesGroupsPredefined) - add: $group"
                    )
                    // An insert that throws here is logged and the loop moves on to the next item.
                    try {
                        insertNotesGroup(ctx, group) { }
                    } catch (ex: Exception) {
                        Log.d(logTag, ex.message.toString())
                    }
                }
            }
        }

        getNotesTypes(ctx) { notesTypes ->

            if (notesTypes == null || notesTypes.isEmpty()) {
                Log.d(logTag, "initPredefinedDBItems - add notes types")
                val notesTypesPredefined = listOf(
                    NotesTypes(0, "untyped_note"),
                    NotesTypes(1, "license_number"),
                    NotesTypes(2, "vin_code"),
                    NotesTypes(3, "body_code"),
                    NotesTypes(4, "engine_code"),
                    NotesTypes(5, "model_code"),
                    NotesTypes(6, "insurance_firm"),
                    NotesTypes(7, "insurance_number"),
                    NotesTypes(8, "insurance_number_kasko"),
                    NotesTypes(9, "insurance_number_osago"))

                notesTypesPredefined.forEach { type ->
                    Log.d(
                        logTag,
                        "initPredefinedDBItems - with(notesTypesPredefined) - add: $type"
                    )
                    try {
                        insertNotesType(ctx, type) { }
                    } catch (ex: Exception) {
                        Log.d(logTag, ex.message.toString())
                    }
                }

            }
        }



    }


    //###############################
    //## NOTES
    //###############################

    fun getNotesByCarID(ctx: Context, carID: Int, callbackFun: (List<Notes>?) -> Unit) {
        // In RxJava 2 a null from fromCallable becomes a NullPointerException error. A null DAO or
        // null result therefore reaches onFailure, and callbackFun is not called.
        val dbCall = Observable.fromCallable {
            AppDatabase.getAppDataBase(ctx).also { db = it }
            notesDao = db?.daoNotes()            // <-- create dao object
            notesDao?.getNotesByCarID(carID)
        }
            .doOnError { e -> Log.d(logTag, "getNotesByCarID - doOnError" + e.message) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { items ->
                    callbackFun(items)
                },
                { t ->
                    onFailure(t, "getNotesByCarID")
                })
        // Keeping the subscription lets all pending DB calls be disposed together.
        compositeDisposable.add(dbCall)
    }

    fun getNotesByCarIDObserver(ctx: Context, carID: Int):
            Observable<List<Notes>?> {

        Log.d(logTag, "getNotesByCarIDObserver: START")

        // newThread starts a fresh thread for each subscription.
        val dbScheduler: Scheduler = Schedulers.newThread()
        // The Observable is cold: nothing is queried until it is subscribed. The caller chooses
        // the thread results are observed on.
        return Observable.just("")
            .observeOn(dbScheduler)
            .doOnNext { Log.d(logTag, "Thread " + Thread.currentThread().name) }
            .map {
                AppDatabase.getAppDataBase(ctx).also { db = it }
                notesDao = db?.daoNotes()            // <-- create dao object
                // A null from map is an error in RxJava 2, so subscribers get onError rather than
                // a null list.
                notesDao?.getNotesByCarID(carID)
            }
    }

    fun getNotesByCarIDAndName(
        ctx: Context,
        carID: Int,
        name: String,
        callbackFun: (List<Notes>?) -> Unit
    ) {
        val dbCall = Observable.fromCallable {
            AppDatabase.getAppDataBase(ctx).also { db = it }
            notesDao = db?.daoNotes()            // <-- create dao object
            notesDao?.getNotesByCarIDAndName(carID, name)
        }
            .doOnError { e -> Log.d(logTag, "getNotesByCarIDAndName - doOnError" + e.message) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { items ->
                    callbackFun(items)
                },
                { t ->
                    onFailure(t, "getNotesByCarIDAndName")
                    // Unlike getNotesByCarID, a failure still reaches the caller, as null.
                    callbackFun(null)
                })
        compositeDisposable.add(dbCall)
    }

    fun getNoteByCarIDAndNameObserver(
        ctx: Context,
        carID: Int,
        name: String
    ): Observable<List<Notes>?> {
        Log.d(logTag, "getNoteByCarIDAndNameObserver: START")

        val dbScheduler: Scheduler = Schedulers.newThread()
        return Observable.just("")
            .observeOn(dbScheduler)
            .doOnNext { Log.d(logTag, "Thread " + Thread.currentThread().name) }
            .map {
                AppDatabase.getAppDataBase(ctx).also { db = it }
                notesDao = db?.daoNotes()            // <-- create dao object
                notesDao?.getNotesByCarIDAndName(carID, name)
            }
    }


    fun deleteNote(ctx: Context, noteData: Notes, callbackFun: (Boolean) -> Unit) {
        val dbCall = Observable.fromCallable {
            AppDatabase.getAppDataBase(ctx).also { db = it }
            notesDao = db?.daoNotes()
            notesDao?.deleteNote(noteData)
        }
            .doOnError { e -> Log.d(logTag, "removeNote - doOnError" + e.message) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    Log.d(logTag, response.toString())
                    // true is only reported on success. On failure callbackFun is never called, so
                    // callers cannot rely on getting false.
                    callbackFun(true)

                },
                { t ->
                    onFailure(t, "deleteNote")
                })
        compositeDisposable.add(dbCall)
    }

    fun deleteNotesByCarId(ctx: Context, carID: Int, callbackFun: (Boolean) -> Unit) {
        val dbCall = Observable.fromCallable {
            AppDatabase.getAppDataBase(ctx).also { db = it }
            notesDao = db?.daoNotes()
            // Removes every note whose car ID matches. If none match, it still reports success.
            notesDao?.deleteNoteByCarId(carID)
        }
            .doOnError { e -> Log.d(logTag, "deleteNotesByCarId - doOnError" + e.message) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    Log.d(logTag, response.toString())
                    callbackFun(true)

                },
                { t ->
                    onFailure(t, "deleteNotesByCarId")
                })
        compositeDisposable.add(dbCall)
    }

}
