/*
 * Lets the user choose how often a car is used and saves that choice as the car's "car_use_period"
 * setting in the local database. onCreate reads carID and an optional returnToActivity class name
 * from the intent. Without a carID, it opens CarAddActivity and finishes. The submit button takes
 * the checked radio button's tag. It then asks the database for existing settings with that car
 * and key, and either inserts a new Settings row or updates the last row returned. Finally it
 * opens returnToActivity with carID and finishes. The presenter is only given this activity as its
 * view.
 */
package com.valrivia.carpassport.presentation.caradd.quiz.use_frequency

import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup

import com.valrivia.carpassport.R
import com.valrivia.carpassport.data.localDB.dataclasses.Settings
import com.valrivia.carpassport.presentation.base.BaseActivity
import com.valrivia.carpassport.presentation.caradd.CarAddActivity

class UseFreqActivity : BaseActivity(), UseFreqView {

//  val-assets for activity
    private val presenterUseFreq: UseFreqPresenter = UseFreqPresenter()

//  INPUT-vars

    // mandatory vars galore
    var carID: String? = null

    // TODO: rethink the logic and workflow design to set up car-added-window
    var returnToActivity: Class<*> = Class.forName("com.valrivia.carpassport.presentation.caradd.quiz.service_interval.ServiceIntervalActivity")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_use_freq)
        presenterUseFreq.setView(this)

        // check for carID; if not set, switch to car add activity
        carID = intent.getStringExtra("carID")
        Log.d(logTag, "Intent with extra data 'carID': ${carID}")
        // Without a carID there is no car to attach the setting to, so the user is sent to the car
        // add screen instead.
        if (carID == null) {
//          TODO: make toast-method
            switchActivity(CarAddActivity::class.java, null)
            finish()
        }

        // check for returnToActivity passed as intent extra - defaults to ServiceIntervalActivity otherwise (see declaration)
        val returnToActivityStr = intent.getStringExtra("returnToActivity")
        // The extra must be a fully qualified class name, because Class.forName throws
        // ClassNotFoundException for any other string.
        if(returnToActivityStr != null)returnToActivity =  Class.forName(returnToActivityStr)


        findViewById<Button>(R.id.useFreqActivity_submit_button).setOnClickListener {
            // The radio button is found through the group's checked id, and its tag rather than
            // its label becomes the stored value.
            val period_chosen: RadioButton = findViewById(
                findViewById<RadioGroup?>(R.id.period_choice).checkedRadioButtonId)
            // id is null so that the insert branch creates a new row. carID must be numeric,
            // because toInt throws NumberFormatException otherwise.
            val newSetting = Settings(null, carID!!.toInt(),"car_use_period", period_chosen.tag.toString(), null)
            localDB.getSettingByCarIDSetting(this, carID!!.toInt(),"car_use_period"){
                // A null or empty result means this car has no such setting yet. Otherwise the
                // update reuses the last row's id, so returned rows with ids 3 and 7 lead to an
                // update of row 7.
                if (it.isNullOrEmpty()) {
                    //  Insert new use_freq note
                    this.localDB.addSetting(this, newSetting) {
                        // Both branches pass carID on as a single key and value pair, and both
                        // finish so this screen is removed from the back stack.
                        this.switchActivity(returnToActivity, listOf(listOf("carID", carID!!)))
                        finish()
                    }} else {
                    //  Update use_freq-note
                    this.localDB.updateSetting(this, newSetting.copy(id = it.last().id)) {
                        this.switchActivity(returnToActivity, listOf(listOf("carID", carID!!)))
                        finish()
                    }
                }
            }
        }
    }

    /**
     * The back press is swallowed, so this screen is left only through submit or the missing carID
     * redirect.
     */
    override fun onBackPressed() {}


}
