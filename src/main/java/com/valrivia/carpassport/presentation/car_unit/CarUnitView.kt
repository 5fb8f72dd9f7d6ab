/*
 * Declares an empty interface; implementing it adds no members.
 */
package com.valrivia.carpassport.presentation.car_unit

interface CarUnitView {
}
