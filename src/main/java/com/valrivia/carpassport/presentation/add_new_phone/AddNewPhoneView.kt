/*
 * Contract the add-new-phone screen implements; it declares nothing beyond BaseView.
 */
package com.valrivia.carpassport.presentation.add_new_phone

import com.valrivia.carpassport.presentation.base.BaseView

interface AddNewPhoneView: BaseView {

}
