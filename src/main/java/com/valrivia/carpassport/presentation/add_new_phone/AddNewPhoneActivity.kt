/*
 * Shows the add-new-phone screen and, once its layout is inflated, registers itself as the view of
 * its own presenter.
 */
package com.valrivia.carpassport.presentation.add_new_phone

import android.os.Bundle
import com.valrivia.carpassport.R
import com.valrivia.carpassport.presentation.base.BaseActivity

class AddNewPhoneActivity: BaseActivity(), AddNewPhoneView{
    private val presenterAddNewPhone =
            AddNewPhonePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_add_new_phone)

        presenterAddNewPhone.setView(this)
    }
}
