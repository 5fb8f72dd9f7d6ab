/*
 * Nine-field data class in which email, password and privileged are nullable and default to null,
 * so callers can leave them out.
 */
package com.valrivia.carpassport.data.remoteDB.dataclasses

data class DataClass_CheckCredentials_msg (
    val id: Int,
    val email: String? = null,
    val phone: String,
    val password: String? = null,
    val uuid: String,
    val token: String,
    val lasttime: Int,
    val status: Int,
    val privileged: String? = null
)
