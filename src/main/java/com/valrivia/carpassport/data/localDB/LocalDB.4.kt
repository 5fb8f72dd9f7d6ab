package com.valrivia.carpassport.data.localDB

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.valrivia.carpassport.data.localDB.dataclasses.Documents
import com.valrivia.carpassport.data.localDB.dataclasses.Photos
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

// Photo and document database calls, each run on a background thread and delivered back on the main thread.
class LocalDB(private val logTag: String, private val compositeDisposable: CompositeDisposable) {

    /**
     * Reassigned inside every callable on an io thread, so it holds whichever instance the latest
     * call fetched. Only those callables read it.
     */
    private var db: AppDatabase? = null

    // Photos
    private var photosDao: DaoPhotos? = null

    @SuppressLint("CheckResult")
    fun getPhotosByID(ctx: Context, photoID: Int, callbackFun: (Photos?) -> Unit) {
        // fromCallable runs nothing until subscribe, and subscribeOn(Schedulers.io()) puts the
        // query off the main thread. Under RxJava 2, a null returned by the callable is raised as
        // a NullPointerException, so a null result reaches onFailure rather than callbackFun.
        val dbCall = Observable.fromCallable {
            db = AppDatabase.getAppDataBase(ctx)
            photosDao = db?.daoPhotos()
            photosDao?.getPhotosByID(photoID)
        }
            .doOnError {
                // Runs on the io thread before the error is handed to onFailure on the main
                // thread. It only logs, so the error still propagates.
                Log.d(logTag, ("getPhotosByID - doOnError" + it.message))
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                callbackFun(it)
            }, {
                onFailure(it, "getPhotosByID")
            })
        // Keeping the subscription in the shared composite ties the pending query to its owner.
        // Disposing or clearing the composite drops the result, so no callback runs.
        compositeDisposable.add(dbCall)
    }


    fun addPhoto(ctx: Context, photoData: Photos, callbackFun: (Long?) -> Unit) {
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
                callbackFun(it)
            }, {
                onFailure(it, "addPhoto")
            })
        compositeDisposable.add(dbCall)
    }

    fun updatePhoto(ctx: Context, photoData: Photos, callbackFun: (Boolean) -> Unit) {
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
                val rez = it != null
                callbackFun(rez)
            }, {
                onFailure(it, "updatePhoto")
            })
        compositeDisposable.add(dbCall)
    }

    fun deletePhoto(ctx: Context, photoData: Photos, callbackFun: (Photos) -> Unit) {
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
                // The callback receives the Photos that was passed in, not the DAO's return value,
                // which is only logged.
                callbackFun(photoData)
            }, {
                onFailure(it, "deletePhoto")
            })
        compositeDisposable.add(dbCall)
    }

    // Documents
    private var documentsDao: DaoDocuments? = null

    fun deleteDocument(ctx: Context, docData: Documents, callbackFun: () -> Unit) {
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
                // Reports true on any successful completion, whatever the DAO returned. The count
                // or result is only logged.
                callbackFun(true)
            }, {
                onFailure(it, "deleteDocumentsByCarId")
            })
        compositeDisposable.add(dbCall)
    }

    fun insertDocument(ctx: Context, docData: Documents, callbackFun: (Long) -> Unit) {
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
                    // The callback fires only for a non-null insert result, so a caller gets no
                    // call at all otherwise.
                    if(it != null) callbackFun(it)
                }, {
                    onFailure(it, "insertDocument")
                })
        compositeDisposable.add(dbCall)
    }

    fun updateDocument(ctx: Context, docData: Documents, callbackFun: (Boolean) -> Unit) {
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
                    // docData is appended to the label so the failing entity appears in the
                    // failure message.
                    onFailure(it, "updateDocument $docData")
                })
        compositeDisposable.add(dbCall)
    }


}
