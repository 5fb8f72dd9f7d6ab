/*
 * Sets up the sign-in screen: it inflates the sign-in layout and binds this activity to a new
 * presenter as that presenter's view.
 */
package com.valrivia.carpassport.presentation.signin

import android.os.Bundle
import com.valrivia.carpassport.R
import com.valrivia.carpassport.presentation.base.BaseActivity

class SigninActivity : BaseActivity(), SigninView {
    private val presenterSignIn = SigninPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signin)
        presenterSignIn.setView(this)
    }
}
