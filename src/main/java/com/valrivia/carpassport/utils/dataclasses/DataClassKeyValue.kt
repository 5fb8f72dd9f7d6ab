/*
 * Pairs a key with a value, and either one may be null.
 */
package com.valrivia.carpassport.utils.dataclasses

data class DataClassKeyValue(
    val key: String?,
    val value: String?
)
