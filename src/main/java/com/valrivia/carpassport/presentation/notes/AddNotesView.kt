/*
 * Empty view interface that AddNotesActivity implements.
 */
package com.valrivia.carpassport.presentation.notes

interface AddNotesView {
}
