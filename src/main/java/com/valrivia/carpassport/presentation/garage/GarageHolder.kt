/*
 * Fills one garage list row from a CarComplete: a title, a subtitle, the license plate and a
 * next-service line. bind stores the car id in the row tag, picks the title text, scans the notes
 * for the plate, then picks the service text from serviceTiming's type and value and gets the unit
 * noun's word form from DeclensionSolver. The two service views are shown or hidden inside the
 * serviceTiming block, and the value view can be hidden again afterwards when its text ends up
 * empty.
 */
package com.valrivia.carpassport.presentation.garage

import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valrivia.carpassport.R
import com.valrivia.carpassport.utils.DeclensionSolver
import com.valrivia.carpassport.utils.dataclasses.CarComplete

class GarageHolder(private val listView: View) : RecyclerView.ViewHolder(listView) {

    val logTag = "*** GarageHolder"

    fun bind(carComplete: CarComplete) {
        listView.tag = carComplete.car.id
        // With no custom name the brand is the title and the model sits below it; with a name, the
        // name is the title and the second line reads "brand /  model".
        if (carComplete.car.car_name.isNullOrEmpty()) {
            listView.findViewById<TextView>(R.id.text_mark).text = carComplete.car.brand
            listView.findViewById<TextView>(R.id.text_model).text = carComplete.car.model
        } else {
            listView.findViewById<TextView>(R.id.text_mark).text = carComplete.car.car_name
            listView.findViewById<TextView>(R.id.text_model).text = carComplete.car.brand + " /  " + carComplete.car.model
        }

        var licensePlate : String? = null
        // Only notes with type_id 1 and name "license_plate" count; if several match, the last one
        // wins, and none leaves null, which shows as empty text.
        carComplete.notes?.forEach {
            if (it.type_id == 1 && it.name == "license_plate") {
                licensePlate = it.value
            }
        }


        // Stays as the shown text when serviceTiming is null or its type matches none of the three
        // cases below.
        var txtNote = listView.context.getString(R.string.next_service_unknown)
        var txtValue = ""


        Log.d(logTag, carComplete.serviceTiming.toString())

        val ds = DeclensionSolver(listView.context)

        // When serviceTiming is null neither branch runs, so the service views' visibility is left
        // as it already was on this holder.
        carComplete.serviceTiming?.let {
            if (it.type.isNotEmpty() && it.value.isNotEmpty()) {

                listView.findViewById<TextView>(R.id.activity_garage_item_next_service).visibility =
                    View.VISIBLE
                listView.findViewById<TextView>(R.id.activity_garage_item_next_service_value).visibility =
                    View.VISIBLE

                // The value must parse as an Int or toInt throws; for example "1500" gives "1500 "
                // followed by the word that ds.get("km_noun", 1500) returns.
                if (it.type == "mileage") {
                    txtNote = listView.context.getString(R.string.next_service_through)
                    txtValue = it.value + " " + ds.get("km_noun", it.value.toInt())
                }
                if (it.type == "date") {
                    txtNote = listView.context.getString(R.string.next_service_through)
                    txtValue = it.value + " " + ds.get("day_noun", it.value.toInt())
                }
                // This case leaves txtValue empty, so the check after this block hides the value
                // view.
                if (it.type == "unnecessary") {
                    txtNote = listView.context.getString(R.string.next_service_now)
                    txtValue = ""
                }

            } else {
                listView.findViewById<TextView>(R.id.activity_garage_item_next_service).visibility =
                    View.GONE
                listView.findViewById<TextView>(R.id.activity_garage_item_next_service_value).visibility =
                    View.GONE
            }
        }

        // The if guards only this statement; the lines below always run despite their indentation.
        if (txtValue.isEmpty()) listView.findViewById<TextView>(R.id.activity_garage_item_next_service_value).visibility = View.GONE
            listView.findViewById<TextView>(R.id.activity_garage_item_next_service).text = txtNote
            listView.findViewById<TextView>(R.id.activity_garage_item_next_service_value).text = txtValue
            listView.findViewById<TextView>(R.id.text_licensePlate).text = licensePlate


            Log.d(logTag, txtNote + ": " + txtValue)

        }

    }
