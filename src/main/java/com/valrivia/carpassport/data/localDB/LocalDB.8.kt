package com.valrivia.carpassport.data.localDB

import android.content.Context
import android.util.Log
import com.valrivia.carpassport.data.localDB.dataclasses.Car
import com.valrivia.carpassport.data.localDB.dataclasses.Settings
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Wraps the settings DAO so each query runs off the main thread and reports back through a
 * callback on the main thread. PARAM only distinguishes this instance's log tag.
 */
class LocalDB(PARAM: String) {

    private val logTag = "LocalDB-$PARAM"

    // DB
    private var db: AppDatabase? = null

    private var settingsDao: DaoSettings? = null


    private val compositeDisposable = CompositeDisposable()


    fun getSettings(ctx: Context, callbackFun: (List<Settings>?) -> Unit) {

        // fromCallable defers the query until subscribe. subscribeOn moves it onto the IO pool,
        // and observeOn returns the result to the main thread, so callbacks may touch the UI.
        val dbCall = Observable.fromCallable {
            // db and settingsDao are reassigned on a background thread on every call. The query
            // uses the DAO fetched just before it, not an earlier one.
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
        // The subscription is kept here so it stays reachable after this method returns.
        compositeDisposable.add(dbCall)
    }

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
                    // The update's return value is dropped; the callback only signals completion.
                    callbackFun()
                },
                { error ->
                    onFailure(error, "updateSetting")
                })
        compositeDisposable.add(dbCall)
    }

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
                    // Only this method passes null to its callback on error, so its caller still
                    // gets an answer when the query fails.
                    callbackFun(null)
                })
        compositeDisposable.add(dbCall)
    }

    // Returns a cold observable that queries the settings on a new thread
    fun getSettingByCarIDSettingObserver(ctx: Context, carID: Int, settingName : String): Observable<List<Settings>?> {
        Log.d(logTag, "getSettingByCarIDSettingObserver: START")
        // Each subscription gets a fresh thread from this scheduler.
        val scheduler: Scheduler = Schedulers.newThread()

        // The empty string exists only to trigger one map call. Because of observeOn, map runs on
        // the new thread and not on the caller's thread. Nothing runs until someone subscribes,
        // and the result is delivered on that same new thread, not the main thread.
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
                    // The callback runs only after the delete has finished. The logged result is
                    // whatever the DAO call returned.
                    callbackFun()
                },
                { error ->
                    onFailure(error, "deleteSettingsByCarID")
                })
        compositeDisposable.add(dbCall)
    }

    // Writes a title line to logcat
    private fun logAllJoint (title: String) {
        Log.d(logTag, "logAllJoint - $title")
    }

    /**
     * A null list logs only the first line, and each car logs its model.
     */
    private fun onResponseItem(response: List<Car>?) {
        Log.d(logTag, "onResponseItem 1 - $response")
        if (response != null) {
            for (car in response) {
                Log.d(logTag, "onResponseItem 2 - ${car.model}")
            }
        }
    }

    /**
     * Failures are logged and go no further, so apart from getSettingByCarIDSetting the caller's
     * callback is never invoked on error.
     */
    private fun onFailure(error: Throwable, messAddInfo: String? = null) {
        Log.d(logTag, "onFailure - ${error.message}\n\t===> $messAddInfo")
    }
}
