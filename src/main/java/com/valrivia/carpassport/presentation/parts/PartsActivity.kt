/*
 * Lists the parts stored for one car, each with its photos, and lets the user open a part for
 * editing, add a new one or swipe a part away to delete it. Every load first purges empty parts
 * through checkForEmptyParts and only then refills the shared consolidateData list, which the
 * adapter uses as its own list. Returning from the editor screen reloads the data through the same
 * purge-then-load path, without rebuilding the RecyclerView. Deleting a part removes its database
 * row, then its photo files and rows, then its service links.
 */
package com.valrivia.carpassport.presentation.parts

import android.app.AlertDialog
import android.content.DialogInterface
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
import com.valrivia.carpassport.data.localDB.dataclasses.Parts
import com.valrivia.carpassport.data.localDB.dataclasses.PartsPhotos
import com.valrivia.carpassport.data.localDB.dataclasses.PartsType
import com.valrivia.carpassport.presentation.base.BaseActivity
import com.valrivia.carpassport.utils.RecyclerViewItemSwipeToDeleteCallback
import com.valrivia.carpassport.presentation.documents.DocumentsItemsClickListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.io.File
import java.util.Locale

class PartsActivity : BaseActivity(), PartsView {
    /**
     * Read from the launching intent as a string and parsed with toInt when parts are loaded, so a
     * non-numeric value throws there; when null it is passed on as the text "null".
     */
    private var carID: String? = null
    internal val adapterRV: PartsAdapter = PartsAdapter(context = this, partsList = arrayListOf())
    /**
     * After getParts runs, this is the same list object as adapterRV.partsList, so removing from
     * it here removes the row the adapter shows.
     */
    var consolidateData = mutableListOf<PartsPhotos>()

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_parts)
        super.onCreate(savedInstanceState)

        carID = intent.getStringExtra("carID")
        Log.d(logTag, "Intent with extra data 'carID': $carID")

        checkForEmptyParts {
            getParts()
            partsLogic()
        }

        val addPart: FloatingActionButton = findViewById(R.id.fab_parts_add)
        addPart.setOnClickListener {
            val intent = Intent(this, PartsAddActivity::class.java)
            intent.putExtra("carID", carID.toString())

            resultLauncher.launch(intent)
        }

    }

    /**
     * INVISIBLE rather than GONE keeps the helper's layout space when it is hidden.
     */
    internal fun toggleBgHelper(show: Boolean) {
        val viz = if (show) View.VISIBLE else View.INVISIBLE
        val bgIco: ImageView = findViewById(R.id.bg_helper_parts_ico)
        bgIco.visibility = viz
        val bgTxt: TextView = findViewById(R.id.bg_helper_parts_text)
        bgTxt.visibility = viz
        val bgArr: ImageView = findViewById(R.id.bg_helper_parts_arrow)
        bgArr.visibility = viz
    }

    /**
     * Called when a screen launched through resultLauncher returns; the list is rebuilt, but the
     * RecyclerView setup from partsLogic is not repeated.
     */
    override fun onActivityGoesOn(result: ActivityResult) {
        super.onActivityGoesOn(result)
        Log.d(logTag, "onActivityGoesOn -> WE ARE BACK!!!")

        checkForEmptyParts {
            getParts()
        }

    }

    /**
     * Without a car id nothing can be queried, so the screen closes instead.
     */
    private fun getParts() {
        if (carID.isNullOrEmpty()) {
            finish()
            return
        }

        // Clearing and notifying before reassigning makes the old rows disappear right away while
        // the database query is still pending.
        consolidateData.clear()
        adapterRV.notifyDataSetChanged()
        adapterRV.partsList = consolidateData

        localDB.getPartsByCarID(this, carID!!.toInt()) { list: List<Parts>? ->
            if (list != null) {
                list.forEach { partData ->
                    Log.d(logTag, partData.toString())
                    // The stored type code must match some PartsType value, or the non-null
                    // assertion throws; the constant's name, lowercased, is the string resource
                    // name for the label.
                    val partTypeName =
                        PartsType.values().find { it.partType == partData.type }!!.name
                    val hrName = getStringResourceByName(partTypeName.lowercase(Locale.getDefault()))
                    // Photos start as null and are filled in by the query below.
                    var partsOb = PartsPhotos(partData.id!!, hrName, partData, null)
                    consolidateData.add(partsOb)

                    // Photos arrive asynchronously per part and go to that part's own entry, which
                    // a reload or a swipe may have moved meanwhile.
                    localDB.getPhotosByPartID(this, partData.id!!) {
                        partsOb.photos = it
                        adapterRV.notifyDataSetChanged()
                    }
                }
            }
            // Shows the empty-state helper only while the list is empty.
            toggleBgHelper(consolidateData.size <= 0)
        }
    }

    /**
     * Sets up the list once: a single-column vertical staggered grid, tap handling and
     * swipe-to-delete.
     */
    private fun partsLogic() {
        Log.d(logTag, "partsLogic")
        val partDetailsRV: RecyclerView = findViewById(R.id.parts_rv)
        partDetailsRV.layoutManager =
            StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        partDetailsRV.adapter = adapterRV
        adapterRV.activityView = this
        setupClickListener(partDetailsRV)

        val swipeHandler = object : RecyclerViewItemSwipeToDeleteCallback(this) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                Log.d(logTag, "partsLogic->swipeHandler -> onMove")
                // Returning false disables drag reordering, so only swipes act.
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                Log.d(logTag, "partsLogic->onSwiped->tag: ${viewHolder.itemView.tag}")

                // The position is read when OK is pressed, not when the swipe happened, so it
                // follows any change to the list in between.
                dialogDeletePart(lambdaPos = {
                        val partsPhotosOb = adapterRV.partsList[viewHolder.adapterPosition]
                        deletePart(partObject = partsPhotosOb)

                        consolidateData.removeAt(viewHolder.adapterPosition)
                        adapterRV.notifyDataSetChanged()
                        if(consolidateData.size == 0) {
                            // The helper is shown again only when the last part is gone.
                            toggleBgHelper(true)
                        }
                }, lambdaNeg = {
                    adapterRV.notifyDataSetChanged()
                })
            }
        }

        val itemTouchHelper = ItemTouchHelper(swipeHandler)
        itemTouchHelper.attachToRecyclerView(partDetailsRV)
    }

    /**
     * The part row is deleted first; only in its callback are the photos queried, their files
     * removed and the service-part links deleted. A photo without a path still has its database
     * row deleted.
     */
    internal fun deletePart(partObject: PartsPhotos) {
        localDB.deletePart(this, partObject.part) {
            localDB.getPhotosByPartID(this, partObject.part_id) { photos ->
                if (photos != null) {
                    for (photo in photos) {
                        val filePath = photo.path
                        if (filePath != null) {
                            val photoToDelete = File(filePath)
                            photoToDelete.delete()
                        }
                        localDB.deletePhoto(this, photo) {}
                    }
                }
            }
            localDB.deleteServicePart(this, partObject.part_id) {}
        }
    }

    /**
     * Every reload goes through this, so empty parts are purged before the list is queried.
     */
    private fun checkForEmptyParts(lambdaFun: () -> Unit) {
        localDB.deletePartsEmpty(this) {
            lambdaFun()
        }
    }

    internal fun dialogDeletePart(lambdaPos: () -> Unit, lambdaNeg: () -> Unit) {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle(getString(R.string.delete_title))
        dialog.setIcon(R.drawable.logo)
        dialog.setMessage(getString(R.string.delete_part_description))
        dialog.setNegativeButton(android.R.string.cancel,
            DialogInterface.OnClickListener { _dialog, _ ->
                lambdaNeg()
                _dialog.dismiss()
            })
        dialog.setPositiveButton(android.R.string.ok,
            DialogInterface.OnClickListener { _dialog, _ ->
                lambdaPos()
                _dialog.dismiss()
            })
        // The dismiss that follows either button also fires this listener, so lambdaNeg runs after
        // OK too and the list is redrawn once more; after Cancel or a back dismissal it puts the
        // swiped row back in view.
        dialog.setOnDismissListener { lambdaNeg(); it.dismiss() }
        dialog.show()
    }

    /**
     * A tap opens the editor for the tapped part, using the row view's tag as the part id; a long
     * press only logs.
     */
    private fun setupClickListener(recyclerView: RecyclerView) {
        recyclerView.addOnItemTouchListener(
            DocumentsItemsClickListener(
                recyclerView,
                intArrayOf(),
                object : DocumentsItemsClickListener.MyCustomClickListener {
                    override fun onClick(view: View, position: Int) {
                        Log.d(logTag, "short: $position")

                        val intent = Intent(this@PartsActivity, PartsAddActivity::class.java)
                        intent.putExtra("carID", carID.toString())
                        intent.putExtra("partID", view.tag.toString())
                        resultLauncher.launch(intent)
                    }

                    override fun onLongClick(view: View, position: Int) {
                        Log.d(logTag, "long: $position")
                    }

                    override fun clickShare(view: View, position: Int) {}
                })
        )
    }

    override fun onBackPressed() {
        // Only closes this screen; no result is set for the caller.
        finish()
    }

}
