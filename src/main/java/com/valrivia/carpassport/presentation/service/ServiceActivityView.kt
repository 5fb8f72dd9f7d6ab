/*
 * Marker view interface for the service screen that adds nothing to BaseView.
 */
package com.valrivia.carpassport.presentation.service

import com.valrivia.carpassport.presentation.base.BaseView

interface ServiceActivityView : BaseView
