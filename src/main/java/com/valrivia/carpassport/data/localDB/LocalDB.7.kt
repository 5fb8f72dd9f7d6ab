package com.valrivia.carpassport.data.localDB

import android.content.Context
import android.util.Log
import com.valrivia.carpassport.data.localDB.dataclasses.Parts
import com.valrivia.carpassport.data.localDB.dataclasses.Service
import com.valrivia.carpassport.data.localDB.dataclasses.ServicesParts
import com.valrivia.carpassport.data.localDB.dataclasses.Settings
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Runs each DAO call off the main thread and hands the result to a callback on the Android main
 * thread. Failures go to onFailure with the calling method's name.
 */
class LocalDB {

    private val logTag = "LocalDB"
    private var db: AppDatabase? = null
    private var serviceDao: DaoService? = null
    private var settingsDao: DaoSettings? = null

    // Holds the subscriptions so they can be disposed together
    private val compositeDisposable = CompositeDisposable()

    /* **************************************
     * Parts Functions
     * ***************************************/

    /**
     * Adds new part for giving service.
     */
    fun addPartForService(ctx: Context, part_id: Int, service_id: Int, callbackFun: (Boolean) -> Unit) {
        // The database and DAO are looked up inside the callable, so the lookup also runs on the
        // io scheduler. If the DAO is null, the callable yields null, which RxJava 2 treats as an
        // error, so onFailure runs instead of the callback.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            serviceDao = db?.daoService()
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
        // A null result from getServicesById never reaches callbackFun as null. fromCallable
        // rejects null, so onFailure is called instead.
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
     * This is cold: nothing touches the database until it is subscribed, and each subscription
     * repeats the query. Unlike the other calls, items arrive on the new thread, not the main
     * thread.
     */
    fun getServicesPartsRawObserver(ctx: Context): Observable<List<ServicesParts>?> {
        Log.d(logTag, "getServicesPartsRawObserver: START")
        val scheduler = Schedulers.newThread()
        // The empty string is only a trigger item, and map ignores its value.
        return Observable.just("")
            .observeOn(scheduler)
            .doOnNext {
                Log.d(logTag, "Thread " + Thread.currentThread().name)
            }
            .map {
                db = AppDatabase.getAppDataBase(ctx)
                serviceDao = db?.daoService()
                // A null list here ends the stream with an error, since RxJava 2 map rejects null.
                serviceDao?.getServicesPartsRaw()
            }
    }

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
     * Keyed by partID, not by service ID as deleteServicesParts is.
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

}
