/*
 * Declares a presenter for ServiceIntervalView that adds nothing to BasePresenter.
 */
package com.valrivia.carpassport.presentation.caradd.quiz.service_interval

import com.valrivia.carpassport.presentation.base.BasePresenter

class ServiceIntervalPresenter : BasePresenter<ServiceIntervalView>(){
}
