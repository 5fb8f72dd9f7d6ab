/*
 * Holds a title, color value, optional icon and a target Class.
 */
package com.valrivia.carpassport.utils.dataclasses

import android.graphics.drawable.Drawable

data class DataClassCarUnitBubbles(
    val title: String,
    val color: Int,
    val icon: Drawable?,
    val action: Class<*>
)
