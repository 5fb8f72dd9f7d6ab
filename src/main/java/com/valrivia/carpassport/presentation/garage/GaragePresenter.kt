/*
 * Presenter for the garage screen, typed to GarageView through BasePresenter.
 */
package com.valrivia.carpassport.presentation.garage

import com.valrivia.carpassport.presentation.base.BasePresenter

class GaragePresenter : BasePresenter<GarageView>()
