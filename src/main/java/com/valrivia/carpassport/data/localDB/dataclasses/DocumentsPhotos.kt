/*
 * Room result type combining a document with every Photos row whose doc_id equals its id.
 */
package com.valrivia.carpassport.data.localDB.dataclasses

import androidx.room.Embedded
import androidx.room.Relation

data class DocumentsPhotos (
 val doc_id: Int,
 @Embedded val document: Documents,
 @Relation(
  parentColumn = "id",
  entityColumn = "doc_id",
  entity = Photos::class
 )
 var photos: List<Photos>? = null
)
