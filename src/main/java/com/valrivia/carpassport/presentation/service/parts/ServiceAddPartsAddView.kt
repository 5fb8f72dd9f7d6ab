/*
 * Callbacks that the photo adapter uses for add-tile taps, photo taps and long presses.
 */
package com.valrivia.carpassport.presentation.service.parts

import com.valrivia.carpassport.data.localDB.dataclasses.Photos

interface ServiceAddPartsAddView {
    fun callMediaGet()
    fun onPhotoClick(position: Int)
    fun onPhotoLongClick(position: Int, photoItem: Photos)
}
