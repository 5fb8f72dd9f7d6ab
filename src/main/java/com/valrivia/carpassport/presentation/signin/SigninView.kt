/*
 * Sign-in view contract that declares no members of its own beyond BaseView.
 */
package com.valrivia.carpassport.presentation.signin

import com.valrivia.carpassport.presentation.base.BaseView

interface SigninView : BaseView {

}
