/*
 * Declares a Retrofit interface in which all four calls POST to the same
 * "/api/{apiVersion}/{apiPath}" template, so the two path arguments pick the endpoint. RxJava
 * Observables deliver the parsed replies. Three calls send token and uuid as form fields, and ping
 * sends no fields.
 */
package com.valrivia.carpassport.data.remoteDB.endpoints

import com.valrivia.carpassport.data.remoteDB.dataclasses.DataClassGetMarks
import com.valrivia.carpassport.data.remoteDB.dataclasses.DataClassGetModels
import com.valrivia.carpassport.data.remoteDB.dataclasses.DataClass_CheckCredentials
import com.valrivia.carpassport.data.remoteDB.dataclasses.DataClass_String

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

interface ApiEndpoints {

    @FormUrlEncoded
    @POST("/api/{apiVersion}/{apiPath}")
    fun checkcredentials(
        @Path("apiVersion") apiVersion: String = "ping",
        @Path("apiPath") apiPath: String = "ping",
        @Field("token") token: String = "default param",
        @Field("uuid") uuid: String = "default param",
    ): Observable<DataClass_CheckCredentials>

    @FormUrlEncoded
    @POST("/api/{apiVersion}/{apiPath}")
    fun getMarks(
        @Path("apiVersion") apiVersion: String = "ping",
        @Path("apiPath") apiPath: String = "ping",
        @Field("token") token: String = "default param",
        @Field("uuid") uuid: String = "default param",
    ): Observable<DataClassGetMarks>

    /**
     * Adds a brand_id form field to the same request shape. When the caller leaves it out, "208"
     * is sent.
     */
    @FormUrlEncoded
    @POST("/api/{apiVersion}/{apiPath}")
    fun getModels(
        @Path("apiVersion") apiVersion: String = "ping",
        @Path("apiPath") apiPath: String = "ping",
        @Field("token") token: String = "default param",
        @Field("uuid") uuid: String = "default param",
        @Field("brand_id") brand_id: String = "208",
    ): Observable<DataClassGetModels>

    @POST("/api/{apiVersion}/{apiPath}")
    fun ping(
        @Path("apiVersion") apiVersion: String = "ping",
        @Path("apiPath") apiPath: String = "ping",
    ): Observable<DataClass_String>
}
