/*
 * Defines what a presenter may ask of its screen: dialogs and messages, permission requests,
 * resource lookup by name, starting and closing activities, dp conversion, the keyboard, and the
 * local and remote stores. BaseActivity implements all of it.
 */
package com.valrivia.carpassport.presentation.base

import android.content.Context
import android.view.View

import com.valrivia.carpassport.data.localDB.LocalDB
import com.valrivia.carpassport.data.remoteDB.RemoteDB

interface BaseView {
    fun showError(message: String, lambda: (() -> Unit)?)
    fun showConfirm(title: String, message: String, lambdaPos: (() -> Unit)?, lambdaNeg: (() -> Unit)?)
    fun showMessage(msg: String, isToast: Boolean, lambda: (() -> Unit)?)
    fun requestAppPermission(lambda : (() -> Unit)?)
    fun getStringResourceByName(aString: String):String
    fun getIDResourceByName(aString: String): Int?
    fun switchActivity(activity: Class<*>, data: List<List<String>>?)
    fun switchActivityNew(activity: Class<*>, data: List<List<String>>?)
    fun closeActivity(requestCode: Int, data: List<List<String>>?)
    fun dpToPx(dp: Int, context: Context): Int
    fun showKeyboard(view: View)

    val remoteDB: RemoteDB
    val localDB: LocalDB
}
