package com.valrivia.carpassport.presentation.caradd.quiz.service_interval

import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup

import com.valrivia.carpassport.R
import com.valrivia.carpassport.data.localDB.dataclasses.Settings
import com.valrivia.carpassport.presentation.base.BaseActivity
import com.valrivia.carpassport.presentation.garage.GarageActivity

class ServiceIntervalActivity : BaseActivity(), ServiceIntervalView {

    private val presenterServiceInterval = ServiceIntervalPresenter()

    var carID: String? = null

    // the next quiz step, unless a "returnToActivity" extra names another class
    var returnToActivity: Class<*> = Class.forName("com.valrivia.carpassport.presentation.caradd.quiz.service_request.ServiceRequestActivity")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_interval)
        presenterServiceInterval.setView(this)

        carID = intent.getStringExtra("carID")
        Log.d(logTag, "Intent with extra data 'carID': $carID")
        if (carID == null) {
            switchActivity(GarageActivity::class.java, null).also { finish() }
            return
        }
        val returnToActivityStr = intent.getStringExtra("returnToActivity")
        if (returnToActivityStr != null) returnToActivity = Class.forName(returnToActivityStr)

        val etValue = findViewById<EditText>(R.id.service_interval_value_field)
        findViewById<Button>(R.id.service_interval_submit_button).setOnClickListener {
            // The checked radio button's tag is the type: "mileage" or "date".
            val type = findViewById<RadioButton>(
                findViewById<RadioGroup>(R.id.service_interval_type_choice).checkedRadioButtonId).tag.toString()
            val value = etValue.text.toString().toLongOrNull()
            if (value == null || value <= 0) {
                showMessage(getString(R.string.service_interval_value_error), false) { etValue.requestFocus() }
                return@setOnClickListener
            }
            // km for mileage; a date interval is entered in months and stored in seconds (30 days each)
            val storedValue = if (type == "date") value * 2592000 else value
            saveSetting("service_interval_type", type) {
                saveSetting("service_interval_value", storedValue.toString()) {
                    switchActivity(returnToActivity, listOf(listOf("carID", carID!!)))
                    finish()
                }
            }
        }
    }

    /**
     * Updates the car's row of this setting if there is one, else inserts it, then calls next.
     */
    private fun saveSetting(name: String, value: String, next: () -> Unit) {
        localDB.getSettingByCarIDSetting(this, carID!!.toInt(), name) {
            if (it.isNullOrEmpty()) {
                localDB.addSetting(this, Settings(null, carID!!.toInt(), name, value, null)) { next() }
            } else {
                localDB.updateSetting(this, it.last().copy(value = value)) { next() }
            }
        }
    }

    /**
     * Back does nothing, as on the other quiz steps.
     */
    override fun onBackPressed() {}
}
