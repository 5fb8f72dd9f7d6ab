/*
 * Contract that a screen fulfills so the presenter can read the chosen car's id, reach the local
 * database, and hand over subscriptions.
 */
package com.valrivia.carpassport.presentation.analytics

import com.valrivia.carpassport.data.localDB.LocalDB
import com.valrivia.carpassport.presentation.base.BaseView
import io.reactivex.disposables.Disposable

interface AnalyticsView: BaseView {
    fun addCompositeDisposable(dbCall: Disposable)

    fun getCarID(): Int

    fun getDB(): LocalDB
}
