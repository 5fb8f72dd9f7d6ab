/*
 * Wraps four backend requests: ping, credential check, brand list and model list. Each one takes
 * the shared Retrofit service, runs the call on the IO scheduler and delivers the result on the
 * Android main thread. On success the response type is logged and the response goes to the
 * caller's successFun. On failure the message is logged and errorFun gets the throwable and a
 * context string. Every subscription is kept in one CompositeDisposable until destroyObserver
 * clears it.
 */
package com.valrivia.carpassport.data.remoteDB

import android.util.Log

import com.valrivia.carpassport.data.remoteDB.dataclasses.DataClassGetMarks
import com.valrivia.carpassport.data.remoteDB.dataclasses.DataClassGetModels
import com.valrivia.carpassport.data.remoteDB.dataclasses.DataClass_CheckCredentials
import com.valrivia.carpassport.data.remoteDB.dataclasses.DataClass_String

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

/**
 * The constructor takes no arguments, so the injector creates it directly; each instance keeps its
 * own set of subscriptions.
 */
class RemoteDB @Inject constructor() {
    private val logTag="*** RemoteDB "
    /**
     * Passed as the first argument of every endpoint call, before the path segment.
     */
    private val apiVersion = "0.1"

    /**
     * clear() disposes the held requests but leaves the container usable, so later requests on the
     * same instance still work.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Takes no credentials; on failure errorFun gets only the path, with no parameter text.
     */
    fun ping(successFun:(DataClass_String)->Unit, errorFun:(Throwable, String)->Unit){
        val apiPath="ping"
        Log.d(logTag, "makeRequest for $apiPath")
        // subscribeOn moves the network call onto the IO pool wherever it sits in the chain, while
        // observeOn moves only the callbacks below it to the main thread.
        val apiCall = RemoteDatabaseClass.buildService()
                .ping(apiVersion, apiPath)
                .observeOn(AndroidSchedulers.mainThread()) // Ждем на основном потоке
                .subscribeOn(Schedulers.io()) // Запрос шлем в отдельном потоке
                .subscribe({ it: DataClass_String -> onResponseItem(it)
                    successFun(it) // Вернем результат
                }, { t: Throwable -> onFailure(t, apiPath)
                    errorFun(t, apiPath)
                })

        // Registered so that destroyObserver can cancel it; otherwise the callbacks could still
        // run after the owner is gone.
        compositeDisposable.add(apiCall)
    }

    fun checkCredentials(tokenStr: String, uuidStr: String,
                         successFun:(DataClass_CheckCredentials)->Unit, errorFun:(Throwable, String)->Unit){
        val apiPath="checkcredentials"
        // Used only in errorFun's context, not in the log. For token t1 and uuid u1, errorFun gets
        // "checkcredentials + \ntoken: t1\nuuid: u1", with the plus sign included as literal text.
        val paramData: String = "\ntoken: $tokenStr" + "\nuuid: $uuidStr"
        Log.d(logTag, "makeRequest for $apiPath")
        val apiCall = RemoteDatabaseClass.buildService()
                .checkcredentials(apiVersion, apiPath, tokenStr, uuidStr)
                .observeOn(AndroidSchedulers.mainThread()) // Ждем на основном потоке
                .subscribeOn(Schedulers.io()) // Запрос шлем в отдельном потоке
                .subscribe({ it: DataClass_CheckCredentials -> onResponseItem(it)
                        successFun(it) // Вернем результат
                }, { t: Throwable -> onFailure(t, apiPath)
                        errorFun(t, "$apiPath + $paramData")
                })

        compositeDisposable.add(apiCall)
    }
    fun getMarks(tokenStr:String, uuidStr:String,
                 successFun:(DataClassGetMarks)->Unit, errorFun:(Throwable, String)->Unit){
        val apiPath="getbrand"
        val paramData: String = "\ntoken: $tokenStr" + "\nuuid: $uuidStr"
        Log.d(logTag, "makeRequest for $apiPath")
        val apiCall = RemoteDatabaseClass.buildService()
                .getMarks(apiVersion, apiPath, tokenStr, uuidStr)
                .observeOn(AndroidSchedulers.mainThread()) // Ждем на основном потоке
                .subscribeOn(Schedulers.io()) // Запрос шлем в отдельном потоке
                .subscribe({ it: DataClassGetMarks -> onResponseItem(it)
                    successFun(it) // Вернем результат
                }, { t: Throwable -> onFailure(t, apiPath)
                    errorFun(t, "$apiPath + $paramData")
                })

        compositeDisposable.add(apiCall)
    }
    fun getModels(tokenStr:String, uuidStr:String, markId:String,
                 successFun:(DataClassGetModels)->Unit, errorFun:(Throwable, String)->Unit){
        val apiPath="getmodel"
        // Adds the mark id, so a failure for mark 5 ends its context with "\nmark: 5".
        val paramData: String = "\ntoken: $tokenStr" + "\nuuid: $uuidStr" + "\nmark: $markId"
        Log.d(logTag, "makeRequest for $apiPath")
        val apiCall = RemoteDatabaseClass.buildService()
                .getModels(apiVersion, apiPath, tokenStr, uuidStr, markId)
                .observeOn(AndroidSchedulers.mainThread()) // Ждем на основном потоке
                .subscribeOn(Schedulers.io()) // Запрос шлем в отдельном потоке
                .subscribe({ it: DataClassGetModels -> onResponseItem(it)
                    successFun(it) // Вернем результат
                }, { t: Throwable -> onFailure(t, apiPath)
                    errorFun(t, "$apiPath + $paramData")
                })

        compositeDisposable.add(apiCall)
    }

    /**
     * Disposes the pending requests, so their callbacks no longer run; the owning screen calls it
     * when it is destroyed.
     */
    fun destroyObserver() {
        compositeDisposable.clear()
    }

    private fun onFailure(t: Throwable, apiPath: String) {
        // toString on a null message gives the text "null", so the log line is still written.
        val errorMessage = t.message.toString()
        Log.d(logTag, "Error with $apiPath: $errorMessage")
    }
    /**
     * Returns its input unchanged; callers ignore the result. Only the response type is logged,
     * since a user record carries its token, uuid and password.
     */
    private fun onResponseItem(response: Any?): Any? {
        Log.d(logTag, "response: ${response?.javaClass?.simpleName}")
        return response
    }
}
