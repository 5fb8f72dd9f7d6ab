/*
 * Presenter for the auth code screen, using only BasePresenter's view slot and disposables.
 */
package com.valrivia.carpassport.presentation.auth_code

import com.valrivia.carpassport.presentation.base.BasePresenter

class AuthCodePresenter: BasePresenter<AuthCodeView>()
