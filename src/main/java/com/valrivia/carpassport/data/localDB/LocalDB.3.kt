package com.valrivia.carpassport.data.localDB

import android.content.Context
import android.util.Log

import com.valrivia.carpassport.data.localDB.dataclasses.Car
import com.valrivia.carpassport.data.localDB.dataclasses.Photos

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

// Database queries and updates that run on a background thread and report back on the main thread.
class LocalDB {

    /**
     * Every call reassigns these fields from an io or new-thread worker, so they hold whatever the
     * latest call stored.
     */
    private var db: AppDatabase? = null
    private var carsDao: DaoCars? = null
    private var photosDao: DaoPhotos? = null
    private var documentsDao: DaoDocuments? = null
    private var partsDao: DaoParts? = null
    private var faultsDao: DaoFaults? = null
    private var disposable: Disposable? = null

    private val logTag = LocalDB::class.simpleName
    private val compositeDisposable = CompositeDisposable()

    fun insertCar(ctx: Context, carData: Car, callbackFun: (Int?) -> Unit) {
        // In RxJava 2, fromCallable treats a null result as an error. If the database or DAO is
        // null, onFailure runs and callbackFun is never called.
        val dbCall = Observable.fromCallable{
            db = AppDatabase.getAppDataBase(ctx)
            carsDao = db?.daoCars()
            carsDao?.insertCar(carData)
        }
                .doOnError{ Log.d(logTag, "insertCar - doOnError" + it.message) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The DAO result is narrowed to Int before it reaches the caller. This runs on
                    // the main thread.
                    callbackFun(it?.toInt())
                }, {
                    onFailure(it, "insertCar")
                })
        compositeDisposable.add(dbCall)
    }

    fun getCarByID(ctx: Context, carID: Int, callbackFun: (List<Car>?) -> Unit){
        var namesList = ""
        val dbCall = Observable.fromCallable{
            db = AppDatabase.getAppDataBase(ctx)
            carsDao = db?.daoCars()
            val isCarsExist = db?.daoCars()?.getCarByID(carID)
            Log.d(logTag, "getCarByID - " + isCarsExist?.size)
            if (isCarsExist.isNullOrEmpty()) {
                Log.d(logTag, "getCarByID - isCarsExist.isEmpty TRUE")
            }
            // An empty list is still emitted and passed to the callback. Only a null result goes
            // to onFailure.
            isCarsExist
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
                    // onResponseItem runs before callbackFun, and both run on the main thread.
                    onResponseItem(it)
                    callbackFun.invoke(it)
                }, {
                    onFailure(it, "getCarByID")
                })
        compositeDisposable.add(dbCall)
    }

    fun getCarByIDObserver(ctx: Context, carID: Int): Observable<List<Car>?>{
        Log.d(logTag, "getCarByIDObserver: START")
        val schedulerForObservable = Schedulers.newThread()

        // This is cold: nothing is read until the caller subscribes, and each subscription gets
        // its own new thread. There is no switch to the main thread, so the subscriber receives
        // the list on that worker thread.
        val observable = Observable.just("")
            .observeOn(schedulerForObservable)
            .doOnNext {
                // This logs the name of the new thread picked by observeOn, which is where the
                // query below runs.
                Log.d(logTag, "Thread ${Thread.currentThread().name}")
            }
            .map {
                db = AppDatabase.getAppDataBase(ctx)
                carsDao = db?.daoCars()
                // RxJava 2 map rejects null. A null database or DAO here reaches the subscriber as
                // an error, not as a null item.
                return@map carsDao?.getCarByID(carID)
            }

        return  observable

    }

    fun deleteCarById(ctx: Context, carId: Int, callbackFun: (Boolean) -> Unit) {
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
                    // The callback only ever receives true. A failed delete reaches onFailure
                    // instead.
                    callbackFun(true)
                }, {
                    onFailure(it, "deleteCarById")
                })
        compositeDisposable.add(dbCall)
    }

    fun getPhotos(ctx: Context, carID: Int, callbackFun: (List<Photos>?) -> Unit) {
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

    fun getPhotosByCarIDObserver(ctx: Context, carID: Int): Observable<List<Photos>?>{
        Log.d(logTag, "getPhotosByCarIDObserver: START")
        val schedulerForObservable = Schedulers.newThread()
        val observable = Observable.just("")
            .observeOn(schedulerForObservable)
            .doOnNext {
                Log.d(logTag, "Thread ${Thread.currentThread().name}")
            }
            .map {
                db = AppDatabase.getAppDataBase(ctx)
                photosDao = db?.daoPhotos()
                return@map photosDao?.getPhotos(carID)
            }

        return  observable

    }

    fun getPhotosByDocID(ctx: Context, docID: Int, callbackFun: (List<Photos>?) -> Unit) {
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
        // If the DAO returns null for this ID, the stream fails instead of emitting. onFailure
        // runs and callbackFun is not called.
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

}
