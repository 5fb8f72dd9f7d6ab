/*
 * Declares a presenter for ServiceRequestView that adds nothing to BasePresenter.
 */
package com.valrivia.carpassport.presentation.caradd.quiz.service_request

import com.valrivia.carpassport.presentation.base.BasePresenter

class ServiceRequestPresenter : BasePresenter<ServiceRequestView>(){
}
