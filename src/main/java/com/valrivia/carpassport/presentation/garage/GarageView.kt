/*
 * Empty view interface for the garage screen, used as GaragePresenter's view type.
 */
package com.valrivia.carpassport.presentation.garage

interface GarageView {
    }
