package com.valrivia.carpassport.utils

/**
 * One permission entry, and startup marks those checked at launch.
 */
data class PermissionsDataList(
    var permName: String,
    var permNativeName: String,
    var description : String,
    var permCode : Int,
    var startup : Boolean, // для проверки наличия данного проишения при запуске приложения
)
