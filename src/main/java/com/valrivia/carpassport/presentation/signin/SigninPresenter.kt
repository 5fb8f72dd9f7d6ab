/*
 * Sign-in presenter typed to SigninView, adding nothing beyond the base presenter.
 */
package com.valrivia.carpassport.presentation.signin

import com.valrivia.carpassport.presentation.base.BasePresenter

class SigninPresenter : BasePresenter<SigninView>()
