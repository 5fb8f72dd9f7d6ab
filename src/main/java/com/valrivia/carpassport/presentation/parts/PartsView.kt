/*
 * Marker view for the parts screen, adding nothing to BaseView.
 */
package com.valrivia.carpassport.presentation.parts

import com.valrivia.carpassport.presentation.base.BaseView

interface PartsView: BaseView {
}
