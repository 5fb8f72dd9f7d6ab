/*
 * Pairs an id and display name with a part type, which may be null.
 */
package com.valrivia.carpassport.data.localDB.dataclasses

data class PartsTypeHumanReadable(
    val id: Int,
    var partType: PartsType?,
    var name: String
)
