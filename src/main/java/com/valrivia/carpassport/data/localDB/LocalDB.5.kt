package com.valrivia.carpassport.data.localDB

import android.content.Context
import android.util.Log
import com.valrivia.carpassport.data.localDB.dataclasses.Documents
import com.valrivia.carpassport.data.localDB.dataclasses.Parts
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

// Document and part database helpers, which run their work off the main thread
// and report back through callbacks.
class LocalDB {
    /**
     * This is reassigned on every call from whichever worker thread runs it.
     */
    private var db: AppDatabase? = null

    //    Create table instances
    private var documentsDao: DaoDocuments? = null
    private var partsDao: DaoParts? = null

    private val logTag = "LocalDB"

    /**
     * This holds every subscription started here, so they can all be disposed together.
     */
    private val compositeDisposable = CompositeDisposable()

    fun updateDocument(
        ctx: Context,
        docData: Documents,
        callbackFun: (res: Boolean) -> Unit
    ) {

        // The database and DAO are fetched inside the callable, so getAppDataBase runs on the io
        // scheduler rather than on the caller's thread.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            documentsDao = db?.daoDocuments()
            documentsDao?.updateDocument(docData)
        }.doOnError {
            Log.d(logTag, "updateDocument - doOnError" + it.message)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                Log.d(logTag, it.toString())
                callbackFun(true)
            }, {
                onFailure(it, "updateDocument: $docData")
            })

        compositeDisposable.add(dbCall)
    }

    fun getDocumentsByCarID(
        ctx: Context,
        carID: Int,
        callbackFun: (result: List<Documents>?) -> Unit
    ) {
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

    fun getDocumentsByCarIDObserver(
        ctx: Context,
        carID: Int
    ): Observable<List<Documents>?> {

        Log.d(logTag, "getDocumentsByCarIDObserver: START")
        val scheduler = Schedulers.newThread()
        // Nothing runs until this is subscribed. The empty string only triggers one emission.
        // observeOn moves the map and the delivery of its result onto a new thread, not the main
        // thread. A null from map also ends in an error.
        return Observable.just("")
            .observeOn(scheduler)
            .doOnNext { Log.d(logTag, "Thread " + Thread.currentThread().name) }
            .map {
                // This runs on the new-thread scheduler, so the database is not opened on the
                // subscriber's thread.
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

        // RxJava 2's fromCallable turns a null result into a NullPointerException. A missing row
        // therefore reaches onFailure, and callbackFun is never called with null.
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
                // This reports true whenever the call completes, however many rows were deleted.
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
                // This reports true whenever the call completes, even when no part had this car
                // id.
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

        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            partsDao = db?.daoParts()
            // A null return, for example from a null DAO, goes to onFailure instead of
            // callbackFun, so callbackFun only receives non-null values.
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


}
