/*
 * Marker interface for the notes screen, adding nothing to BaseView.
 */
package com.valrivia.carpassport.presentation.notes

import com.valrivia.carpassport.presentation.base.BaseView

interface NotesView : BaseView {

}
