/*
 * Empty view contract for the About screen, adding nothing to BaseView.
 */
package com.valrivia.carpassport.presentation.about

import com.valrivia.carpassport.presentation.base.BaseView

interface AboutView: BaseView {

}
