/*
 * Holds two strings plus a list of DataClass_CheckCredentials_msg records.
 */
package com.valrivia.carpassport.data.remoteDB.dataclasses

data class DataClass_CheckCredentials (
    val v: String,
    val error : String,
    val msg: List<DataClass_CheckCredentials_msg>)
