/*
 * Declares the service interval view contract, adding no members to BaseView.
 */
package com.valrivia.carpassport.presentation.caradd.quiz.service_interval

import com.valrivia.carpassport.presentation.base.BaseView

interface ServiceIntervalView : BaseView{}
