/*
 * Gives asynchronous access to the AppDatabase DAOs for cars, notes, note groups and types,
 * documents, photos, parts, services and settings. Most methods take a Context and a callback.
 * Each builds an RxJava 2 Observable.fromCallable that opens the database, fetches one DAO and
 * runs one query on the io scheduler. The result comes back on the Android main thread, and the
 * subscription is added to the shared CompositeDisposable. Methods ending in Observer instead
 * return a cold Observable that queries on a new thread only when the caller subscribes, and
 * syncGetCars queries on the calling thread. Every call rewrites the shared db and DAO fields
 * before using them, and on failure most calls only log and never invoke their callback.
 */
package com.valrivia.carpassport.data.localDB

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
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
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Takes no constructor arguments, so it can be created through javax.inject without bindings. No
 * Context is stored; each method gets its own Context and reopens the database through
 * AppDatabase.getAppDataBase before querying.
 */
class LocalDB @Inject constructor() {

    /**
     * Overwritten at the start of every query, on whichever thread runs it: io pool threads, new
     * threads for the Observer methods, or the caller for syncGetCars. A value left by one call is
     * never relied on by another, because each call assigns it again first.
     */
    private var db: AppDatabase? = null
    /**
     * This and the DAO fields below follow the same rule as db. Each is reassigned from db right
     * before its single use inside a call, so none of them carries data between methods.
     */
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
    /**
     * Holds every subscription made by the callback-style methods, which keeps them reachable
     * until they finish. The Observer methods add nothing here; the caller who subscribes to them
     * owns those subscriptions.
     */
    private val compositeDisposable = CompositeDisposable()

    //###############################
    //## CARS
    //###############################

    fun syncGetCars(ctx: Context): List<Car>? {
        // Runs on the caller's thread and returns the list directly, with none of the scheduler
        // hops used elsewhere. The call blocks until the query finishes. If db is null, the safe
        // calls give null instead of a list.
        AppDatabase.getAppDataBase(ctx).also { db = it }
        carsDao = db?.daoCars()
        // Goes through db?.daoCars() again rather than the carsDao just stored, so a null db gives
        // a null result here.
        val cars = db?.daoCars()?.getCars()   // get cars list

        // Logs "null" as the size when the query produced no list.
        Log.d(logTag, "syncGetCars - ${cars?.size}")

        return  cars
    }

    //###############################
    //## Predefined Data for Notes
    //###############################



