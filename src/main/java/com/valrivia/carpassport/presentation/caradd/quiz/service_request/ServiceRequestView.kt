/*
 * Declares the service request view contract, adding no members to BaseView.
 */
package com.valrivia.carpassport.presentation.caradd.quiz.service_request

import com.valrivia.carpassport.presentation.base.BaseView

interface ServiceRequestView : BaseView {}
