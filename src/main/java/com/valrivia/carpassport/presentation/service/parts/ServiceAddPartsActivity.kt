/*
 * Lists the parts of one car from the local database so the user can pick one for a service, add a
 * new one, edit one by long-press, or swipe one away to delete it. Each load first purges empty
 * parts, then getParts fills consolidateData, the same list the adapter shows, and attaches photos
 * to each entry as separate callbacks arrive. Tapping a part, or coming back from another screen
 * with a partID, closes this screen with RESULT_OK and the IDs. Deleting removes the part row, its
 * photo files and rows, and its link to the service.
 */
package com.valrivia.carpassport.presentation.service.parts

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
import com.valrivia.carpassport.data.localDB.dataclasses.PartsPhotos
import com.valrivia.carpassport.data.localDB.dataclasses.PartsType
import com.valrivia.carpassport.presentation.base.BaseActivity
import com.valrivia.carpassport.presentation.parts.PartsAddActivity
import com.valrivia.carpassport.utils.RecyclerViewItemSwipeToDeleteCallback
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.io.File
import java.util.Locale

class ServiceAddPartsActivity : BaseActivity(), ServiceAddPartsView {
    /**
     * Starts with an empty list; getParts replaces partsList with consolidateData, so afterwards
     * both names refer to one list.
     */
    val adapterRV: ServiceAddPartsAdapter = ServiceAddPartsAdapter(this, arrayListOf())
    private var carID: String? = null
    private var consolidateData: MutableList<PartsPhotos> = mutableListOf()

    /**
     * CREATE ACTIVITY
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(logTag, "CREATE")

        setContentView(R.layout.activity_parts)
        super.onCreate(savedInstanceState)

        // May be null; getParts then finishes the activity, and the click handlers'
        // carID.toString() would pass the text "null".
        carID = intent.getStringExtra("carID")
        Log.d(logTag, "Intent with extra data 'carID': $carID")

        // DB request to check for empty parts
        checkForEmptyParts {
            // Loading starts only inside the purge callback, so parts deleted as empty are never
            // listed.
            getParts()
            partsLogic()
        }

        // ONCLICK: ADD
        val addPart = findViewById<FloatingActionButton>(R.id.fab_parts_add)
        addPart.setOnClickListener {
            switchActivityNew(
                ServiceAddPartsAddActivity::class.java, listOf(
                    listOf("carID", carID.toString())
                )
            )
        }
    }


    /**
     * TOGGLE BG HELPER
     * SHOW BG HELPERS, IF PARTS LIST IS EMPTY
     */
    internal fun toggleBgHelper(show: Boolean) {
        // INVISIBLE keeps the helper views' layout space, unlike GONE.
        var showView = View.INVISIBLE
        if (show) {
            showView = View.VISIBLE
        }

        findViewById<ImageView>(R.id.bg_helper_parts_ico).visibility = showView
        findViewById<TextView>(R.id.bg_helper_parts_text).visibility = showView
        findViewById<ImageView>(R.id.bg_helper_parts_arrow).visibility = showView
    }


    /**
     * AFTER ADD PART
     */
    override fun onActivityGoesOn(result: ActivityResult) {
        super.onActivityGoesOn(result)
        Log.d(logTag, "onActivityGoesOn -> WE ARE BACK!!!")

        // Null unless the returning screen put a partID extra.
        val partID = result.data?.getStringExtra("partID")
        Log.d(logTag, "onActivityGoesOn -> partID: $partID")

        // DB request to check for empty parts
        checkForEmptyParts {
            // Reloads the list after the purge, because the returning screen may have added or
            // changed parts.
            getParts()
        }

        // A returned partID is handed straight to this screen's caller, so a newly added part
        // counts as selected.
        if(partID!=null){
            // Close adding activity
            closeActivity(RESULT_OK, listOf(
                listOf("partID", partID)
            ))
        }

    }


    /**
     * SHOW PART LIST
     * Get data from local DB
     */
    private fun getParts() {
        // A non-empty carID must also be numeric, since toInt below throws otherwise.
        if (carID.isNullOrEmpty()) {
            finish()
            return
        }

        // Clearing and notifying first removes stale rows before the asynchronous query answers.
        consolidateData.clear()
        adapterRV.notifyDataSetChanged()
        // Because this is the same list reference, later add and removeAt calls on consolidateData
        // are what the adapter shows.
        adapterRV.partsList = consolidateData

        // Get all parts for the carID
        localDB.getPartsByCarID(this, carID!!.toInt()) { allParts ->

            if (allParts != null) {

                // Foreach all parts for carID
                allParts.forEach { partData ->

                    // Translate name
                    val partTypeName = PartsType.values().firstOrNull {
                        // Matches the stored type against the enum; if no constant matches, the !!
                        // on the next line throws.
                        it.partType == partData.type
                    }
                    // The enum constant's name, lowercased, is used as a string resource name,
                    // e.g. a constant BRAKE_PAD looks up brake_pad.
                    val hrName = getStringResourceByName(partTypeName?.name!!.lowercase(Locale.getDefault()))

                    // Add object
                    val partsPhotos = PartsPhotos(partData.id!!, hrName, partData, null)
                    consolidateData.add(partsPhotos)


                    // For each photo for part add to object above
                    localDB.getPhotosByPartID(this, partData.id!!) { allPhotos ->
                        partsPhotos.photos = allPhotos
                        // Each photo callback refreshes the whole list, as these callbacks can
                        // arrive in any order and after the helper toggle below.
                        adapterRV.notifyDataSetChanged()
                    }

                }
            }
            // Show bg helper only if the list is empty
            toggleBgHelper(consolidateData.count() <= 0)
        }
    }


