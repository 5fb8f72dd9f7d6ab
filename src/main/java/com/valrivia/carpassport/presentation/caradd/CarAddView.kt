/*
 * Car-add screen view contract, adding nothing to BaseView.
 */
package com.valrivia.carpassport.presentation.caradd

import com.valrivia.carpassport.presentation.base.BaseView

interface CarAddView : BaseView
