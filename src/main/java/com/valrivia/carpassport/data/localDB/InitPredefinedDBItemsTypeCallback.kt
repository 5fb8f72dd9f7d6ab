/*
 * Boolean callback object whose invoke ignores its argument and does nothing.
 */
package com.valrivia.carpassport.data.localDB

internal object InitPredefinedDBItemsTypeCallback : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        // Nothing to do
    }
}
