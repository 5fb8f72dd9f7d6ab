/*
 * Immutable data class pairing two strings with a msg list of DataClassKeyValue entries.
 */
package com.valrivia.carpassport.data.remoteDB.dataclasses

import com.valrivia.carpassport.utils.dataclasses.DataClassKeyValue

data class DataClassGetMarks (
    val v: String,
    val error : String,
    val msg: List<DataClassKeyValue>)