    /**
     * PARTS LIST
     */
    private fun partsLogic() {
        // RecyclerView
        val partRV = findViewById<RecyclerView>(R.id.parts_rv)
        // A staggered grid with one span behaves as a plain vertical list.
        partRV.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        partRV.adapter = adapterRV
        // Gives the adapter a reference back to this screen.
        adapterRV.activityView = this
        setupClickListener(partRV)

        // DELETE
        val swipeHandler: RecyclerViewItemSwipeToDeleteCallback =
            object : RecyclerViewItemSwipeToDeleteCallback(this@ServiceAddPartsActivity) {
                // OPTIONAL: DRAG AND DROP
                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean {
                    // Returning false turns drag-to-reorder into a no-op; only swiping does
                    // anything.
                    return false
                }


                // The swiped row stays displaced until one of the dialog listeners calls
                // notifyDataSetChanged.
                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    // Both the database delete and the list removal index by
                    // viewHolder.adapterPosition; since partsList and consolidateData are one
                    // list, they hit the same entry.
                    dialogDeletePart({
                        // Listener POSITIVE
                        // Delete part in the localDB
                        deletePart(adapterRV.partsList[viewHolder.adapterPosition])

                        // Remove from adapter
                        consolidateData.removeAt(viewHolder.adapterPosition)
                        // A full refresh redraws the remaining rows and clears the swipe offset.
                        adapterRV.notifyDataSetChanged()

                        // Shows the empty-list helper once the last part is removed.
                        if (consolidateData.count() == 0) {
                            toggleBgHelper(true)
                        }

                    }, {
                        // Listener NEGATIVE
                        // Restore swipe
                        adapterRV.notifyDataSetChanged()
                    })
                }

            }

        //Initialise the Item Touch Helper
        val itemTouchHelper = ItemTouchHelper(swipeHandler)

        //Attached to the recycler view
        itemTouchHelper.attachToRecyclerView(partRV)


    }


    /**
     * DELETE PART
     */
    internal fun deletePart(partObject: PartsPhotos) {

        // First delete part
        localDB.deletePart(this, partObject.part) {

            // Get photos by partID
            localDB.getPhotosByPartID(this, partObject.part_id) { allPhotos ->
                if (allPhotos != null) {
                    // Each photo's file is deleted from storage before its database row; the
                    // service link below is removed without waiting for these photo deletions.
                    allPhotos.forEach {
                        // Delete intern files (photos)
                        it.path?.let { path -> File(path).delete() }

                        // Now delete photo in local db
                        localDB.deletePhoto(this, it) {}
                    }
                }
            }

            // Now delete connection part to service
            localDB.deleteServicePart(this, partObject.part_id) {}
        }
    }


    /**
     * CHECK FOR EMPTY PARTS
     */
    private fun checkForEmptyParts(lambdaFun: () -> Unit) {
        // Runs the continuation only after the purge callback, so callers always see a purged
        // database.
        localDB.deletePartsEmpty(this) {
            lambdaFun()
        }
    }


    /**
     * DIALOG - SHOULD DELETE A PART LIKE THIS?
     */
    internal fun dialogDeletePart(lambdaPos: () -> Unit, lambdaNeg: () -> Unit) {

        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this)
        dialogBuilder.setTitle(getString(R.string.delete_title))
        dialogBuilder.setIcon(R.drawable.logo)
        dialogBuilder.setMessage(getString(R.string.delete_part_description))

        // Cancel restores the swiped row without deleting anything.
        dialogBuilder.setNegativeButton(android.R.string.cancel) { dialog, _ ->
            lambdaNeg()
            dialog.dismiss()
        }

        dialogBuilder.setPositiveButton(android.R.string.ok) { dialog, _ ->
            lambdaPos()
            dialog.dismiss()
        }

        // Fires on back or outside-tap dismissal too, so the row is restored; it also runs after
        // either button dismisses the dialog, adding one more refresh.
        dialogBuilder.setOnDismissListener { pDialog ->
            lambdaNeg()
            pDialog.dismiss()
        }


        dialogBuilder.show()

    }

    /**
     * ON-CLICK: RECYCLERVIEW BEHAVIOR
     */
    private fun setupClickListener(recyclerView: RecyclerView) {
        // Tap, long-press and share gestures on rows are decoded by this listener, which reports
        // the row view and position.
        recyclerView.addOnItemTouchListener(
            ActivityAddPartsItemsClickListener(
                recyclerView,
                intArrayOf(),
                object : ActivityAddPartsItemsClickListener.MyCustomClickListener {

                    // LONGCLICK
                    override fun onLongClick(view: View, i: Int) {
                        // Long-press opens the part editor for the tapped part, whose ID is read
                        // from the row view's tag, and waits for a result.
                        val intent =
                            Intent(this@ServiceAddPartsActivity, PartsAddActivity::class.java)
                        intent.putExtra("carID", carID.toString())
                        intent.putExtra("partID", view.tag.toString())
                        resultLauncher.launch(intent)
                    }

                    // CLICK
                    override fun onClick(view: View, i: Int) {

                        // A tap ends the screen with the chosen part and its car as the result.
                        closeActivity(RESULT_OK, listOf(
                            listOf("carID", carID.toString()),
                            listOf("partID", view.tag.toString())
                        ))
                    }

                    // SHARE
                    override fun clickShare(view: View, i: Int) {

                    }
                })
        )
    }


    /**
     * SYSTEM-BUTTONS
     */
    override fun onBackPressed() {
        // Close activity with transferring result
        closeActivity(RESULT_OK, listOf(
            listOf("carID", carID!!)
        ))
    }

}
