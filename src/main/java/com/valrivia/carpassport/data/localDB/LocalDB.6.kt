package com.valrivia.carpassport.data.localDB

import android.content.Context
import android.util.Log
import com.valrivia.carpassport.data.localDB.dataclasses.Parts
import com.valrivia.carpassport.data.localDB.dataclasses.Service
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class LocalDB {

    /**
     * Reassigned by whichever background thread runs a call, so it only holds the most recent
     * handle.
     */
    private var db: AppDatabase? = null
    private var partsDao: DaoParts? = null
    private var serviceDao: DaoService? = null

    private val logTag: String
    private val compositeDisposable: CompositeDisposable



    fun updatePart(ctx: Context, partsData: Parts, callbackFun: (Boolean) -> Unit) {

        // RxJava 2 treats a null return from fromCallable as an error. Every failure here,
        // including a null DAO, goes to onFailure, and callbackFun is never called.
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
                // true only means no error was thrown; it says nothing about how many rows
                // changed.
                callbackFun(true)
            }
                , { error ->
                    onFailure(error, "updatePart")
                }
            )
        // Collected so pending calls can be disposed together; a disposed call never invokes its
        // callback.
        compositeDisposable.add(dbCall)
    }

    fun getPartsByCarID (ctx:Context, carID: Int, callbackFun: (List<Parts>?) -> Unit){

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

    fun getPartsByCarIDObserver (ctx:Context, carID: Int):Observable<List<Parts>?>{
        Log.d(logTag, "getPartsByCarIDObserver: START")
        val backTread = Schedulers.newThread()
        // Cold source: nothing touches the database until the caller subscribes, and the empty
        // string only triggers map. Because observeOn comes before map, the query runs on a
        // new-thread worker rather than the subscribing thread. The caller chooses where results
        // arrive and must dispose the subscription, since this chain is not added to
        // compositeDisposable.
        val observerPartsByCarID = Observable.just("")
            .observeOn(backTread)
            .doOnNext{
                Log.d(logTag, "Thread ${Thread.currentThread().name}")
            }
            .map {
                db = AppDatabase.getAppDataBase(ctx)
                partsDao = db?.daoParts()
                // RxJava 2 rejects a null from map, so a null DAO or a null list ends the stream
                // with an error instead of emitting.
                partsDao?.getPartsByCarID(carID)
                }
        return observerPartsByCarID
    }


    fun getPartsByID (ctx:Context, partID: Int,callbackFun: (Parts?) -> Unit){

        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            partsDao = db?.daoParts()
            // If the DAO returns null for an unknown id, the result reaches onFailure rather than
            // callbackFun(null).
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

    fun deleteService(ctx: Context, dbDataObject: Service, callbackFun: () -> Unit) {

        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            serviceDao = db?.daoService()
            serviceDao?.deleteService(dbDataObject)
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
                // The value cannot be null here, because fromCallable already turned a null into
                // an error.
                callbackFun(it!!)
            }, { error ->
                onFailure(error, "addService")
            }
            )
        compositeDisposable.add(dbCall)
    }

    fun getServiceByCarID(ctx: Context, carID: Int, callbackFun: (List<Service>?) -> Unit) {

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

    fun getServiceByCarIDObserver(ctx: Context,carID: Int):Observable<List<Service>?>{
        Log.d(logTag, "getServiceByCarIDObserver: START")
        val backTread = Schedulers.newThread()
        // Same pattern as getPartsByCarIDObserver: cold, queried on a new thread, and subscribed
        // and disposed by the caller.
        val obs= Observable.just("")
            .observeOn(backTread)
            .doOnNext{
                Log.d(logTag, "Thread ${Thread.currentThread().name}")
            }
            .map {
                db = AppDatabase.getAppDataBase(ctx)
                serviceDao = db?.daoService()
                serviceDao?.getServicesByCarId(carID)
            }
        return obs
    }
}
