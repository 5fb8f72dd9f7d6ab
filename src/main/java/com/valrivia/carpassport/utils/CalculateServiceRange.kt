/*
 * Works out how far the car with carID is from its next engine oil service and hands the result to
 * callbackGlobalFun. calculateObserver injects localDB and then, on an io thread, starts
 * observerZip, which zips seven database queries into one ObjectsLibrary snapshot. On the main
 * thread, getLastMaintenance turns that snapshot into "now", "unknown" or a remaining count, and
 * the zip subscriber packs it into a CalculateServiceRangeResult. The service_interval_type
 * setting decides whether that count is in mileage units or days. Both subscriptions are held in
 * compositeDisposable.
 */
package com.valrivia.carpassport.utils

import android.content.Context
import android.util.Log
import com.valrivia.carpassport.data.localDB.LocalDB
import com.valrivia.carpassport.data.localDB.dataclasses.Notes
import com.valrivia.carpassport.data.localDB.dataclasses.Parts
import com.valrivia.carpassport.data.localDB.dataclasses.PartsType
import com.valrivia.carpassport.data.localDB.dataclasses.Service
import com.valrivia.carpassport.data.localDB.dataclasses.ServicesParts
import com.valrivia.carpassport.data.localDB.dataclasses.Settings
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * calculateObserver must run before any other method, because localDB is only injected there.
 */
class CalculateServiceRange(val context: Context, val carID: Int, private val callbackGlobalFun: (result: CalculateServiceRangeResult) -> Unit) {

    private val logTag = "*** CalculateServiceRange"
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    private val compositeDisposable = CompositeDisposable()
    /**
     * Filled by DaggerInjector in calculateObserver; a helper that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var localDB: LocalDB

    /**
     * Each list holds the result of one zipped query; the code reads only index 0 of the initial
     * service and settings lists, and only the last mileage note.
     */
    data class ObjectsLibrary(
            val services: List<Service> = listOf(),
            val parts: List<Parts> = listOf(),
            val servicesParts: List<ServicesParts> = listOf(),
            val mileages: List<Notes> = listOf(),
            val initialService: List<Notes> = listOf(),
            val serviceIntervalType: List<Settings> = listOf(),
            val serviceInterval: List<Settings> = listOf()
    )

