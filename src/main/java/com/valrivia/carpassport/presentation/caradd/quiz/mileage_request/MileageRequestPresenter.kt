/*
 * Mileage prompt screen presenter, adding no members beyond BasePresenter.
 */
package com.valrivia.carpassport.presentation.caradd.quiz.mileage_request

import com.valrivia.carpassport.presentation.base.BasePresenter

class MileageRequestPresenter : BasePresenter<MileageRequestView>()
