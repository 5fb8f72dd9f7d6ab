/*
 * An empty open subclass of FragmentActivity, so despite its name it is an activity.
 */
package com.valrivia.carpassport.presentation.base

import androidx.fragment.app.FragmentActivity

open class BaseFragment: FragmentActivity() {

}
