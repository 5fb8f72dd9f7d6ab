/*
 * Bundles a car with an id, its notes, documents, photos and service timing.
 */
package com.valrivia.carpassport.utils.dataclasses

import com.valrivia.carpassport.data.localDB.dataclasses.Car
import com.valrivia.carpassport.data.localDB.dataclasses.Documents
import com.valrivia.carpassport.data.localDB.dataclasses.Notes
import com.valrivia.carpassport.data.localDB.dataclasses.Photos
import com.valrivia.carpassport.utils.CalculateServiceRangeResult

/**
 * All but id and car are nullable vars, so they can be assigned after construction.
 */
data class CarComplete (
    val id: Int,
    val car: Car,
    var notes: List<Notes>?,
    var documents: List<Documents>?,
    var photos: List<Photos>?,
    var serviceTiming: CalculateServiceRangeResult?,
)
