/*
 * Lists one car's service records in a single-column list, opens a record or a new-record screen
 * on tap or button, and deletes a record after a swipe and a confirming dialog. The car id comes
 * from the launching Intent. getServices refills consolidateData, which the adapter also holds as
 * its list, then loads each record's parts asynchronously and refreshes only that row. Coming back
 * from another screen reloads the list via onActivityGoesOn, and an empty list shows the
 * background helper views.
 */
package com.valrivia.carpassport.presentation.service

import android.app.AlertDialog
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
import com.valrivia.carpassport.data.localDB.dataclasses.Service
import com.valrivia.carpassport.data.localDB.dataclasses.ServiceParts
import com.valrivia.carpassport.presentation.base.BaseActivity
import com.valrivia.carpassport.presentation.documents.DocumentsItemsClickListener
import com.valrivia.carpassport.utils.RecyclerViewItemSwipeToDeleteCallback
import com.google.android.material.floatingactionbutton.FloatingActionButton

class ServiceActivity : BaseActivity(), ServiceActivityView {

    private var carID: String? = null
    /**
     * Starts with an empty list. getServices replaces it with consolidateData, so from then on
     * both names refer to the same list.
     */
    private val adapterRV: ServiceActivityAdapter = ServiceActivityAdapter(
            this,
            mutableListOf()
    )
    /**
     * Shared with the adapter, so any change here alters what the list shows and must be followed
     * by a notify call.
     */
    var consolidateData: MutableList<ServiceParts> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service)

        // A missing or empty value makes getServices finish the activity. Otherwise the value is
        // later parsed with toInt.
        carID = intent.getStringExtra("carID")
        Log.d(logTag, "Intent with extra data 'carID': ${carID}")

        findViewById<FloatingActionButton>(R.id.addServiceFAB).setOnClickListener {
            switchActivityNew(ServiceAddActivity::class.java, listOf(listOf("carID", carID!!)))
        }

        // getServices runs before renderService attaches the adapter. The rows appear only when
        // the database callback fires.
        getServices()

        renderService()
    }

    override fun onActivityGoesOn(result: ActivityResult) {
        super.onActivityGoesOn(result)
        Log.d(logTag, "WE ARE BACK!!!")
        getServices()
    }


    private fun renderService() {
        Log.d(logTag, "renderService")
        val rv: RecyclerView = findViewById(R.id.service_rv)

        // On the first call the RecyclerView has no adapter yet, so this block is skipped.
        if (rv.adapter != null) {
            (rv.adapter as ServiceActivityAdapter).servicesList.clear()
            (rv.adapter as ServiceActivityAdapter).notifyDataSetChanged()
        }

        rv.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        rv.adapter = adapterRV
        adapterRV.activityView = this

        setupClickListener(rv)

        val swipeHandler = object : RecyclerViewItemSwipeToDeleteCallback(this) {
            // Returning false disables drag-to-reorder, leaving only swipe.
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                Log.d(logTag, "renderService->swipeHandler -> onMove")
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                Log.d(logTag, "renderService->onSwiped->tag: ${viewHolder.itemView.tag}")
                Log.d(logTag, "adapterPosition: ${viewHolder.adapterPosition}")
                Log.d(logTag, "absoluteAdapterPosition: ${viewHolder.absoluteAdapterPosition}")
                Log.d(logTag, "bindingAdapterPosition: ${viewHolder.bindingAdapterPosition}")
                // Confirming deletes the entry. Cancelling or dismissing redraws the list so the
                // swiped row slides back.
                dialogDeleteService(
                    {
                        // Only adapterRV is attached, so the binding position used here and the
                        // absolute position used for removal point at the same entry.
                        val serviceParts = adapterRV.servicesList[viewHolder.bindingAdapterPosition]
                        deleteService(serviceParts)

                        Log.d(logTag, "Item swiped: ${viewHolder.bindingAdapterPosition}")
                        consolidateData.removeAt(viewHolder.absoluteAdapterPosition)
                        adapterRV.notifyDataSetChanged()
                        // Removing the last entry brings back the empty-list helper.
                        if (consolidateData.isEmpty()) {
                            toggleBgHelper(true)
                        }
                    },
                    {
                        Log.d(logTag, "Item unswiped: ${viewHolder.bindingAdapterPosition}")
                        adapterRV.notifyDataSetChanged()
                    }
                )
            }
        }
        val itemTouchHelper = ItemTouchHelper(swipeHandler)
        itemTouchHelper.attachToRecyclerView(rv)

    }

    fun toggleBgHelper(show: Boolean){
        // INVISIBLE hides the helper views but keeps their layout space.
        val v = if (show) View.VISIBLE else View.INVISIBLE
        findViewById<ImageView>(R.id.bg_helper_service_ico).visibility = v
        findViewById<TextView>(R.id.bg_helper_service_text).visibility = v
        findViewById<ImageView>(R.id.bg_helper_service_arrow).visibility = v
    }

    private fun getServices() {
        if (carID.isNullOrEmpty()) {
            finish()
            return
        }
        // Clearing and re-sharing the list before the query removes stale rows at once and
        // re-links the adapter to consolidateData.
        consolidateData.clear()
        adapterRV.servicesList = consolidateData
        adapterRV.notifyDataSetChanged()
        localDB.getServiceByCarID(this, carID!!.toInt(), { allServices: List<Service>? ->
            allServices?.forEach { serviceData ->
                Log.d(logTag, "getServices -> $serviceData")
                // Each entry starts with no parts. Its parts list is filled in by the callback
                // below.
                val serviceParts: ServiceParts = ServiceParts(serviceData.id!!, serviceData, emptyList())
                consolidateData.add(serviceParts)

                // Parts are loaded asynchronously and attached to this service's own entry, which
                // a reload or a swipe may have moved or dropped from the list meanwhile.
                localDB.getPartsByServiceId(this, serviceData.id!!, {
                    serviceParts.parts = it
                    Log.d(logTag, "PARTS COUNT IS: ${serviceParts.parts?.size}")
                    // Identity comparison finds this exact entry, not an equal copy. For example,
                    // after a reload has cleared the list, i is -1 and no row is notified.
                    val i = consolidateData.indexOfFirst { entry -> entry === serviceParts }
                    if (i >= 0) adapterRV.notifyItemChanged(i)
                })
            }
            // Runs once all records are added, before their parts arrive. The helper shows only
            // when the car has no records.
            toggleBgHelper(consolidateData.size <= 0)
            adapterRV.notifyDataSetChanged()
        })
    }

    fun dialogDeleteService(lambdaPos: () -> Unit, lambdaNeg: () -> Unit) {
        // Initialize a new instance of AlertDialog.Builder
        val builder = AlertDialog.Builder(this)

        builder.setTitle(getString(R.string.delete_title))
        builder.setIcon(R.drawable.logo)
        builder.setMessage(getString(R.string.delete_service_description))
        //performing negative action
        builder.setNegativeButton(android.R.string.cancel) { dialog, which ->
            lambdaNeg()
            dialog.dismiss()
        }
        // Performing positive action
        builder.setPositiveButton(android.R.string.ok) { dialog, which ->
            lambdaPos()
            dialog.dismiss()
        }

        // Android calls this on every dismissal, including after either button. So lambdaNeg also
        // runs after a confirmed delete, where here it only repeats the list refresh.
        builder.setOnDismissListener {
            lambdaNeg()
            it.dismiss()
        }
        // Finally, display the alert dialog box
        builder.show()
    }
    /**
     * Removes the record and then its parts by service id. Both calls pass empty callbacks, so
     * nothing waits for them to finish.
     */
    fun deleteService(serviceObject: ServiceParts) {
        localDB.deleteService(this, serviceObject.service) {}
        localDB.deleteServicesParts(this, serviceObject.service_id) {}
    }

    override fun onBackPressed() {
        // Closes this screen directly instead of running the default back handling.
        finish()
    }

    private fun setupClickListener(recyclerView: RecyclerView) {
        // A short tap opens the edit screen, passing the row's tag as serviceID along with the
        // carID. A long tap and share do nothing beyond logging.
        recyclerView.addOnItemTouchListener(DocumentsItemsClickListener(recyclerView, intArrayOf(), object : DocumentsItemsClickListener.MyCustomClickListener {
            override fun onClick(view: View, position: Int) {
                Log.d(logTag, "short: $position")
                switchActivityNew(
                        ServiceAddActivity::class.java,
                        listOf(
                                listOf("serviceID", view.tag.toString()),
                                listOf("carID", carID!!)
                        )
                )
            }

            override fun onLongClick(view: View, position: Int) {
                Log.d(logTag, "long: $position")
            }

            override fun clickShare(view: View, position: Int) {
            }
        }))
    }

}
