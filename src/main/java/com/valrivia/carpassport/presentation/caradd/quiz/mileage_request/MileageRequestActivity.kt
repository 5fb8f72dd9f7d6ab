package com.valrivia.carpassport.presentation.caradd.quiz.mileage_request

import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText

import com.valrivia.carpassport.R
import com.valrivia.carpassport.data.localDB.dataclasses.Notes
import com.valrivia.carpassport.presentation.base.BaseActivity
import com.valrivia.carpassport.presentation.garage.GarageActivity

import java.util.Date

class MileageRequestActivity : BaseActivity(), MileageRequestView {

    private val presenterMileageRequest = MileageRequestPresenter()

    private var carID: String? = null

    // по умолчанию класс куда переключаться после ввода пробега
    private var returnToActivity: Class<*> = Class.forName("com.valrivia.carpassport.presentation.car_unit.CarUnitActivity")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_mileage_request)
        presenterMileageRequest.setView(this)

        carID = intent.getStringExtra("carID") // Это пренесли с Intent

        Log.d(logTag, "Intent with extra data 'carID': ${carID}")

        // если carID не передан, возвращаемся в гараж
        if (carID == null) {
            this.switchActivity(GarageActivity::class.java, null)
            finish()
        }

        // если with extra data returnToActivity
        if (intent.getStringExtra("returnToActivity") != null) {
            // The extra must be a fully qualified class name, or Class.forName throws.
            returnToActivity = Class.forName(intent.getStringExtra("returnToActivity")!!)
        }

        val etMileage: EditText = findViewById(R.id.mileageRequestInputField)

//         Показываем клавиатуру при старте активити
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

//         и открываем её для поля ввода
        this.showKeyboard(findViewById(R.id.mileageRequestInputField))

        // обработчик нажатия ввода в EditText Keyboard ENTER BUTTON
        etMileage.setOnEditorActionListener { _, actionId, event ->
            if (actionId.and(EditorInfo.IME_MASK_ACTION) != 0) {

                // переключаемся на выбранную Activity
                // Any IME action except unspecified (low byte zero) submits through the button, so
                // the same checks apply.
                findViewById<Button>(R.id.mileageRequestInputFieldSubmitBtn).performClick()
                true
            } else {
                false
            }
        }

        // обработчик нажатия кнопки подтверждения
        val mileageRequestInputFieldSubmitBtn: Button = findViewById(R.id.mileageRequestInputFieldSubmitBtn)
        mileageRequestInputFieldSubmitBtn.setOnClickListener {

            // toInt() throws on text that is not a whole number or is beyond Int range, e.g.
            // 3000000000.
            if (etMileage.text.toString().isNotEmpty()
                && etMileage.text.toString().toInt() >= 0
            ) {
                // переключаемся на выбранную Activity
                makeNoteAndNext(etMileage.text.toString())
            } else {
                this.showMessage(getString(R.string.value_mileage_error), false) {
                    etMileage.requestFocus()
                }
            }
        }
    }

    private fun makeNoteAndNext(mileage: String) {

        // carID must be numeric. The mileage is stored as text in value, with type and group 1.
        val notesData = Notes(
            car_id = carID!!.toInt(),
            create_time = Date(),
            type_id = 1,
            group_id = 1,
            name = "mileage",
            value = mileage,
        )

        // Navigation waits for the insert callback and passes carID on to the next screen.
        localDB.insertNote(this, notesData) { dbInsertResult ->
            switchActivity(returnToActivity, listOf(
                listOf("carID", carID!!)
            ))
            finish()

        }

    }

    /**
     * Back does nothing, so the screen is left only by submitting a mileage.
     */
    override fun onBackPressed() {}

}
