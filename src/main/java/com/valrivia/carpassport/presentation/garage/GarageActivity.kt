/*
 * Shows every stored car in a vertical list and fills in each row's notes and service estimate as
 * they arrive. The adapter and the getCars callback share the list of CarComplete entries. getCars
 * appends one entry per car and then refreshes the whole list. Each notes or estimate callback
 * sets a field on its own entry and redraws only that row. Tapping a row opens that car's screen,
 * and the add button opens car creation.
 */
package com.valrivia.carpassport.presentation.garage

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valrivia.carpassport.R
import com.valrivia.carpassport.presentation.base.BaseActivity
import com.valrivia.carpassport.presentation.car_unit.CarUnitActivity
import com.valrivia.carpassport.presentation.caradd.CarAddActivity
import com.valrivia.carpassport.utils.CalculateServiceRange
import com.valrivia.carpassport.utils.dataclasses.CarComplete

/**
 * The list of cars. Opened by the splash with fromSplash=1 when there is no car yet, in which
 * case it goes on to adding one.
 */
class GarageActivity : BaseActivity(), GarageView {

    private val presenterGarage = GaragePresenter()
    /**
     * Only the getCars callback adds to this list and the adapter only reads it, so rows keep the
     * order that getCars returned.
     */
    private val cars = mutableListOf<CarComplete>()

    private val adapter = object : RecyclerView.Adapter<GarageHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GarageHolder =
            GarageHolder(LayoutInflater.from(parent.context).inflate(R.layout.activity_garage_item, parent, false))

        override fun onBindViewHolder(holder: GarageHolder, position: Int) = holder.bind(cars[position])

        override fun getItemCount(): Int = cars.size
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_garage)
        presenterGarage.setView(this)

        val garageRV = findViewById<RecyclerView>(R.id.garage_rv)
        garageRV.layoutManager = LinearLayoutManager(this)
        garageRV.adapter = adapter
        garageRV.addOnItemTouchListener(GarageRecyclerClickListener(garageRV, null, object : GarageRecyclerClickListener.MyCustomClickListener {
            override fun onClick(view: View, position: Int) {
                // The tapped row view's tag, turned into a string, is passed on as the carID
                // extra.
                switchActivity(CarUnitActivity::class.java, listOf(listOf("carID", view.tag.toString())))
            }

            override fun onLongClick(view: View, position: Int) {}
        }))
        findViewById<Button>(R.id.garage_btn_add_car).setOnClickListener {
            switchActivity(CarAddActivity::class.java, null)
        }

        // Only the exact string "1" counts, so a missing extra or any other value leaves an empty
        // garage on screen.
        val fromSplash = intent.getStringExtra("fromSplash") == "1"
        localDB.getCars(this) { list ->
            if (list.isNullOrEmpty()) {
                if (fromSplash) {
                    switchActivity(CarAddActivity::class.java, null)
                    finish()
                }
                return@getCars
            }
            list.forEach { car ->
                val carComplete = CarComplete(car.id!!, car, null, null, null, null)
                cars.add(carComplete)
                localDB.getNotesByCarID(this, car.id!!) { notes ->
                    carComplete.notes = notes
                    // The entry's row is found by indexOf when the result arrives, not taken from
                    // the loop position.
                    adapter.notifyItemChanged(cars.indexOf(carComplete))
                }
                CalculateServiceRange(this, car.id!!) { result ->
                    Log.d(logTag, "serviceTiming ${car.id}: $result")
                    carComplete.serviceTiming = result
                    adapter.notifyItemChanged(cars.indexOf(carComplete))
                }.calculateObserver()
            }
            // One full refresh after all entries are added; after that the per-car callbacks
            // redraw single rows.
            adapter.notifyDataSetChanged()
        }
    }
}
