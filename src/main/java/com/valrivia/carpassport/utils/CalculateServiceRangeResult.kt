/*
 * Holds a result as two text fields, type and value, both empty by default.
 */
package com.valrivia.carpassport.utils

data class CalculateServiceRangeResult(
    var type: String = "",
    var value: String = "",
)
