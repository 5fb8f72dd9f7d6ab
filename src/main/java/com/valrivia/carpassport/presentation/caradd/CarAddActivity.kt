/*
 * Screen for adding a car, with two autocomplete fields for a brand and a model. The Next button
 * stores the car locally and opens the use-frequency quiz with the new ID. On create, the
 * presenter loads brand and model data on an IO thread. Back on the main thread, both dropdowns
 * get adapters built from the presenter's marks and models lists. Each edit to the brand clears
 * the model field and rebuilds the model adapter for that brand. Subscriptions are gathered in
 * compositeDisposable and disposed in onDestroy.
 */
package com.valrivia.carpassport.presentation.caradd

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.AutoCompleteTextView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Filter
import com.valrivia.carpassport.R
import com.valrivia.carpassport.data.localDB.dataclasses.Car
import com.valrivia.carpassport.presentation.base.BaseActivity
import com.valrivia.carpassport.presentation.garage.GarageActivity
import com.valrivia.carpassport.presentation.caradd.quiz.use_frequency.UseFreqActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.Locale

class CarAddActivity : BaseActivity(), CarAddView {
    /**
     * An ArrayAdapter whose filter matches items that contain the typed text anywhere, not only at
     * the start.
     */
    class AutoCompleteAdapter<T>(
        context: Context, resource: Int, textViewResourceId: Int = 0,
        internal var items: List<Any> = emptyList()
    ) :
        ArrayAdapter<Any>(context, resource, textViewResourceId, items) {
        //passing the list to a temporary array
        internal var tempItems: MutableList<Any> = items.toMutableList()

        //initializing a new empty array
        internal var suggestions: MutableList<Any> = ArrayList()

        private var filter: Filter = object:Filter() {
            //collects the items which contain the typed text, ignoring case
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val filterResults: FilterResults
                if (constraint != null){
                    // Each filter run hands out a new suggestions list, so the list an earlier run
                    // published is not changed under it.
                    suggestions = ArrayList()
                    for (item in tempItems)
                    {
                        // Both sides are lowercased with the default locale, so typing "ol"
                        // matches "Volvo".
                        if (item.toString().toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault())))
                        {
                            suggestions.add(item)
                        }
                    }
                    filterResults = FilterResults()
                    filterResults.values = suggestions
                    filterResults.count = suggestions.size
                }else{
                    // A null constraint gives empty results with count 0, so publishResults leaves
                    // the shown list as it is.
                    filterResults = FilterResults()
                }
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults) {
                val filterList: List<Any>? = if(results.values is List<*>){
                    results.values as List<Any>
                }else{
                    null
                }
                // Only a non-empty result replaces the adapter contents. If "zzz" matches nothing,
                // the previously shown suggestions stay.
                if (results.count > 0){
                    clear()
                    filterList?.forEach {
                        add(it)
                    }
                    notifyDataSetChanged()
                }

            }

        }

        override fun getFilter(): Filter {
            return filter
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_car)

        presenterAddCar.setView(this)
        // The callback runs on the main thread after loading, so both adapters are built only once
        // the data is there.
        readJsonWithBrandModels {
            initMarksAutocompleteInput()
            initModelsAutocompleteInput()
        }

        val autoCompleteMark = findViewById<AutoCompleteTextView>(R.id.caradd_mark_autocomplete)
        val autoCompleteModel = findViewById<AutoCompleteTextView>(R.id.caradd_model_autocomplete)

        autoCompleteMark.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // This fires on every edit, including picking a brand from the dropdown. The model
            // text is cleared and the model adapter is rebuilt for the trimmed brand.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Log.d(logTag, "autoCompleteMark.addTextChangedListener: $s")
                autoCompleteModel.setText("")
                modelsAssignToDropDown(autoCompleteMark.text.toString().trim())
            }

        })

        autoCompleteMark.setOnItemClickListener { parent, view, pos, id ->
            val selectedItem: String = parent.getItemAtPosition(pos).toString().trim()
            Log.d(logTag, "autoCompleteMark onItemClickListener: $selectedItem")

        }

        autoCompleteMark.setOnClickListener {
            autoCompleteMark.showDropDown()
        }

        autoCompleteModel.setOnClickListener {
            autoCompleteModel.showDropDown()
        }

        // Gaining focus opens the dropdown and losing it closes it. The click listeners open it
        // again when the field already has focus.
        autoCompleteMark.setOnFocusChangeListener { view, hasFocus ->
            if(hasFocus) autoCompleteMark.showDropDown() else autoCompleteMark.dismissDropDown()
        }

        autoCompleteModel.setOnFocusChangeListener { view, hasFocus ->
            if(hasFocus) autoCompleteModel.showDropDown() else autoCompleteModel.dismissDropDown()
        }

        findViewById<Button>(R.id.caradd_btn_next).setOnClickListener { view->
            val carData = Car(brand = autoCompleteMark.text.toString(), model=autoCompleteModel.text.toString(), add_time = Date())
            // The callback gets the new ID as Int? and passes it on through toString() under the
            // key "carID".
            localDB.insertCar(this, carData) { carID : Int? ->
                switchActivity(
                    UseFreqActivity::class.java,
                    listOf(listOf("carID", carID.toString()))
                )
                // Finishing removes this form from the back stack, so going back from the quiz
                // does not return here.
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // Back always goes explicitly to the garage screen and closes this one.
        switchActivity(GarageActivity::class.java, null)
        finish()
    }

    override fun onDestroy() {
        // Disposing stops a pending load, so its callback cannot reach views after destruction.
        compositeDisposable.dispose()
        super.onDestroy()
    }

    //  MODELS
    private val compositeDisposable = CompositeDisposable()

    private val presenterAddCar = CarAddPresenter()

    /**
     * Holds the current model adapter. It is replaced each time the brand text changes.
     */
    private var adapterModels: AutoCompleteAdapter<String>? = null

    private var backPressed = 0

    //Loads the brand and model data in the background and calls back on the main thread
    private fun readJsonWithBrandModels(callbackFun: (Unit) -> Unit) {
        // fromCallable runs getMarksModelsLocal on the IO scheduler, and observeOn delivers the
        // result on the main thread. Errors are only logged, so the callback is then never called.
        val db_call: Disposable = Observable.fromCallable { presenterAddCar.getMarksModelsLocal() }
            .doOnError{ t: Throwable? ->
                Log.d(logTag,"${t?.message}")
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                callbackFun(result)
            }, { t ->
                Log.d(logTag, "${t?.message}")
            })
        // Registered here so that onDestroy can cancel it.
        compositeDisposable.add(db_call)
    }

    private fun initMarksAutocompleteInput() {

       // getMarksLocal runs before presenterAddCar.marks is read below.
       presenterAddCar.getMarksLocal()
       val autoCompleteTextView = findViewById<AutoCompleteTextView>(R.id.caradd_mark_autocomplete)

       val adapter = AutoCompleteAdapter<String>(
           this,// Context
           R.layout.activity_document_add_dropdown_item,
           R.id.autoCompleteTextItem,
           presenterAddCar.marks)

           autoCompleteTextView.setAdapter(adapter)

           val size = Point()
           windowManager.defaultDisplay.getSize(size)
           // The width is set to 90 percent of the screen, but integer division happens first. A
           // width of 1080 gives 10 * 90 = 900, not 972.
           autoCompleteTextView.dropDownWidth = (size.x / 100) * 90

    }

    private fun initModelsAutocompleteInput() {

        val autoCompleteTextView = findViewById<AutoCompleteTextView>(R.id.caradd_model_autocomplete)
        // Each call builds a new adapter from presenter.models as it is at this moment.
        adapterModels = AutoCompleteAdapter<String>(
            this,// Context
            R.layout.activity_document_add_dropdown_item,
            R.id.autoCompleteTextItem,
            presenterAddCar.models)

        autoCompleteTextView.setAdapter(adapterModels)

        val size = Point()
        windowManager.defaultDisplay.getSize(size)
        autoCompleteTextView.dropDownWidth = (size.x / 100) * 90
    }

    fun modelsAssignToDropDown(modelName: String){
        // getModels runs first, so presenter.models holds the list for this brand before the
        // adapter is rebuilt.
        presenterAddCar.getModels(modelName)
        Log.d(logTag, presenterAddCar.models.toString())
        initModelsAutocompleteInput()
    }


}
