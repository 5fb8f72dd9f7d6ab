/*
 * Same three-field shape as DataClassGetMarks, with msg holding a list of DataClassKeyValue
 * entries.
 */
package com.valrivia.carpassport.data.remoteDB.dataclasses

import com.valrivia.carpassport.utils.dataclasses.DataClassKeyValue

data class DataClassGetModels (
    val v: String,
    val error : String,
    val msg: List<DataClassKeyValue>)
