/*
 * Callbacks the photo adapter uses for photo taps, long presses and adding media.
 */
package com.valrivia.carpassport.presentation.parts

import com.valrivia.carpassport.data.localDB.dataclasses.Photos

interface PartsAddView {

    fun onPhotoClick(position: Int)
    fun onPhotoLongClick(position: Int, photoItem: Photos)
    fun callMediaGet()
}
