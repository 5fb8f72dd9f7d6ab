/*
 * Shows the change phone layout and attaches a presenter to this activity, with no other behaviour
 * defined here.
 */
package com.valrivia.carpassport.presentation.change_phone

import android.os.Bundle

import com.valrivia.carpassport.R
import com.valrivia.carpassport.presentation.base.BaseActivity

class ChangePhoneActivity : BaseActivity(), ChangePhoneView {

    //  val-assets for activity
    private val presenterChangePhone: ChangePhonePresenter = ChangePhonePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_phone)
        // The presenter field is created per activity instance, so a recreated activity binds a
        // fresh presenter.
        presenterChangePhone.setView(this)

    }


}
