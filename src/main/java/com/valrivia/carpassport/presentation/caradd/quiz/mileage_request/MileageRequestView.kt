/*
 * Mileage prompt screen view contract, declaring nothing beyond BaseView.
 */
package com.valrivia.carpassport.presentation.caradd.quiz.mileage_request

import com.valrivia.carpassport.presentation.base.BaseView

interface MileageRequestView : BaseView {

}