    fun initPredefinedDBItems(ctx: Context) {
        // Seeds the lookup tables only when they read back empty. The groups check and the types
        // check are two independent async calls, so either may finish first, and each callback
        // runs on the main thread. If a read fails, getNotesGroups and getNotesTypes never call
        // back, so nothing is seeded on that run.
        getNotesGroups(ctx) { notesGroups ->
            if (notesGroups == null || notesGroups.isEmpty()) {
                Log.d(logTag, "initPredefinedDBItems - add notes groups")
                // Ids are fixed at 0 to 3 rather than generated, so other code can look groups up
                // by these numbers. For example, a group id of 2 always pairs with the name
                // "docsdata" once seeded.
                val notesGroupsPredefined = listOf(
                    NotesGroups(0, "mileage"),
                    NotesGroups(1, "cardata"),
                    NotesGroups(2, "docsdata"),
                    NotesGroups(3, "usernotes"))

                // Each group is inserted by its own async call with no shared transaction. One
                // failed insert does not stop the others, and the four inserts may complete in any
                // order.
                notesGroupsPredefined.forEach { group ->
                    Log.d(
                        logTag,
                        "initPredefinedDBItems - with(notesGroupsPredefined) - add: $group"
                    )
                    // Only exceptions thrown while building and subscribing the call land here.
                    // The insert itself runs later on the io scheduler, and its errors go to
                    // onFailure inside insertNotesGroup.
                    try {
                        // The empty callback drops the true or false result; seeding is
                        // fire-and-forget.
                        insertNotesGroup(ctx, group) { }
                    } catch (ex: Exception) {
                        Log.d(logTag, ex.message.toString())
                    }
                }
            }
        }

        // Same seeding pattern as the groups above. It runs in parallel with that block rather
        // than after it.
        getNotesTypes(ctx) { notesTypes ->

            if (notesTypes == null || notesTypes.isEmpty()) {
                Log.d(logTag, "initPredefinedDBItems - add notes types")
                // Ten types with fixed ids 0 to 9. Id 0, "untyped_note", is the entry whose name
                // marks a note without a specific type.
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

                // Each type is inserted by its own async call. Failures are logged per item and do
                // not stop the loop.
                notesTypesPredefined.forEach { type ->
                    Log.d(
                        logTag,
                        "initPredefinedDBItems - with(notesTypesPredefined) - add: $type"
                    )
                    // Only catches synchronous setup errors; insert failures are logged by
                    // insertNotesType's onFailure.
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
        // fromCallable defers the query until subscribe. subscribeOn(io) then runs it off the main
        // thread, and observeOn delivers the list to callbackFun on the main thread.
        val dbCall = Observable.fromCallable {
            AppDatabase.getAppDataBase(ctx).also { db = it }
            notesDao = db?.daoNotes()            // <-- create dao object
            // A null here (db or DAO missing, or a null query result) makes RxJava 2 signal a
            // NullPointerException. That goes to onFailure, and callbackFun is not called at all.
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
        // Registering the subscription keeps it reachable until the query completes.
        compositeDisposable.add(dbCall)
    }

    /**
     * Cold variant of getNotesByCarID: nothing runs until someone subscribes, and each
     * subscription queries again. The list is emitted on the new thread; the subscriber must add
     * observeOn itself to reach the UI thread.
     */
    fun getNotesByCarIDObserver(ctx: Context, carID: Int):
            Observable<List<Notes>?> {

        Log.d(logTag, "getNotesByCarIDObserver: START")

        val dbScheduler: Scheduler = Schedulers.newThread()
        // just("") is only a trigger; map ignores the string. observeOn moves the map onto a
        // thread from Schedulers.newThread(), so the database work leaves the subscribing thread.
        return Observable.just("")
            .observeOn(dbScheduler)
            .doOnNext { Log.d(logTag, "Thread " + Thread.currentThread().name) }
            .map {
                AppDatabase.getAppDataBase(ctx).also { db = it }
                notesDao = db?.daoNotes()            // <-- create dao object
                // A null from map is an error in RxJava 2, so the subscriber's onError fires
                // instead of onNext when the DAO gives no list.
                notesDao?.getNotesByCarID(carID)
            }
    }

    fun getNotesByCarIDAndName(
        ctx: Context,
        carID: Int,
        name: String,
        callbackFun: (List<Notes>?) -> Unit
    ) {
        // Same threading as getNotesByCarID. The query filters on both carID and the exact name
        // string passed in.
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
                    // Unlike getNotesByCarID, this method still calls back on failure with null. A
                    // caller can therefore treat null as "lookup failed" and always gets exactly
                    // one callback.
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
        // Cold, per-subscription query on a new thread, like getNotesByCarIDObserver, filtered by
        // carID and name.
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
        // Deletes the row matching noteData through the notes DAO on the io scheduler.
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
                    // Always passes true; false is never sent. On failure, onFailure logs the
                    // error and callbackFun is not called, so callers must not wait on a false.
                    callbackFun(true)

                },
                { t ->
                    onFailure(t, "deleteNote")
                })
        compositeDisposable.add(dbCall)
    }

    fun deleteNotesByCarId(ctx: Context, carID: Int, callbackFun: (Boolean) -> Unit) {
        // Removes every note belonging to carID in one DAO call. It touches only the notes table;
        // the documents, parts and settings for the car have their own deleteByCarId methods.
        val dbCall = Observable.fromCallable {
            AppDatabase.getAppDataBase(ctx).also { db = it }
            notesDao = db?.daoNotes()
            notesDao?.deleteNoteByCarId(carID)
        }
            .doOnError { e -> Log.d(logTag, "deleteNotesByCarId - doOnError" + e.message) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    Log.d(logTag, response.toString())
                    // True is sent whatever the DAO returned, including a delete that matched no
                    // rows.
                    callbackFun(true)

                },
                { t ->
                    onFailure(t, "deleteNotesByCarId")
                })
        compositeDisposable.add(dbCall)
    }



    private fun getNotesGroups(ctx: Context, callbackFun: (List<NotesGroups>?) -> Unit) {
        // Private and only reached from initPredefinedDBItems. It reads the whole group table, and
        // its callback decides whether to seed.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(context = ctx)
            notesGroupsDao = db?.daoNotesGroups()

            notesGroupsDao?.getNotesGroups()
        }
            .doOnError { Log.d(logTag, "getNotesGroups - doOnError" + it.message) }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                { response -> callbackFun(response) },
                { error -> onFailure(error, "getNotesGroups") }
            )

