/*
 * Builds the rows of a car's full-info screen by combining ten reactive sources (the app's install
 * date plus the car record, notes and settings from the view's local database) into one record,
 * then turning that record into label/value/action string triples that go to a callback on the
 * main thread. observerZip needs an attached view that is also a Context. It reads the car ID from
 * that view and registers its subscription with the view's composite disposable. getInstallDate
 * supplies the first source by formatting the package's first install time.
 */
package com.valrivia.carpassport.presentation.car_unit_full_info

import android.content.Context
import android.os.Build
import android.util.Log
import com.valrivia.carpassport.data.localDB.dataclasses.Car
import com.valrivia.carpassport.data.localDB.dataclasses.Notes
import com.valrivia.carpassport.data.localDB.dataclasses.Parts
import com.valrivia.carpassport.data.localDB.dataclasses.Service
import com.valrivia.carpassport.data.localDB.dataclasses.Settings
import com.valrivia.carpassport.presentation.base.BasePresenter
import com.valrivia.carpassport.utils.DeclensionSolver
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Presenter for the car full-info screen; its only public entry point is observerZip, and
 * getView() must return a non-null view when it is called.
 */
class CarUnitFullInfoPresenter : BasePresenter<CarUnitFullInfoView>() {
    private val logTag = "*** CarUnitFullInfoPresenter"

    /**
     * Holder used three times in observerZip: once as a partial record for the first five sources,
     * once for the last five (filled by named arguments, so the other fields keep their empty
     * defaults), and once as the merged result.
     */
    data class ObjectsLibraryCarFullInfo(
        var installDate: String = "",
        var car: List<Car> = emptyList(),
        var licensePlate: List<Notes> = emptyList(),
        var vin: List<Notes> = emptyList(),
        var services: List<Service> = emptyList(),
        // all parts of car
        var parts: List<Parts> = emptyList(),
        // all mileages of car
        var mileages: List<Notes> = emptyList(),
        var initialService: List<Notes> = emptyList(),
        var serviceIntervalType: List<Settings> = emptyList(),
        var serviceInterval: List<Settings> = emptyList()
    )

