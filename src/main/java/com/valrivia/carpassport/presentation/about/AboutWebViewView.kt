/*
 * Empty view contract for the web view screen, adding nothing to BaseView.
 */
package com.valrivia.carpassport.presentation.about

import com.valrivia.carpassport.presentation.base.BaseView

interface AboutWebViewView : BaseView {

}
