/*
 * Contract the auth code screen offers its presenter, made only of BaseView's members.
 */
package com.valrivia.carpassport.presentation.auth_code

import com.valrivia.carpassport.presentation.base.BaseView

interface AuthCodeView: BaseView {
}
