/*
 * Callbacks from the photo grid adapter to the screen hosting it.
 */
package com.valrivia.carpassport.presentation.photos

import com.valrivia.carpassport.data.localDB.dataclasses.Photos

interface PhotosView {

    fun onClick(position: Int)
    fun onLongClick(position: Int, photoItem: Photos)

}