        compositeDisposable.add(dbCall)
    }

    private fun insertNotesGroup(
        ctx: Context,
        noteGroupData: NotesGroups,
        callbackFun: (Boolean) -> Unit
    ) {
        // Inserts one predefined group on the io scheduler; only initPredefinedDBItems calls it.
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
        // Reads the full note-type table. initPredefinedDBItems uses it to decide on seeding, and
        // other callers can use it too since it is public.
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
        // Inserts one predefined note type; the structure matches insertNotesGroup.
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
        // Inserts noteData on the io scheduler; the new row id ends up in noteData as the existing
        // comment describes.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(context = ctx)
            notesDao = db?.daoNotes()

            // The new row's id goes back into noteData, so a screen that keeps it can edit it later.
            notesDao?.insertNote(noteData)?.also { noteData.id = it.toInt() }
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
        // Loads a single note by its id; the callback gets it on the main thread.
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
        // Saves the changed fields of noteData through the notes DAO; the row is chosen by the DAO
        // from noteData itself.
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
                    // Reports true whatever value the DAO call produced. Only an exception or a
                    // null result sends control to the error branch.
                    callbackFun(true)
                },
                { error ->
                    Log.d(logTag, noteData.toString())
                    onFailure(error, "updateNote")
                }
            )

        compositeDisposable.add(dbCall)
    }

    fun getCars(ctx: Context, callbackFun: (List<Car>?) -> Unit) {
        // Joined "brand model - " names of all loaded cars, logged once the result arrives
        var namesList = ""
        // Loads all cars on the io scheduler. The names are joined in doOnNext, still on that
        // thread, and both log lines and the callback run on the main thread.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(context = ctx)
            carsDao = db?.daoCars()

            val cars = db?.daoCars()?.getCars()

            Log.d(logTag, "getCars - ${cars?.size}")

            // Null and empty are only logged here. An empty list still reaches callbackFun, while
            // a null becomes an RxJava error and skips it.
            if (cars == null || cars.isEmpty()) {
                Log.d(logTag, "getCars - cars.isEmpty TRUE")
            }

            cars
        }
            .doOnNext { it?.forEach { namesList += it.brand + " " + it.model + " - " } }
            .doOnError { Log.d(logTag, "getCars - doOnError" + it.message) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    logAllJoint(namesList)
                    // Logging runs before callbackFun, so the car list appears in logcat even if
                    // the callback throws.
                    onResponseItem(response)
                    callbackFun(response)
                },
                { error -> onFailure(error, "getCars") }
            )

        compositeDisposable.add(dbCall)
    }




    fun insertCar(ctx: Context, carData: Car, callbackFun: (Int?) -> Unit) {
        // Inserts carData and hands the new row id back to the caller.
        val dbCall = Observable.fromCallable{
            db = AppDatabase.getAppDataBase(ctx)
            carsDao = db?.daoCars()
            carsDao?.insertCar(carData)
        }
                .doOnError{ Log.d(logTag, "insertCar - doOnError" + it.message) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The Long row id is narrowed with toInt, which keeps only the low 32 bits.
                    // Ids within Int range come through unchanged; for example, 5L arrives as 5.
                    callbackFun(it?.toInt())
                }, {
                    onFailure(it, "insertCar")
                })
        compositeDisposable.add(dbCall)
    }

    fun getCarByID(ctx: Context, carID: Int, callbackFun: (List<Car>?) -> Unit){
        var namesList = ""
        // Queries by id but still yields a list. Callers take its first element when they expect a
        // single car, and an empty list means no car has that id.
        val dbCall = Observable.fromCallable{
            db = AppDatabase.getAppDataBase(ctx)
            carsDao = db?.daoCars()
            val cars = db?.daoCars()?.getCarByID(carID)
            Log.d(logTag, "getCarByID - " + cars?.size)
            // An empty list is only logged and still passed on; a null list turns into an error.
            if (cars.isNullOrEmpty()) {
                Log.d(logTag, "getCarByID - cars.isEmpty TRUE")
            }
            cars
        }
                .doOnNext { carList ->
                    carList?.let {
                        for (car in carList) {
                            namesList += car.brand + " " + car.model + " - "
                        }
                    }
                }
                .doOnError{ Log.d(logTag, "getCarByID - doOnError" + it.message) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Per-car logging happens before the callback, on the main thread.
                    onResponseItem(it)
                    callbackFun.invoke(it)
                }, {
                    onFailure(it, "getCarByID")
                })
        compositeDisposable.add(dbCall)
    }

    /**
     * Cold single-car lookup. The query runs on a new thread per subscription, and the list is
     * emitted on that thread.
     */
    fun getCarByIDObserver(ctx: Context, carID: Int): Observable<List<Car>?>{
        Log.d(logTag, "getCarByIDObserver: START")
        val schedulerForObservable = Schedulers.newThread()

        return Observable.just("")
            .observeOn(schedulerForObservable)
            .doOnNext {
                Log.d(logTag, "Thread ${Thread.currentThread().name}")
            }
            .map {
                db = AppDatabase.getAppDataBase(ctx)
                carsDao = db?.daoCars()
                // return@map makes the list the map result; a null here becomes an error for the
                // subscriber.
                return@map carsDao?.getCarByID(carID)
            }
    }

    fun deleteCarById(ctx: Context, carId: Int, callbackFun: (Boolean) -> Unit) {
        // Deletes only through carsDao.deleteCarByID. Notes, documents, parts and settings of the
        // car are handled by the separate deleteNotesByCarId, deleteDocumentsByCarId,
        // deletePartsByCarId and deleteSettingsByCarID methods.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            carsDao = db?.daoCars()
            carsDao?.deleteCarByID(carId)
        }
                .doOnError{ Log.d(logTag, "deleteCarById - doOnError" + it.message) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Log.d(logTag, it.toString())
                    // True is sent after any successful DAO call; on failure the callback is
                    // skipped.
                    callbackFun(true)
                }, {
                    onFailure(it, "deleteCarById")
                })
        compositeDisposable.add(dbCall)
    }

    fun getPhotos(ctx: Context, carID: Int, callbackFun: (List<Photos>?) -> Unit) {
        // Loads every photo stored for carID; the list reaches callbackFun on the main thread.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            photosDao = db?.daoPhotos()
            photosDao?.getPhotos(carID)
        }
                .doOnError{ Log.d(logTag, "getPhotos - doOnError" + it.message) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    callbackFun.invoke(it)
                }, {
                    onFailure(it, "getPhotos")
                })
        compositeDisposable.add(dbCall)
    }

    /**
     * Cold photo query by car id. Each subscription opens the database on a new thread and emits
     * there.
     */
    fun getPhotosByCarIDObserver(ctx: Context, carID: Int): Observable<List<Photos>?>{
        Log.d(logTag, "getPhotosByCarIDObserver: START")
        val schedulerForObservable = Schedulers.newThread()
        return Observable.just("")
            .observeOn(schedulerForObservable)
            .doOnNext {
                Log.d(logTag, "Thread ${Thread.currentThread().name}")
            }
            .map {
                db = AppDatabase.getAppDataBase(ctx)
                photosDao = db?.daoPhotos()
                return@map photosDao?.getPhotos(carID)
            }
    }

    fun getPhotosByDocID(ctx: Context, docID: Int, callbackFun: (List<Photos>?) -> Unit) {
        // Loads photos attached to a document id rather than a car id.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            photosDao = db?.daoPhotos()
            photosDao?.getPhotosByDocID(docID)
        }
                .doOnError{ Log.d(logTag, "getPhotosByDocID - doOnError" + it.message) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    callbackFun.invoke(it)
                }, {
                    onFailure(it, "getPhotosByDocID")
                })
        compositeDisposable.add(dbCall)
    }

    fun getPhotosByPartID(ctx: Context, partID: Int, callbackFun: (List<Photos>?) -> Unit) {
        // Loads photos attached to a part id.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            photosDao = db?.daoPhotos()
            photosDao?.getPhotosByPartID(partID)
        }
                .doOnError{ Log.d(logTag, "getPhotosByPartID - doOnError" + it.message) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    callbackFun.invoke(it)
                }, {
                    onFailure(it, "getPhotosByPartID")
                })
        compositeDisposable.add(dbCall)
    }

    fun getPhotosByID(ctx: Context, photoID: Int, callbackFun: (Photos?) -> Unit) {
        // Loads one photo by its id. A missing photo becomes a null, which RxJava 2 routes to
        // onFailure instead of the callback.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            photosDao = db?.daoPhotos()
            photosDao?.getPhotosByID(photoID)
        }
                .doOnError{ Log.d(logTag, "getPhotosByID - doOnError" + it.message) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    callbackFun.invoke(it)
                }, {
                    onFailure(it, "getPhotosByID")
                })
        compositeDisposable.add(dbCall)
    }







    fun addPhoto(ctx: Context, photoData: Photos, callbackFun: (Long?) -> Unit) {
        // Inserts photoData and passes the DAO's Long result, the new row id, to callbackFun.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            photosDao = db?.daoPhotos()
            photosDao?.insertPhoto(photoData)
        }
            .doOnError {
                Log.d(logTag, ("insertPhoto - doOnError" + it.message))
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Declared as Long?, but RxJava 2 only reaches here with a non-null value; a null
                // insert result goes to onFailure.
                callbackFun(it)
            }, {
                onFailure(it, "addPhoto")
            })
        compositeDisposable.add(dbCall)
    }

    fun updatePhoto(ctx: Context, photoData: Photos, callbackFun: (Boolean) -> Unit) {
        // Writes changes to an existing photo row.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            photosDao = db?.daoPhotos()
            photosDao?.updatePhoto(photoData)
        }
            .doOnError {
                Log.d(logTag, ("updatePhoto - doOnError" + it.message))
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // On success the emitted value is never null in RxJava 2, so this always passes
                // true.
                callbackFun(it != null)
            }, {
                onFailure(it, "updatePhoto")
            })
        compositeDisposable.add(dbCall)
    }

    fun deletePhoto(ctx: Context, photoData: Photos, callbackFun: (Photos) -> Unit) {
        // Deletes the photo row and hands the same Photos object back to the caller.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            photosDao = db?.daoPhotos()
            photosDao?.deletePhoto(photoData)
        }
            .doOnError {
                Log.d(logTag, ("deletePhoto - doOnError" + it.message))
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.d(logTag, it.toString())
                // The callback receives the photoData passed in, not the DAO result. The caller
                // can use it to drop that exact item from its own list.
                callbackFun(photoData)
            }, {
                onFailure(it, "deletePhoto")
            })
        compositeDisposable.add(dbCall)
    }


    fun deleteDocument(ctx: Context, docData: Documents, callbackFun: () -> Unit) {
        // Deletes one document row. The empty callback carries no result, so only the absence of a
        // callback shows failure.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            documentsDao = db?.daoDocuments()
            documentsDao?.deleteDocument(docData)
        }
                .doOnError {
                    Log.d(logTag, ("deleteDocument - doOnError" + it.message))
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Log.d(logTag, it.toString())
                    callbackFun()
                }, {
                    onFailure(it, "deleteDocument")
                })
        compositeDisposable.add(dbCall)
    }

    fun deleteDocumentsEmpty(ctx: Context, callbackFun: () -> Unit) {
        // Deletes whichever documents the DAO's deleteEmptyDocuments query treats as empty, across
        // all cars.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            documentsDao = db?.daoDocuments()
            documentsDao?.deleteEmptyDocuments()
        }
            .doOnError {
                Log.d(logTag, ("deleteDocumentsEmpty - doOnError" + it.message))
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.d(logTag, it.toString())
                callbackFun()
            }, {
                onFailure(it, "deleteDocumentsEmpty")
            })
        compositeDisposable.add(dbCall)
    }

    fun deleteDocumentsByCarId(ctx: Context, carID: Int, callbackFun: (Boolean) -> Unit) {
        // Removes all documents of carID; photos linked to those documents are not touched by this
        // call.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            documentsDao = db?.daoDocuments()
            documentsDao?.deleteDocumentsByCarId(carID)
        }
            .doOnError {
                Log.d(logTag, ("deleteDocumentsByCarId - doOnError" + it.message))
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.d(logTag, it.toString())
                callbackFun(true)
            }, {
                onFailure(it, "deleteDocumentsByCarId")
            })
        compositeDisposable.add(dbCall)
    }

    fun insertDocument(ctx: Context, docData: Documents, callbackFun: (Long) -> Unit) {
        // Inserts docData and passes the new Long row id on.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            documentsDao = db?.daoDocuments()
            documentsDao?.insertDocument(docData)
        }
                .doOnError {
                    Log.d(logTag, ("insertDocument - doOnError" + it.message))
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Log.d(logTag, it.toString())
                    // The null check never fails in this branch under RxJava 2, so every
                    // successful insert reaches callbackFun.
                    if(it != null) callbackFun(it)
                }, {
                    onFailure(it, "insertDocument")
                })
        compositeDisposable.add(dbCall)
    }

    fun updateDocument(ctx: Context, docData: Documents, callbackFun: (Boolean) -> Unit) {
        // Saves changes to an existing document row.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            documentsDao = db?.daoDocuments()
            documentsDao?.updateDocument(docData)
        }.doOnError {
            Log.d(logTag, ("updateDocument - doOnError" + it.message))
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Log.d(logTag, it.toString())
                    callbackFun(it != null)
                }, {
                    // The failure log carries docData's text form, which shows the values that
                    // failed to save.
                    onFailure(it, "updateDocument $docData")
                })
        compositeDisposable.add(dbCall)
    }








    fun getDocumentsByCarID(
        ctx: Context,
        carID: Int,
        callbackFun: (result: List<Documents>?) -> Unit
    ) {
        // Loads every document of carID; the list is logged and then handed to callbackFun on the
        // main thread.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            documentsDao = db?.daoDocuments()
            documentsDao?.getDocumentsByCarID(carID)
        }.doOnError {
            Log.d(logTag, "getDocumentsByCarID - doOnError" + it.message)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                Log.d(logTag, it.toString())
                callbackFun(it)
            }, {
                onFailure(it, "getDocumentsByCarID")
            })

        compositeDisposable.add(dbCall)
    }

    /**
     * Cold document query by car id on a new thread per subscription.
     */
    fun getDocumentsByCarIDObserver(
        ctx: Context,
        carID: Int
    ): Observable<List<Documents>?> {

        Log.d(logTag, "getDocumentsByCarIDObserver: START")
        val scheduler = Schedulers.newThread()
        return Observable.just("")
            .observeOn(scheduler)
            .doOnNext { Log.d(logTag, "Thread " + Thread.currentThread().name) }
            .map {
                db = AppDatabase.getAppDataBase(ctx)
                documentsDao = db?.daoDocuments()

                /* return */
                documentsDao?.getDocumentsByCarID(carID)
            }
    }

    fun getDocumentByID(
        ctx: Context,
        docID: Int,
        callbackFun: (result: Documents?) -> Unit
    ) {

        // Loads one document by id. A missing row gives null, which skips the callback and reaches
        // onFailure.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            documentsDao = db?.daoDocuments()
            /* return */
            documentsDao?.getDocumentByID(docID)
        }.doOnError {
            Log.d(logTag, "getDocumentByID - doOnError" + it.message)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                Log.d(logTag, it.toString())
                callbackFun(it)
            }, {
                onFailure(it, "getDocumentByID")
            })

        compositeDisposable.add(dbCall)
    }

    fun deleteDocumentByID(
        ctx: Context,
        id: Int,
        callbackFun: (result: Boolean) -> Unit
    ): Unit {

        // Deletes the document whose id is given, and reports true once the DAO call returns.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            documentsDao = db?.daoDocuments()
            /* return */
            documentsDao?.deleteDocumentsById(id)
        }.doOnError {
            Log.d(logTag, "deleteDocumentByCarID - doOnError" + it.message)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                Log.d(logTag, it.toString())
                callbackFun(true)
            }, {
                onFailure(it, "deleteDocumentByID")
            })

        compositeDisposable.add(dbCall)
    }

    fun deletePart(
        ctx: Context,
        partData: Parts,
        callbackFun: () -> Unit
    ) {

        // Deletes one part row; success is signalled only by the callback being called.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            partsDao = db?.daoParts()
            partsDao?.deletePart(partData)
        }.doOnError {
            Log.d(logTag, "deletePart - doOnError" + it.message)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                Log.d(logTag, it.toString())
                callbackFun()
            }, {
                onFailure(it, "deletePart")
            })

        compositeDisposable.add(dbCall)
    }

    fun deletePartsEmpty(
        ctx: Context,
        callbackFun: () -> Unit
    ) {

        // Deletes the parts that the DAO's deleteEmptyParts query selects, across all cars.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            partsDao = db?.daoParts()
            partsDao?.deleteEmptyParts()
        }.doOnError {
            Log.d(logTag, "deletePartsEmpty - doOnError" + it.message)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                Log.d(logTag, it.toString())
                callbackFun()
            }, {
                onFailure(it, "deletePartsEmpty")
            })

        compositeDisposable.add(dbCall)
    }

    fun deletePartsByCarId(
        ctx: Context,
        carID: Int,
        callbackFun: (result: Boolean) -> Unit
    ) {

        // Removes every part belonging to carID and then reports true.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            partsDao = db?.daoParts()
            /* return */
            partsDao?.deletePartsByCarId(carID)
        }.doOnError {
            Log.d(logTag, "deletePartsByCarId - doOnError" + it.message)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                Log.d(logTag, it.toString())
                callbackFun(true)
            }, {
                onFailure(it, "deletePartsByCarId")
            })



        compositeDisposable.add(dbCall)
    }

    fun insertPart(
        ctx: Context,
        partData: Parts,
        callbackFun: (result: Long?) -> Unit
    ) {

        // Inserts partData and passes the new Long row id to callbackFun.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            partsDao = db?.daoParts()
            partsDao?.insertPart(partData)
        }.doOnError {
            Log.d(logTag, "insertPart - doOnError" + it.message)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                Log.d(logTag, it.toString())
                callbackFun(it)
            }, {
                onFailure(it, "insertPart")
            })

        compositeDisposable.add(dbCall)
    }








    fun updatePart(ctx: Context, partsData: Parts, callbackFun: (Boolean) -> Unit) {

        // Saves changes to an existing part. True is sent after any successful DAO call, whatever
        // value it returned.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            partsDao = db?.daoParts()
            partsDao?.updatePart(partsData)
        }
            .doOnError { error ->
                Log.d(logTag, "updatePart - doOnError${error.message}")
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.d(logTag, "$it")
                callbackFun(true)
            }
                , { error ->
                    onFailure(error, "updatePart")
                }
            )
        compositeDisposable.add(dbCall)
    }

    fun getPartsByCarID (ctx:Context, carID: Int, callbackFun: (List<Parts>?) -> Unit){

        // Loads every part of carID; the list is logged and passed on, on the main thread.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            partsDao = db?.daoParts()
            partsDao?.getPartsByCarID(carID)
        }
            .doOnError { error ->
                Log.d(logTag, "getDocumentsByCarID - doOnError: ${error.message}")
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                Log.d(logTag, "$it")
                callbackFun(it)
            }
                , { error ->
                    onFailure(error, "getPartsByCarID")
                }
            )
        compositeDisposable.add(dbCall)
    }

    /**
     * Cold part query by car id, run on a new thread per subscription and emitted there.
     */
    fun getPartsByCarIDObserver (ctx:Context, carID: Int):Observable<List<Parts>?>{
        Log.d(logTag, "getPartsByCarIDObserver: START")
        val scheduler = Schedulers.newThread()
        return Observable.just("")
            .observeOn(scheduler)
            .doOnNext{
                Log.d(logTag, "Thread ${Thread.currentThread().name}")
            }
            .map {
                db = AppDatabase.getAppDataBase(ctx)
                partsDao = db?.daoParts()
                partsDao?.getPartsByCarID(carID)
                }
    }


    fun getPartsByID (ctx:Context, partID: Int,callbackFun: (Parts?) -> Unit){

        // Loads one part by id. A missing part gives null, which skips the callback and reaches
        // onFailure.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            partsDao = db?.daoParts()
            partsDao?.getPartsByID(partID)
        }.doOnError { error ->
            Log.d(logTag, "getPartsByID - doOnError${error.message}")
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.d(logTag, "$it")
               callbackFun(it)
            }, { error ->
                onFailure(error, "getPartsByID")
            }
            )
        compositeDisposable.add(dbCall)
    }

    fun deletePartByID(ctx: Context, id: Int, callbackFun: (Boolean) -> Unit) {

        // Deletes the part with the given id and reports true after the DAO returns.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            partsDao = db?.daoParts()
            partsDao?.deletePartsById(id)
        }.doOnError { error ->
            Log.d(logTag, "deletePartByID - doOnError${error.message}")
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.d(logTag, "$it")
                callbackFun(true)
            }, { error ->
                onFailure(error, "deletePartByID")
            }
            )
        compositeDisposable.add(dbCall)
    }

    fun deleteService(ctx: Context, serviceData: Service, callbackFun: () -> Unit) {

        // Calls only deleteService. Rows in the services-parts table for this service are removed
        // by deleteServicesParts, which is a separate call.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            serviceDao = db?.daoService()
            serviceDao?.deleteService(serviceData)
        }
            .doOnError { error ->
                Log.d(logTag, "deleteService - doOnError${error.message}")
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.d(logTag, "$it")
               callbackFun()
            }, { error ->
                onFailure(error, "deleteService")
            }
            )
        compositeDisposable.add(dbCall)
    }

    fun addService(ctx: Context, serviceData: Service, callbackFun: ((Long) -> Unit)) {

        // Inserts a service and passes its new Long row id to callbackFun.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            serviceDao = db?.daoService()
            serviceDao?.insertService(serviceData)
        }
            .doOnError { error ->
                Log.d(logTag, "addService - doOnError${error.message}")
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The !! never throws here, because RxJava 2 does not pass null to onNext.
                callbackFun(it!!)
            }, { error ->
                onFailure(error, "addService")
            }
            )
        compositeDisposable.add(dbCall)
    }

    fun getServiceByCarID(ctx: Context, carID: Int, callbackFun: (List<Service>?) -> Unit) {

        // Loads every service of carID; callbackFun gets the list on the main thread.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            serviceDao = db?.daoService()
            serviceDao?.getServicesByCarId(carID)
        }.doOnError { error ->
            Log.d(logTag, "getDocumentsByCarID - doOnError${error.message}")
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                callbackFun(it)
            }, { error ->
                onFailure(error, "getServiceByCarID")
            }
            )
        compositeDisposable.add(dbCall)
    }

    /**
     * Cold service query by car id on a new thread per subscription.
     */
    fun getServiceByCarIDObserver(ctx: Context,carID: Int):Observable<List<Service>?>{
        Log.d(logTag, "getServiceByCarIDObserver: START")
        val scheduler = Schedulers.newThread()
        return Observable.just("")
            .observeOn(scheduler)
            .doOnNext{
                Log.d(logTag, "Thread ${Thread.currentThread().name}")
            }
            .map {
                db = AppDatabase.getAppDataBase(ctx)
                serviceDao = db?.daoService()
                serviceDao?.getServicesByCarId(carID)
            }
    }




    /* **************************************
     * Parts Functions
     * ***************************************/

    /**
     * Adds new part for giving service.
     */
    fun addPartForService(ctx: Context, part_id: Int, service_id: Int, callbackFun: (Boolean) -> Unit) {
        // Links an existing part to an existing service by their ids. Neither the part row nor the
        // service row is changed.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            serviceDao = db?.daoService()
            // The DAO takes service_id first and part_id second, the reverse of this method's
            // parameter order.
            serviceDao?.addPartForService(service_id, part_id)
        }
            .doOnError { Log.d(logTag, "updateService - doOnError" + it.message) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.d(logTag, "$it")
                callbackFun(true)
            }, { onFailure(it, "addPartForService") })
        compositeDisposable.add(dbCall)
    }

    /* **************************************
     * service
     * ***************************************/

    // Update the service details
    fun updateService(ctx: Context, serviceData: Service, callbackFun: (Boolean) -> Unit) {
        // Saves the changed fields of serviceData and reports true once the DAO call returns.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            serviceDao = db?.daoService()
            serviceDao?.updateService(serviceData)
        }
            .doOnError { Log.d(logTag, "updateService - doOnError" + it.message) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.d(logTag, "$it")
                callbackFun(true)
            }, { onFailure(it, "updateService") })
        compositeDisposable.add(dbCall)

    }

    // Load Service by ID
    fun getServiceByID(
        ctx: Context,
        serviceID: Int,
        callbackFun: (Service?) -> Unit
    ) {
        // The explicit Service type argument makes the callable's result non-null Service. A
        // missing row still ends in onFailure rather than a null callback.
        val dbCall = Observable.fromCallable<Service> {
            db = AppDatabase.getAppDataBase(ctx)
            serviceDao = db?.daoService()
            serviceDao?.getServicesById(serviceID)
        }
            .doOnError { Log.d(logTag, "getServiceByID - doOnError" + it.message) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.d(logTag, "$it")
                callbackFun(it)
            }, { onFailure(it, "getServiceByID") })

        compositeDisposable.add(dbCall)

    }

    /**
     * Parts of a service are resolved by the service DAO through the services-parts links, not by
     * the parts DAO.
     */
    fun getPartsByServiceId(
        ctx: Context,
        serviceID: Int,
        callbackFun: (List<Parts>?) -> Unit
    ) {
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            serviceDao = db?.daoService()
            serviceDao?.getServicesParts(serviceID)
        }
            .doOnError { Log.d(logTag, "getPartsByServiceId - doOnError" + it.message) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                callbackFun(it)
            }, {
                onFailure(it, "getPartsByServiceId")
            })

        compositeDisposable.add(dbCall)
    }

    /**
     * Returns every services-parts link row unfiltered. The query runs on a new thread per
     * subscription.
     */
    fun getServicesPartsRawObserver(ctx: Context): Observable<List<ServicesParts>?> {
        Log.d(logTag, "getServicesPartsRawObserver: START")
        val scheduler = Schedulers.newThread()
        return Observable.just("")
            .observeOn(scheduler)
            .doOnNext {
                Log.d(logTag, "Thread " + Thread.currentThread().name)
            }
            .map {
                db = AppDatabase.getAppDataBase(ctx)
                serviceDao = db?.daoService()
                serviceDao?.getServicesPartsRaw()
            }
    }

    /**
     * Removes all part links of one service; the part and service rows themselves stay.
     */
    fun deleteServicesParts(ctx: Context, serviceID: Int, callbackFun: () -> Unit) {
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            serviceDao = db?.daoService()
            serviceDao?.deleteServicesParts(serviceID)
        }
            .doOnError { Log.d(logTag, "deleteServicesParts - doOnError" + it.message) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.d(logTag, "$it")
                callbackFun()
            }, {
                onFailure(it, "deleteServicesParts")
            })
        compositeDisposable.add(dbCall)
    }

    /**
     * Removes link rows by part id through the service DAO. Every link for that part is affected,
     * whichever service it belongs to.
     */
    fun deleteServicePart(ctx: Context, partID: Int, callbackFun: () -> Unit) {
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            serviceDao = db?.daoService()
            serviceDao?.deleteServicePart(partID)
        }
            .doOnError { Log.d(logTag, "deleteServicesParts - doOnError" + it.message) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.d(logTag, "$it")
                callbackFun()
            }, {
                onFailure(it, "deleteServicePart")
            })
        compositeDisposable.add(dbCall)
    }

    /* **************************************
     * Settings
     * ***************************************/

    // Delete a setting
    fun deleteSetting(ctx: Context, setting: Settings, callbackFun: () -> Unit) {
        // Deletes one settings row; the empty callback means only success is reported.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            settingsDao = db?.daoSettings()
            settingsDao?.deleteSetting(setting)
        }
            .doOnError { Log.d(logTag, "deleteSetting - doOnError" + it.message) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.d(logTag, "$it")
                callbackFun()
            }, {
                onFailure(it, "deleteSetting")
            })
        compositeDisposable.add(dbCall)
    }









    /**
     * Loads all settings rows; the callback gets the list on the main thread.
     */
    fun getSettings(ctx: Context, callbackFun: (List<Settings>?) -> Unit) {

        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(context = ctx)
            settingsDao = db?.daoSettings()
            settingsDao?.getSettings()
        }
            .doOnError { e ->
                Log.d(logTag, "getSettings - doOnError" + e.message)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { allItem ->
                    callbackFun(allItem!!)
                },
                { error ->
                    onFailure(error, "getSettings")
                })
        compositeDisposable.add(dbCall)
    }

    /**
     * Inserts a setting and passes its Long row id on; the !! never throws in this branch.
     */
    fun addSetting(ctx: Context, setting: Settings, callbackFun: (Long) -> Unit) {

        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(context = ctx)
            settingsDao = db?.daoSettings()
            settingsDao?.insertSetting(setting)
        }
            .doOnError { e ->
                Log.d(logTag, "addSetting - doOnError" + e.message)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { rowID ->
                    callbackFun(rowID!!)
                },
                { error ->
                    onFailure(error, "addSetting")
                })
        compositeDisposable.add(dbCall)
    }

    /**
     * Saves a changed setting. The callback takes no value and is called only on success.
     */
    fun updateSetting(ctx: Context, setting: Settings, callbackFun: () -> Unit) {

        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(context = ctx)
            settingsDao = db?.daoSettings()
            settingsDao?.updateSetting(setting)
        }
            .doOnError { e ->
                Log.d(logTag, "updateSetting - doOnError" + e.message)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    callbackFun()
                },
                { error ->
                    onFailure(error, "updateSetting")
                })
        compositeDisposable.add(dbCall)
    }

    /**
     * Returns all settings rows with the given name, across every car.
     */
    fun getSettingBySetting(ctx: Context, settingName : String, callbackFun: (List<Settings>) -> Unit) {

        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(context = ctx)
            settingsDao = db?.daoSettings()
            settingsDao?.getSettingBySetting(settingName)
        }
            .doOnError { e ->
                Log.d(logTag, "getSettingBySetting - doOnError" + e.message)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { setting ->
                    callbackFun(setting!!)
                },
                { error ->
                    onFailure(error, "getSettingBySetting")
                })
        compositeDisposable.add(dbCall)
    }

    /**
     * Returns every setting stored for one car id.
     */
    fun getSettingByCarID(ctx: Context, car_id : Int, callbackFun: (List<Settings>) -> Unit) {

        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(context = ctx)
            settingsDao = db?.daoSettings()
            settingsDao?.getSettingByCarID(car_id)
        }
            .doOnError { e ->
                Log.d(logTag, "getSettingByCarID - doOnError" + e.message)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { setting ->
                    callbackFun(setting!!)
                },
                { error ->
                    onFailure(error, "getSettingByCarID")
                })
        compositeDisposable.add(dbCall)
    }

    fun getSettingByCarIDSetting(ctx: Context, car_id: Int, settingName : String, callbackFun: (List<Settings>?) -> Unit) {

        // Narrows to one car and one setting name. The result is a list because the DAO can return
        // several matching rows.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(context = ctx)
            settingsDao = db?.daoSettings()
            settingsDao?.getSettingByCarIDSetting(car_id, settingName)
        }
            .doOnError { e ->
                Log.d(logTag, "getSettingByCarIDSetting - doOnError" + e.message)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { setting ->
                    callbackFun(setting!!)
                },
                { error ->
                    onFailure(error, "getSettingByCarIDSetting")
                    // Like getNotesByCarIDAndName, it calls back with null on failure, so the
                    // caller always gets one answer and can treat null as "not available".
                    callbackFun(null)
                })
        compositeDisposable.add(dbCall)
    }

    // Returns a cold observable that queries the settings on a new thread
    fun getSettingByCarIDSettingObserver(ctx: Context, carID: Int, settingName : String): Observable<List<Settings>?> {
        // carID and settingName are fixed at call time; each subscription repeats the query with
        // those values and emits on its own new thread.
        Log.d(logTag, "getSettingByCarIDSettingObserver: START")
        val scheduler: Scheduler = Schedulers.newThread()

        return Observable.just("")
            .observeOn(scheduler)
            .doOnNext {
                Log.d(logTag, "Thread " + Thread.currentThread().name)
            }
            .map {
                db = AppDatabase.getAppDataBase(context = ctx)
                settingsDao = db?.daoSettings()
                settingsDao?.getSettingByCarIDSetting(carID, settingName)
            }
    }

    fun deleteSettingsByCarID(ctx: Context, carID: Int, callbackFun: () -> Unit) {

        // Deletes all settings rows of carID, then runs the callback on the main thread.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(context = ctx)
            settingsDao = db?.daoSettings()
            settingsDao?.deleteSettingsByCarID(carID)
        }
            .doOnError { e ->
            Log.d(logTag, "deleteSettingsByCarID - doOnError" + e.message)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    Log.d(logTag, result.toString())
                    callbackFun()
                },
                { error ->
                    onFailure(error, "deleteSettingsByCarID")
                })
        compositeDisposable.add(dbCall)
    }

    // Writes a title line to logcat
    private fun logAllJoint (title: String) {
        // Only getCars calls it, passing the joined "brand model - " string built in its doOnNext.
        Log.d(logTag, "logAllJoint - $title")
    }

    private fun onResponseItem(response: List<Car>?) {
        // Logs the whole list first, then one line per car model. A null list produces only the
        // first line.
        Log.d(logTag, "onResponseItem 1 - $response")
        if (response != null) {
            for (car in response) {
                Log.d(logTag, "onResponseItem 2 - ${car.model}")
            }
        }
    }

    private fun onFailure(error: Throwable, messAddInfo: String? = null) {
        // Failure handling is logging only; nothing is rethrown and no callback is called from
        // here. When messAddInfo is left at its default, the line ends with "null".
        Log.d(logTag, "onFailure - ${error.message}\n\t===> $messAddInfo")
    }
}
