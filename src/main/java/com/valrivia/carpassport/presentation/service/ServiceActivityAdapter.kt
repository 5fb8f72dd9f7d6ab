/*
 * Shows each car service as a RecyclerView row, and servicesList serves as both the item count and
 * the data source. onCreateViewHolder inflates the row into a ServiceHolder, and onBindViewHolder
 * passes it to bindService, which fills the status, work count, mileage and cost from the
 * ServiceParts at that position. removeAt shrinks the same list and notifies the RecyclerView, so
 * any other edit to servicesList also needs an adapter notification.
 */
package com.valrivia.carpassport.presentation.service

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valrivia.carpassport.R
import com.valrivia.carpassport.data.localDB.dataclasses.ServiceParts
import com.valrivia.carpassport.utils.DeclensionSolver

import java.util.Currency
import java.util.Locale

class ServiceActivityAdapter(
    private val context: Context?,
    var servicesList: MutableList<ServiceParts>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var activityView: ServiceActivity? = null
    private val logTag = "*** ServiceAdapter"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.activity_service_rv_item, parent, false)
        return ServiceHolder(v)
    }

    /**
     * Fills one row from servicesList[position] and tags the row view with the service id as a
     * string. Every text is set in both branches, so a recycled row never keeps the previous
     * service's values.
     */
    private fun bindService(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.tag = servicesList[position].service.id.toString()
        // setup view if service finished or still running
        if (servicesList[position].service.is_finished) {
            holder.itemView.findViewById<TextView>(R.id.service_is_finished).text = context?.getString(R.string.service_complete)
        } else {
            holder.itemView.findViewById<TextView>(R.id.service_is_finished).text = context?.getString(R.string.service_planned)
        }
        // Unlike the getString calls above, this needs a non-null context and throws if the
        // adapter was built with null.
        val declensionSolver = DeclensionSolver(context!!)
        // setup amount of works
        var worksWord = ""
        val parts = servicesList[position].parts
        if (parts != null) {
            worksWord = declensionSolver["work_noun", parts.size]
        }

        holder.itemView.findViewById<TextView>(R.id.service_works_count).text =
            "${servicesList[position].parts?.size} $worksWord"

        // setup mileage
        if (servicesList[position].service.mileage != null) {
            holder.itemView.findViewById<TextView>(R.id.service_mileage).text =
                "${servicesList[position].service.mileage} ${mileageSign()}"
        } else {
            holder.itemView.findViewById<TextView>(R.id.service_mileage).text = ""
        }

        // The symbol comes from the device's default locale, not from anything stored with the
        // service.
        val currencySymbol = Currency.getInstance(Locale.getDefault()).symbol

        // setup cost
        if (servicesList[position].service.coast.isNullOrEmpty()) {
            holder.itemView.findViewById<TextView>(R.id.service_cost).text = ""
        } else {
            holder.itemView.findViewById<TextView>(R.id.service_cost).text =
                "${servicesList[position].service.coast} $currencySymbol"
        }
    }

    /**
     * Only a default locale whose country is US gets miles, and every other country gets km. For
     * example, mileage 12000 shows as "12000 km" outside the US.
     */
    private fun mileageSign(): String {
        return if (Locale.getDefault().country == "US") "mile" else "km"
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ServiceHolder
        (holder.itemView as ViewManager).removeView(holder.itemView)
        bindService(viewHolder, position)
    }

    /**
     * The list shrinks before the notification, so getItemCount already returns the new size when
     * the RecyclerView asks; an out-of-range position makes removeAt throw.
     */
    fun removeAt(position: Int) {
        servicesList.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun getItemCount(): Int {
        return servicesList.size
    }

    /**
     * These lookups run once per holder, but bindService still finds each view through itemView.
     */
    class ServiceHolder(v: View?) : RecyclerView.ViewHolder(v!!) {
        val service_is_finished = itemView.findViewById<TextView>(R.id.service_is_finished)
        val service_works_count = itemView.findViewById<TextView>(R.id.service_works_count)
        val service_mileage = itemView.findViewById<TextView>(R.id.service_mileage)
        val service_cost = itemView.findViewById<TextView>(R.id.service_cost)
    }
}
