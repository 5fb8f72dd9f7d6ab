/*
 * Associates one mark string with its list of model names.
 */
package com.valrivia.carpassport.utils.dataclasses

data class DataClassMarkModels(
    val mark: String,
    val models: List<String>
)
