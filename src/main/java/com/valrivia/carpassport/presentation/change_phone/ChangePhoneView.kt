/*
 * Declares the change phone view contract, adding no members to BaseView.
 */
package com.valrivia.carpassport.presentation.change_phone

import com.valrivia.carpassport.presentation.base.BaseView

interface ChangePhoneView : BaseView{

}
