/*
 * View contract for the full-info screen: it supplies the car ID and takes Disposable
 * subscriptions to hold.
 */
package com.valrivia.carpassport.presentation.car_unit_full_info

import com.valrivia.carpassport.presentation.base.BaseView
import io.reactivex.disposables.Disposable

interface CarUnitFullInfoView : BaseView {
    fun getCarID(): Int

    fun addCompositeDisposable(dbCall: Disposable)
}
