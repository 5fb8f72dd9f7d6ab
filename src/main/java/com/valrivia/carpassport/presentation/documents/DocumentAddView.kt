/*
 * Callbacks the photo adapter uses to report taps, long presses and add photo requests.
 */
package com.valrivia.carpassport.presentation.documents

import com.valrivia.carpassport.data.localDB.dataclasses.Photos

interface DocumentAddView {
    fun onPhotoClick(position: Int)
    fun onPhotoLongClick(position: Int, photoItem: Photos)

    fun callMediaGet()
}
