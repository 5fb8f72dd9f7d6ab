/*
 * Holds three strings; msg here is one String, not a list.
 */
package com.valrivia.carpassport.data.remoteDB.dataclasses

data class DataClass_String (
    val v: String,
    val error : String,
    val msg: String)
