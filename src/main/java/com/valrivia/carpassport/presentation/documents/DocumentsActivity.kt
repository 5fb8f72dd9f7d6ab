package com.valrivia.carpassport.presentation.documents

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.valrivia.carpassport.R
import com.valrivia.carpassport.data.localDB.dataclasses.DocumentsPhotos
import com.valrivia.carpassport.presentation.base.BaseActivity
import com.valrivia.carpassport.utils.RecyclerViewItemSwipeToDeleteCallback
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.io.File

class DocumentsActivity : BaseActivity(), DocumentsView {

    private var carID:String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_documents)
        super.onCreate(savedInstanceState)

        carID = intent.getStringExtra("carID")
        Log.d(logTag, "Intent with extra data 'carID': ${carID}")

        // Deletes empty documents (data) in DB, then loads the rest
        checkForEmptyDocuments {
            getDocuments() // Showing existing documents (data) in DB
            // Only on first creation: the touch and swipe handlers are attached here, so reloading
            // in onActivityGoesOn skips this to avoid attaching them twice.
            docsLogic()
        }

        // Add new document (redirect)
        val addDocument = findViewById<FloatingActionButton>(R.id.addDocumentFAB)
        addDocument.setOnClickListener {
            val intent = Intent(this, DocumentAddActivity::class.java)
            // A null carID becomes the string "null"; getDocuments has already closed the screen
            // in that case.
            intent.putExtra("carID", carID.toString())
            resultLauncher.launch(intent) // Back with result (new doc. added)
        }
    }

    fun toggleBgHelper(show: Boolean) {
        findViewById<ImageView>(R.id.bg_helper_documents_ico).visibility =
            if (show) View.VISIBLE else View.INVISIBLE
        findViewById<TextView>(R.id.bg_helper_documents_text).visibility =
            if (show) View.VISIBLE else View.INVISIBLE
        findViewById<ImageView>(R.id.bg_helper_documents_arrow).visibility =
            if (show) View.VISIBLE else View.INVISIBLE
    }

    // Back from DocumentAddActivity
    override fun onActivityGoesOn(result: ActivityResult) {
        super.onActivityGoesOn(result)
        Log.d(logTag, "onActivityGoesOn -> WE ARE BACK!!!")
        // Reload data (all the existing documents again, plus new ones if exists)
        checkForEmptyDocuments {
            getDocuments() // Showing existing documents (data) in DB
        }
    }

    val adapterRV: DocumentsAdapter = DocumentsAdapter(this, ArrayList())
    val consolidateData: MutableList<DocumentsPhotos> = ArrayList()

    private fun docsLogic() {
        Log.d(logTag, "docsLogic")
        // RecyclerView
        val docsRV = findViewById<RecyclerView>(R.id.documents_rv)
        // Clears any list already shown by an earlier adapter before the shared one is set.
        if (docsRV.adapter != null) {
            (docsRV.adapter as DocumentsAdapter).docsList.clear()
            (docsRV.adapter as DocumentsAdapter).notifyDataSetChanged()
        }
        // A single vertical span, which gives a one-column list.
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        docsRV.layoutManager = staggeredGridLayoutManager
        docsRV.adapter = adapterRV
        adapterRV.activityView = this

        // Setup click: short (view or edit data), long
        setupClickListener(docsRV)

        val swipeHandler = object : RecyclerViewItemSwipeToDeleteCallback(this) {
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                Log.d(logTag, "docsLogic->swipeHandler -> onMove")
                // Drag to reorder is not supported; only swiping is handled.
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                Log.d(logTag, "docsLogic->onSwiped->tag: ${viewHolder.itemView.tag}")
                dialogDeleteDocument({
                    // Delete this document
                    deleteDocument(adapterRV.docsList[viewHolder.adapterPosition])

                    // Delete in our consolidateData data list
                    consolidateData.removeAt(viewHolder.adapterPosition)
                    // If docsList is empty -> show img helper
                    if (consolidateData.size == 0) {
                        toggleBgHelper(true)
                    }
                    // Update view
                    adapterRV.notifyDataSetChanged()
                }, {
                    // No -> leave everything as is
                    // Update view
                    adapterRV.notifyDataSetChanged()
                })//dialogDeleteDocument
            }//onSwiped
        }//swipeHandler

        val itemTouchHelper = ItemTouchHelper(swipeHandler)
        itemTouchHelper.attachToRecyclerView(docsRV)
    }

    // Delete a doc by user
    // - userDocument, delete user document object
    // - photos, all the photos from existing doc [if any]
    internal fun deleteDocument(documentObject: DocumentsPhotos) {
        // Photos are removed only once the document deletion has called back, matched by doc_id.
        // Each file is deleted from storage as well as its DB entry.
        localDB.deleteDocument(this, documentObject.document) {
            // Delete only photos from that doc. [if any]
            localDB.getPhotosByDocID(this, documentObject.doc_id) { photosList ->
                photosList?.forEach {
                    // Delete from storage (local folder documents)
                    it.path?.let { path -> File(path).delete() }
                    // Delete from localDB
                    localDB.deletePhoto(this, it) {}
                }
            }
        }

    }

    /**
     * Deletes empty documents in localDB, then runs lambdaFun
     */
    private fun checkForEmptyDocuments(lambdaFun:() -> Unit) {
      localDB.deleteDocumentsEmpty(this) {
          lambdaFun()
      }

    }

    /**
     * Get all documents (if any) on DB and prepare to show them on the view
     * Also gets all the existing photos for those docs
     * Closes the screen if there is no carID
     */
    private fun getDocuments() {
        // Without a car ID there is nothing to list, so the screen closes.
        if (carID.isNullOrEmpty())
            finish()
        else {
            consolidateData.clear()
            adapterRV.notifyDataSetChanged()
            // The adapter gets this same list instance, so later adds and removes on
            // consolidateData show up in the adapter after each notify.
            adapterRV.docsList = consolidateData
            // carID was checked for null or empty above, but toInt still throws
            // NumberFormatException if it is not numeric.
            localDB.getDocumentsByCarID(this, carID!!.toInt()) {
                it?.forEach { documents ->
                    val itemDoc = DocumentsPhotos(documents.id!!, documents, null)
                    consolidateData.add(itemDoc)

                    // Taking care also of all the user photos, if any
                    localDB.getPhotosByDocID(this, documents.id!!) {
                        Log.d(logTag, "getDocuments->getPhotosByDocID: $it")
                        // Photos arrive in a later callback and go to this document's own entry,
                        // which a reload or a swipe may have moved meanwhile.
                        itemDoc.photos = it
                        // Update view
                        adapterRV.notifyDataSetChanged()
                    }
                }//forEach
                // If docsList is empty -> show img helper
                toggleBgHelper(consolidateData.size <= 0)
            }
        }
    }

    // User trying to delete the item (document or files)
    // Double check
    internal fun dialogDeleteDocument(lambdaPos:() -> Unit, lambdaNeg:() -> Unit) {
        val dialog = AlertDialog.Builder(this)
        dialog.apply {
            setTitle(getString(R.string.delete_title))
            setIcon(R.drawable.logo)
            setMessage(getString(R.string.delete_document_description))
            setNegativeButton(android.R.string.cancel) { dialog, _ ->
                lambdaNeg()
                dialog.dismiss()
            }
            setPositiveButton(android.R.string.ok) { dialog, _ ->
                lambdaPos()
                dialog.dismiss()
            }
            // This fires after either button too, so lambdaNeg also runs after OK; both callbacks
            // here only refresh the view, so the extra call is harmless.
            setOnDismissListener { dialog ->
                lambdaNeg() // No button
                dialog.dismiss()
            }
            show()
        }
    }

    /**
     * Enable touch events -> click listeners (short and long)
     */
    private fun setupClickListener(recyclerView: RecyclerView) {
        recyclerView.addOnItemTouchListener(
            DocumentsItemsClickListener(
                recyclerView,
                intArrayOf(),
                object:DocumentsItemsClickListener.MyCustomClickListener{
                override fun onClick(view: View, position: Int) {
                    // Short click, view or edit document
                    Log.d(logTag, "short: $position")
                    val intent = Intent(this@DocumentsActivity, DocumentAddActivity::class.java)
                    intent.putExtra("carID", carID.toString())
                    // The item view's tag is passed on as the document ID to open.
                    intent.putExtra("docID", view.tag.toString())
                    resultLauncher.launch(intent) // Back with result (new doc. added)
                }

                override fun onLongClick(view: View, pos: Int) {
                    Log.d(logTag, "long: $pos")
                }

                override fun clickShare(view: View, position: Int) {
                }
            })
        )
    }

    // On back pressed
    override fun onBackPressed() {
        finish()
    }

}
