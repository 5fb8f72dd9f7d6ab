/*
 * Declares no members of its own beyond those it inherits from BaseView.
 */
package com.valrivia.carpassport.presentation.service.parts

import com.valrivia.carpassport.presentation.base.BaseView

interface ServiceAddPartsView : BaseView
