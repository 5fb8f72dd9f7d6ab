/*
 * Empty view interface for the documents screen; it declares no members.
 */
package com.valrivia.carpassport.presentation.documents

interface DocumentsView {

}
