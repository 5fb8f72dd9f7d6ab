/*
 * Shows the auth code screen. BaseActivity supplies injection, the portrait lock and the
 * transitions; this class inflates its layout and hands itself to a presenter as the view.
 */
package com.valrivia.carpassport.presentation.auth_code

import android.os.Bundle

import com.valrivia.carpassport.R
import com.valrivia.carpassport.presentation.base.BaseActivity

class AuthCodeActivity: BaseActivity(), AuthCodeView {
    private val presenterAuthCode = AuthCodePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth_code)
        // This runs after super.onCreate, so localDB and remoteDB are already injected when the
        // presenter gets the view.
        presenterAuthCode.setView(this)
    }
}
