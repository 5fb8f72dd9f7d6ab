/*
 * Presenter for the add-new-phone screen, typed to AddNewPhoneView, with no members of its own.
 */
package com.valrivia.carpassport.presentation.add_new_phone

import com.valrivia.carpassport.presentation.base.BasePresenter

class AddNewPhonePresenter: BasePresenter<AddNewPhoneView>(){

}
