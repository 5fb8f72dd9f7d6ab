/*
 * Declares a presenter for ChangePhoneView that adds nothing to BasePresenter.
 */
package com.valrivia.carpassport.presentation.change_phone

import com.valrivia.carpassport.presentation.base.BasePresenter

class ChangePhonePresenter : BasePresenter<ChangePhoneView>(){

}
