package com.valrivia.carpassport.data.localDB

import android.content.Context
import android.util.Log
import com.valrivia.carpassport.data.localDB.dataclasses.Car
import com.valrivia.carpassport.data.localDB.dataclasses.Notes
import com.valrivia.carpassport.data.localDB.dataclasses.NotesGroups
import com.valrivia.carpassport.data.localDB.dataclasses.NotesTypes
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

// Note, note group, note type and car lookups and writes, each run on the IO scheduler
// and reported back on the main thread.
class LocalDB {
    private val logTag = this::class.qualifiedName
    private var db: AppDatabase? = null
    private var carsDao: DaoCars? = null
    private var notesDao: DaoNotes? = null
    private var notesGroupsDao: DaoNotesGroups? = null
    private var notesTypesDao: DaoNotesTypes? = null
    private val compositeDisposable = CompositeDisposable()

    private fun getNotesGroups(ctx: Context, callbackFun: (List<NotesGroups>?) -> Unit) {
        val dbCall = Observable.fromCallable {
            // fromCallable runs on the Schedulers.io() thread set below, so getting the database
            // and its DAO happens off the main thread.
            db = AppDatabase.getAppDataBase(context = ctx)
            notesGroupsDao = db?.daoNotesGroups()

            // In RxJava 2 a null from the callable, whether from a null DAO or a null query
            // result, is signalled as an error, so onFailure runs instead of the callback.
            notesGroupsDao?.getNotesGroups()
        }
            .doOnError { Log.d(logTag, "getNotesGroups - doOnError" + it.message) }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                { response -> callbackFun(response) },
                { error -> onFailure(error, "getNotesGroups") }
            )

        // Every subscription is kept here so that all pending calls can be disposed together;
        // disposing one drops its callback.
        compositeDisposable.add(dbCall)
    }

    private fun insertNotesGroup(
        ctx: Context,
        noteGroupData: NotesGroups,
        callbackFun: (Boolean) -> Unit
    ) {
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(context = ctx)
            notesGroupsDao = db?.daoNotesGroups()

            notesGroupsDao?.insertNotesGroup(noteGroupData)
        }
            .doOnError { Log.d(logTag, "insertNoteGroup - doOnError" + it.message) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response -> callbackFun(response != null) },
                { error -> onFailure(error, "insertNotesGroup") }
            )

        compositeDisposable.add(dbCall)
    }

    fun getNotesTypes(ctx: Context, callbackFun: (List<NotesTypes>?) -> Unit) {
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(context = ctx)
            notesTypesDao = db?.daoNotesTypes()

            notesTypesDao?.getNotesTypes()
        }
            .doOnError { Log.d(logTag, "getNotesTypes - doOnError" + it.message) }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                { response -> callbackFun(response) },
                { error -> onFailure(error, "getNotesTypes") }
            )

        compositeDisposable.add(dbCall)
    }

    private fun insertNotesType(
        ctx: Context,
        noteTypeData: NotesTypes,
        callbackFun: (Boolean) -> Unit
    ) {
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(context = ctx)
            notesTypesDao = db?.daoNotesTypes()

            notesTypesDao?.insertNotesType(noteTypeData)
        }
            .doOnError { Log.d(logTag, "insertNotesType - doOnError" + it.message) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response -> callbackFun(response != null) },
                { error -> onFailure(error, "insertNotesType") }
            )

        compositeDisposable.add(dbCall)
    }

    fun insertNote(ctx: Context, noteData: Notes, callbackFun: (Boolean) -> Unit) {
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(context = ctx)
            notesDao = db?.daoNotes()

            notesDao?.insertNote(noteData)
        }
            .doOnError { Log.d(logTag, "insertNote - doOnError" + it.message) }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                { response -> callbackFun(response != null) },
                { error -> onFailure(error, "insertNote") }
            )

        compositeDisposable.add(dbCall)
    }

    fun getNoteByID(ctx: Context, noteID: Int, callbackFun: (Notes?) -> Unit) {
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(context = ctx)
            notesDao = db?.daoNotes()

            notesDao?.getNoteByID(noteID)
        }
            .doOnError { Log.d(logTag, "getNotes - doOnError" + it.message) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response -> callbackFun(response) },
                { error -> onFailure(error, "getNoteByID") }
            )

        compositeDisposable.add(dbCall)
    }

    fun updateNote(ctx: Context, noteData: Notes, callbackFun: (Boolean) -> Unit) {
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(context = ctx)
            notesDao = db?.daoNotes()

            notesDao?.updateNote(noteData)
        }
            .doOnError { Log.d(logTag, "updateNote - doOnError" + it.message) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    Log.d(logTag, "Success response: $response")
                    // Reports true whatever the update returned; only an error reaches the failure
                    // branch.
                    callbackFun(true)
                },
                { error ->
                    Log.d(logTag, noteData.toString())
                    // The note that failed to update is logged before the shared failure handling.
                    onFailure(error, "updateNote")
                }
            )

        compositeDisposable.add(dbCall)
    }

    fun getCars(ctx: Context, callbackFun: (List<Car>?) -> Unit) {
        // Joined "brand model - " names of all loaded cars, logged once the result arrives
        var namesList = ""
        // namesList is written in doOnNext on the IO thread and read in the subscriber on the main
        // thread. Because doOnNext comes before observeOn, the list is complete before it is read.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(context = ctx)
            carsDao = db?.daoCars()

            val isCarsExist = {
                db?.daoCars()?.getCars()
            }()

            Log.d(logTag, "getCars - ${isCarsExist?.size}")

            // An empty list is only logged here and is still emitted, so callers receive an empty
            // list rather than an error.
            if (isCarsExist == null || isCarsExist.isEmpty()) {
                Log.d(logTag, "getCars - isCarsExist.isEmpty TRUE")
            }

            isCarsExist
        }
            .doOnNext { it?.forEach { namesList += it.brand + " " + it.model + " - " } }
            .doOnError { Log.d(logTag, "getCars - doOnError" + it.message) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    logAllJoint(namesList)
                    // Logging of the names and the items happens before the caller's callback
                    // runs.
                    onResponseItem(response)
                    callbackFun(response)
                },
                { error -> onFailure(error, "getCars") }
            )

        compositeDisposable.add(dbCall)
    }
}