    fun calculateObserver() {
        DaggerInjector.create().inject(this)
        /**
         * fromCallable only sets up the inner subscription, so the response logged below is
         * observerZip's Unit; the computed range reaches callers through callbackGlobalFun.
         */
        var dbCall = Observable.fromCallable {
            observerZip()
        }
                .doOnError { t -> Log.d(logTag, "calculateObserver -> doOnError: " + t.message) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            Log.d(logTag, "calculateObserver->response: " + it)
                        },
                        { t: Throwable ->
                            Log.d(logTag, "calculateObserver->onFail: " + t.message)
                        }
                )
        compositeDisposable.add(dbCall)

    }

    private fun observerZip() {
        // zip waits for one emission from each of the seven sources before building the snapshot;
        // if any source errors, the error handler runs and the callback is not invoked.
        var zipCall = Observable.zip(
                localDB.getServiceByCarIDObserver(context, carID),
                localDB.getPartsByCarIDObserver(context, carID),
                localDB.getServicesPartsRawObserver(context),
                localDB.getNoteByCarIDAndNameObserver(context, carID, "mileage"),
                localDB.getNoteByCarIDAndNameObserver(context, carID, "initial_service"),
                localDB.getSettingByCarIDSettingObserver(context, carID, "service_interval_type"),
                localDB.getSettingByCarIDSettingObserver(context, carID, "service_interval_value"),
                { services: List<Service>, parts: List<Parts>, servicesParts: List<ServicesParts>, mileages: List<Notes>, initialService: List<Notes>, serviceIntervalType: List<Settings>, serviceInterval: List<Settings>
                    -> ObjectsLibrary(services, parts, servicesParts, mileages, initialService, serviceIntervalType, serviceInterval) }
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { response ->
                            Log.d(logTag,"observerZip: response: " + response)
                            val calculateServiceRangeData = CalculateServiceRangeResult()

                            var serviceRange = getLastMaintenance(response)
                            Log.d(logTag, "observerZip -> lastMaintenance: " + serviceRange)
                            // "now" means the service is already due or overdue, and it is
                            // reported as type "unnecessary" with value "0".
                            if(serviceRange == "now") {
                                calculateServiceRangeData.type = "unnecessary"
                                calculateServiceRangeData.value = "0"
                            } else {
                                if(serviceRange.isNotEmpty()) {
                                    calculateServiceRangeData.value = serviceRange
                                    // The type tells the caller the unit of value: "mileage" means
                                    // remaining distance; any other setting, or no setting, means
                                    // remaining days.
                                    if(response.serviceIntervalType.isNotEmpty() && response.serviceIntervalType[0].value == "mileage") {
                                        calculateServiceRangeData.type = "mileage"
                                    } else {
                                        calculateServiceRangeData.type = "date"
                                    }
                                }
                            }
                            callbackGlobalFun(calculateServiceRangeData)
                        },
                        { t -> Log.d(logTag, "testAsyncZip: Fail" + t.message) }
                )

        compositeDisposable.add(zipCall)

    }


    /**
     * Returns "now" when the interval is used up, "unknown" when no finished service exists, or
     * otherwise the remaining mileage or days as a string.
     */
    private fun getLastMaintenance(ol: ObjectsLibrary): String {

        val serviceRange: String
        var servicesMaintainedFinished = arrayListOf<Service>()

        // The initial service note seeds the list as a finished service
        if(ol.serviceIntervalType.isNotEmpty() && ol.serviceIntervalType[0].value == "mileage") {
            // In mileage mode the initial_service note holds an odometer reading; otherwise it
            // holds a yyyy-MM-dd date. Either way it acts as a finished service, so the list is
            // never empty after this step.
            servicesMaintainedFinished.add(Service(work_date = Date(), mileage = ol.initialService[0].value?.toInt(), is_finished = true, car_id = carID))
        } else {
            servicesMaintainedFinished.add(Service(work_date = simpleDateFormat.parse(ol.initialService[0].value!!), car_id = carID, is_finished = true))
        }

        if(ol.parts.isNotEmpty()) {
            for (part in ol.parts) {
                Log.d(logTag, part.type.toString() + " | " + PartsType.ENGINEOIL.partType)
                // Only engine oil parts count, and a service is added once for each link to such a
                // part. A duplicate entry does not change the result, because only the first
                // element after sorting is read.
                if (part.type != null && part.type == PartsType.ENGINEOIL.partType) {
                    for (servicePart in ol.servicesParts) {
                        if (servicePart.partId == part.id) {
                            // The !! throws if a servicesParts link names a service id that is
                            // missing from services.
                            var serviceItem: Service = ol.services.firstOrNull { it.id == servicePart.serviceId }!!
                            if(serviceItem.is_finished) {
                                servicesMaintainedFinished.add(serviceItem)
                            }
                        }
                    }
                }
            }
        }


        Log.d(logTag, "servicesMaintainedFinished: $servicesMaintainedFinished")

        if(ol.serviceIntervalType.isNotEmpty() && ol.serviceIntervalType[0].value == "mileage") {
            if(servicesMaintainedFinished.isNotEmpty()) {
                // Highest mileage first, so index 0 is the latest oil change. Example: current
                // reading 52000, latest 45000, interval 10000, so dif is 7000 and the result is
                // "3000"; at 56000, dif is 11000 >= 10000 and the result is "now".
                servicesMaintainedFinished.sortByDescending {it.mileage}
                // The last mileage note in query order is taken as the current reading; an empty
                // list throws NoSuchElementException.
                val currentMileage: Int = ol.mileages.last().value!!.toInt()
                val dif: Int = currentMileage - servicesMaintainedFinished[0].mileage!!
                if (dif >= ol.serviceInterval[0].value!!.toInt()) {
                    serviceRange = "now"
                } else {
                    serviceRange = (ol.serviceInterval[0].value!!.toInt() - dif).toString()
                }
            } else {
                serviceRange = "unknown"
            }
        } else {
            if(servicesMaintainedFinished.isNotEmpty()) {
                servicesMaintainedFinished.sortByDescending {it.work_date}
                val currentDate = Date()
                // The interval value is stored in seconds
                val nextServiceDate = Date(servicesMaintainedFinished[0].work_date!!.time + ol.serviceInterval[0].value!!.toInt() * 1000L)
                // Example: an interval of 2592000 seconds is 30 days; if the latest service was 20
                // days ago, diff is about 10 days in milliseconds, so the result is "10". The Int
                // times 1000L product is computed as a Long, so large intervals do not overflow
                // Int.
                val diff: Long = nextServiceDate.time - currentDate.time
                // Integer division truncates toward zero, so a due date 10 hours in the past gives
                // 0 rather than a negative value. "now" therefore appears only once the service is
                // at least a full day overdue.
                val diffDays = diff / (1000 * 60 * 60 * 24)
                if(diffDays < 0) {
                    serviceRange = "now"
                } else {
                    serviceRange = (diffDays).toString()
                }
            } else {
                serviceRange = "unknown"
            }
        }

        return serviceRange
    }


    private fun getAppInstallDate(callbackFunLocal: (installDate: Long) -> Unit) {
        // firstInstallTime is milliseconds since the epoch, taken from PackageManager.
        val installDate = context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        callbackFunLocal(installDate)
    }

    private fun getServiceIntervalType(callbackFunLocal: (intervalType: String?) -> Unit) {
        // callbackFunLocal runs only when the setting exists; otherwise it is never called.
        localDB.getSettingByCarIDSetting(context, carID, "service_interval_type") { settingsIntervalType ->
            if (!settingsIntervalType.isNullOrEmpty()) {
                Log.d(logTag, "settingsIntervalType: $settingsIntervalType")
                callbackFunLocal(settingsIntervalType[0].value)
            }
        }
    }

    private fun getServiceIntervalValue(callbackFunLocal: (intervalValue: Int?) -> Unit) {
        localDB.getSettingByCarIDSetting(context, carID, "service_interval_value") { settingsIntervalValue ->
            if (!settingsIntervalValue.isNullOrEmpty()) {
                // A value that is not numeric throws NumberFormatException from toInt.
                callbackFunLocal(settingsIntervalValue[0].value?.toInt())
            }
        }
    }

    private fun getMileage(callbackFunLocal: (mileage: String?) -> Unit) {
        var lastMileageString: String? = null
        // Each matching note overwrites the previous one, so the last group 1 mileage note in list
        // order wins.
        localDB.getNotesByCarID(context, carID) { notesListNull ->
            if (notesListNull != null) {
                for (noteData in notesListNull) {
                    if (noteData.group_id == 1 && noteData.name == "mileage" && noteData.value != null) {
                        lastMileageString = noteData.value.toString()
                    }
                }
            }
            // Runs even when the notes list is null, and then passes null.
            callbackFunLocal(lastMileageString)
        }
    }

}