    /**
     * The callback receives rows of exactly three strings each: a label, a display value (or "-"
     * when nothing is stored) and an action string, which is empty, a "call:" tag or a fully
     * qualified activity class name.
     */
    fun observerZip(callbackGlobalFun: (MutableList<MutableList<String>>) -> Unit) {
        /**
         * The !! throws if no view is attached, and the cast throws if the view is not a Context;
         * both happen before any query is built.
         */
        val view = this.getView()!!
        val context = view as Context
        val carID = view.getCarID()

        /**
         * Zips the first five sources into a partial record. An empty car list is replaced by a
         * single default Car and an empty VIN list by a single default Notes, so car and vin are
         * never empty downstream.
         */
        val observer1 = Observable.zip(
            this.getInstallDate(context),
            view.localDB.getCarByIDObserver(context, carID),
            view.localDB.getNoteByCarIDAndNameObserver(context, carID, "license_plate"),
            view.localDB.getNoteByCarIDAndNameObserver(context, carID, "vin"),
            view.localDB.getServiceByCarIDObserver(context, carID)
        ) { installDate, car, licensePlate, vin, service ->
            return@zip ObjectsLibraryCarFullInfo(
                if (installDate.length > 0) installDate else "unknown",
                if (car.isNotEmpty()) car else listOf(Car()),
                if (licensePlate.isNotEmpty()) licensePlate else emptyList(),
                if (vin.isNotEmpty()) vin else listOf(Notes()),
                if (service.isNotEmpty()) service else emptyList())
        }

        /**
         * Zips the remaining five sources into a second partial record; only the five named fields
         * are set here.
         */
        val observer2 = Observable.zip(
                view.localDB.getPartsByCarIDObserver(context, carID),
                view.localDB.getNoteByCarIDAndNameObserver(context, carID, "mileage"),
                view.localDB.getNoteByCarIDAndNameObserver(context, carID, "initial_service"),
                view.localDB.getSettingByCarIDSettingObserver(context, carID, "service_interval_type"),
                view.localDB.getSettingByCarIDSettingObserver(context, carID, "service_interval_value")
        ) { part, mileage, initialService, serviceIntervalType, serviceInterval ->
            return@zip ObjectsLibraryCarFullInfo(
                    parts = if (part.isNotEmpty()) part else emptyList(),
                    mileages = if (mileage.isNotEmpty()) mileage else emptyList(),
                    initialService = if (initialService.isNotEmpty()) initialService else emptyList(),
                    serviceIntervalType = if (serviceIntervalType.isNotEmpty()) serviceIntervalType else emptyList(),
                    serviceInterval = if (serviceInterval.isNotEmpty()) serviceInterval else emptyList()
                )
        }

        /**
         * Merges the two partial records positionally into one full record. Subscription happens
         * on the io scheduler and results are delivered on the main thread, where the view's
         * string lookups and the callback run. On error the handler only logs, so the callback is
         * never invoked.
         */
        val final = Observable.zip(
            observer1,
            observer2)
        { zip1, zip2 ->
            return@zip ObjectsLibraryCarFullInfo(
                    zip1.installDate,
                    zip1.car,
                    zip1.licensePlate,
                    zip1.vin,
                    zip1.services,
                    zip2.parts,
                    zip2.mileages,
                    zip2.initialService,
                    zip2.serviceIntervalType,
                    zip2.serviceInterval
                )
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ carInfo ->
                    Log.d(logTag, "observerZip: response: " + carInfo)
                    // The install date row comes first and has no action; its value is "unknown"
                    // when getInstallDate produced an empty string.
                    val arrayOut: MutableList<MutableList<String>> = mutableListOf(
                        mutableListOf(view.getStringResourceByName("install_date"), carInfo.installDate, "")
                    )
                    // On API levels at or above the GINGERBREAD check, two device rows are
                    // inserted after the install date: version as "codename: release (SDK: n)" and
                    // the incremental build string.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        val codename = Build.VERSION.CODENAME
                        val incremental = Build.VERSION.INCREMENTAL
                        val release = Build.VERSION.RELEASE
                        val sdkVersion = Build.VERSION.SDK_INT
                        arrayOut.add(mutableListOf("Android Version", "$codename: $release (SDK: $sdkVersion)", "call:underConstruction"))
                        arrayOut.add(mutableListOf("Android build", incremental.toString(), "call:underConstruction"))
                    }

                    // Because observer1 substitutes a default Car for an empty result, this branch
                    // is taken even when no car row was found; brand and model are then whatever a
                    // default Car holds, rendered through toString.
                    if (carInfo.car.isNotEmpty()) {
                        arrayOut.add(
                            mutableListOf(
                                view.getStringResourceByName("brand"),
                                carInfo.car.first().brand.toString(),
                                "call:underConstruction"
                            )
                        )
                        arrayOut.add(
                            mutableListOf(
                                view.getStringResourceByName("model"),
                                carInfo.car.first().model.toString(),
                                "call:underConstruction"
                            )
                        )
                    } else {
                        // Reached only if the car list is empty, which the substitution in
                        // observer1 prevents for this pipeline.
                        arrayOut.add(
                            mutableListOf(
                                view.getStringResourceByName("brand"),
                                "-",
                                "call:underConstruction"
                            )
                        )
                        arrayOut.add(
                            mutableListOf(
                                view.getStringResourceByName("model"),
                                "-",
                                "call:underConstruction"
                            )
                        )
                    }

                    // VIN uses the last note, not the first. The null check covers the default
                    // Notes substituted in observer1, so a missing VIN shows "-" instead of the
                    // text of a null value.
                    if (carInfo.vin.isNotEmpty() && carInfo.vin.last().value != null) {
                        arrayOut.add(
                            mutableListOf(
                                view.getStringResourceByName("VIN"),
                                carInfo.vin.last().value.toString(),
                                "call:vinUpdate"
                            )
                        )
                    } else {
                        arrayOut.add(
                            mutableListOf(
                                view.getStringResourceByName("VIN"),
                                "-",
                                "call:vinUpdate"
                            )
                        )
                    }

                    // License plate uses the first matching note; its value goes through toString
                    // without a null check.
                    if (carInfo.licensePlate.isNotEmpty()) {
                        arrayOut.add(
                            mutableListOf(
                                view.getStringResourceByName("license_plate"),
                                carInfo.licensePlate.first().value.toString(),
                                "call:licensePlateUpdate"
                            )
                        )
                    } else {
                        arrayOut.add(
                            mutableListOf(
                                view.getStringResourceByName("license_plate"),
                                "-",
                                "call:licensePlateUpdate"
                            )
                        )
                    }

                    // Shows the number of service records, so three services give "3" and none
                    // gives "0".
                    if (carInfo.services.isNotEmpty()) {
                        arrayOut.add(
                            mutableListOf(
                                view.getStringResourceByName("services_count"),
                                carInfo.services.size.toString(),
                                ""
                            )
                        )
                    } else {
                        arrayOut.add(
                            mutableListOf(
                                view.getStringResourceByName("services_count"),
                                "0",
                                ""
                            )
                        )
                    }

                    // Same count pattern as services, applied to all parts of the car.
                    if (carInfo.parts.isNotEmpty()) {
                        arrayOut.add(
                            mutableListOf(
                                view.getStringResourceByName("parts_count"),
                                carInfo.parts.size.toString(),
                                ""
                            )
                        )
                    } else {
                        arrayOut.add(
                            mutableListOf(
                                view.getStringResourceByName("parts_count"),
                                "0",
                                ""
                            )
                        )
                    }

                    // Mileage shows the last note's value, matching the VIN choice of the last
                    // entry.
                    if (carInfo.mileages.isNotEmpty()) {
                        arrayOut.add(
                            mutableListOf(
                                view.getStringResourceByName("mileage"),
                                carInfo.mileages.last().value.toString(),
                                "call:mileageUpdate"
                            )
                        )
                    } else {
                        arrayOut.add(
                            mutableListOf(
                                view.getStringResourceByName("mileage"),
                                "-",
                                "call:mileageUpdate"
                            )
                        )
                    }

                    // Initial service shows the first note's value, and its action is an activity
                    // class name instead of a "call:" tag.
                    if (carInfo.initialService.isNotEmpty()) {
                        arrayOut.add(
                            mutableListOf(
                                view.getStringResourceByName("initialService"),
                                carInfo.initialService.first().value.toString(),
                                "com.valrivia.carpassport.presentation.caradd.quiz.service_request.ServiceRequestActivity"
                            )
                        )
                    } else {
                        arrayOut.add(
                            mutableListOf(
                                view.getStringResourceByName("initialService"),
                                "-",
                                "com.valrivia.carpassport.presentation.caradd.quiz.service_request.ServiceRequestActivity"
                            )
                        )
                    }

                    // Section header row: the label is wrapped in HTML bold tags and both value
                    // and action are empty.
                    arrayOut.add(
                        mutableListOf("<b>" + view.getStringResourceByName("service_interval") + "</b>", "", "")
                    )

                    // The displayed value is itself a string resource keyed by the stored type, so
                    // a stored "date" is looked up as "service_interval_type_date".
                    if (carInfo.serviceIntervalType.isNotEmpty()) {
                        arrayOut.add(
                            mutableListOf(
                                view.getStringResourceByName("service_interval_type"),
                                view.getStringResourceByName("service_interval_type_" + carInfo.serviceIntervalType.first().value.toString()),
                                "com.valrivia.carpassport.presentation.caradd.quiz.service_interval.ServiceIntervalActivity"
                            )
                        )
                    } else {
                        arrayOut.add(
                            mutableListOf(
                                view.getStringResourceByName("service_interval_type"),
                                "-",
                                "com.valrivia.carpassport.presentation.caradd.quiz.service_interval.ServiceIntervalActivity"
                            )
                        )
                    }

                    // The stored interval value is shown as-is unless the interval type is "date",
                    // in which case it is rewritten as a month count.
                    if (carInfo.serviceInterval.isNotEmpty()) {
                        var intervalText = carInfo.serviceInterval.first().value.toString()
                        // Only the "date" type triggers conversion; any other type, or a missing
                        // type, leaves the raw value text.
                        if (carInfo.serviceIntervalType.isNotEmpty() && carInfo.serviceIntervalType.first().value == "date") {
                            // the interval is stored in seconds; 2592000 seconds = 30 days
                            val months:String = ((carInfo.serviceInterval.first().value!!.toInt() / 2592000)).toString()
                            Log.d(logTag, "months: $months")
                            // A new DeclensionSolver is created for each emission and asked for
                            // the "months_noun" text matching the month count, which is appended
                            // after the number and a space.
                            val ds = DeclensionSolver(context)
                            intervalText = "$months " + ds["months_noun", months.toInt()]
                        }
                        // Both interval rows (type and value) carry the same activity class name
                        // as their action.
                        arrayOut.add(
                            mutableListOf(
                                view.getStringResourceByName("service_interval_value"),
                                intervalText,
                                "com.valrivia.carpassport.presentation.caradd.quiz.service_interval.ServiceIntervalActivity"
                            )
                        )
                    } else {
                        arrayOut.add(
                            mutableListOf(
                                view.getStringResourceByName("service_interval_value"),
                                "-",
                                "com.valrivia.carpassport.presentation.caradd.quiz.service_interval.ServiceIntervalActivity"
                            )
                        )
                    }


                    // Called once per merged emission, on the main thread, with the complete row
                    // list.
                    callbackGlobalFun(arrayOut)
                }, { error ->
                    Log.d(logTag, "Error in [all = Observable.zip]: ${error.message}")
                })

        /**
         * Registering the subscription with the view ties its lifetime to the view's composite
         * disposable.
         */
        view.addCompositeDisposable(final)
    }

    /**
     * Starts from a placeholder "" whose value is ignored; observeOn moves the map step onto a new
     * thread before the package manager is queried.
     */
    private fun getInstallDate(ctx: Context): Observable<String> {
        return Observable.just("")
                .observeOn(Schedulers.newThread())

                .doOnNext { _ ->
                    Log.d(logTag, "Thread " + Thread.currentThread().name)
                }

                .map { _ ->
                    val installDate: Long = ctx.packageManager
                            .getPackageInfo(ctx.packageName, 0).firstInstallTime
                    // firstInstallTime is in milliseconds since the epoch.
                    Log.d(logTag, "installDate: $installDate")
                    // A fresh formatter per call, using the device's default locale, gives
                    // year-month-day text, which is never empty, so the "unknown" fallback in
                    // observerZip is not reached through this path.
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    simpleDateFormat.format(installDate)
                }
    }
}
