/*
 * Builds a newest-first activity history for one car and passes it to a callback as rows of text.
 * It zips six local-database streams (the car, notes, parts, services, photos and documents) read
 * through the attached view. Each zipped emission becomes a fresh list of ObjectAnalyticsHistory
 * entries, which is sorted by date on the io scheduler. On the main thread, every entry is then
 * turned into four strings. The subscription is handed back to the view for disposal, so a view
 * that is also a Context must be attached before observerZip is called.
 */
package com.valrivia.carpassport.presentation.analytics

import android.content.Context
import android.util.Log
import com.valrivia.carpassport.R
import com.valrivia.carpassport.data.localDB.dataclasses.PartsType
import com.valrivia.carpassport.presentation.base.BasePresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AnalyticsPresenter : BasePresenter<AnalyticsView>() {

    val logTag = "*** AnalyticsPresenter"

    /**
     * One history row: type is the localized action label, name is the item's label, date is the
     * sort key, and innerType is a kind-specific detail: car model, note value, part type name,
     * service state, or empty for photos and documents.
     */
    data class ObjectAnalyticsHistory (
        var type: String? = null,
        var name: String? = null,
        var date: Date? = null,
        var innerType: String? = null
    )

    /**
     * Replaced by a new list on every zip emission and filled on the io thread, so it holds the
     * last sorted history.
     */
    var allHistory = mutableListOf<ObjectAnalyticsHistory>()

    /**
     * Zip pairs emissions by index, so nothing is built until all six sources have emitted at
     * least once, and a source that emits again waits for a matching new emission from each of the
     * others.
     */
    fun observerZip(callbackGlobalFun: (MutableList<MutableList<String>>) -> Unit) {
        /**
         * The non-null assertion throws if no view is attached, and the cast on the next line
         * throws if the view is not a Context.
         */
        val ctxView = getView()!!
        val ctx = ctxView as Context
        val carID = ctxView.getCarID()
        val all = Observable.zip(
            ctxView.localDB.getCarByIDObserver(ctx, carID),
            ctxView.localDB.getNotesByCarIDObserver(ctx, carID),
            ctxView.localDB.getPartsByCarIDObserver(ctx, carID),
            ctxView.localDB.getServiceByCarIDObserver(ctx, carID),
            ctxView.localDB.getPhotosByCarIDObserver(ctx, carID),
            ctxView.localDB.getDocumentsByCarIDObserver(ctx, carID)
        ) { car, notes, parts, services, photos, documents ->
            // A new list for each emission, so rows are not added twice and a list already handed
            // to the main thread is not changed.
            allHistory = mutableListOf()
            if (car.isNotEmpty()) {
                car.forEach {
                    // For a car row, the name is the brand or an empty string, and the detail is
                    // the model.
                    allHistory.add(
                        ObjectAnalyticsHistory(
                            type = ctx.getString(R.string.car_added),
                            name = it.brand ?: "",
                            date = it.add_time,
                            innerType = it.model
                        )
                    )
                }
            }
            if (notes.isNotEmpty()) {
                notes.forEach {
                    allHistory.add(
                        ObjectAnalyticsHistory(
                            type = ctx.getString(R.string.note_added),
                            // notes of group 1 keep a string resource name instead of a text
                            name = if (it.name == null)
                                        "-"
                                    else
                                        if (it.group_id != null && it.group_id == 1)
                                            ctxView.getStringResourceByName(it.name!!)
                                        else
                                            it.name,
                            date = it.create_time,
                            innerType = it.value.toString()
                        )
                    )
                }
            }
            if (parts.isNotEmpty()) {
                parts.forEach {
                    allHistory.add(
                        ObjectAnalyticsHistory(
                            type = ctx.getString(R.string.part_added),
                            name = it.name ?: "",
                            date = it.create_time,
                            innerType = PartsType.values().find { type -> type.partType == it.type }?.name
                        )
                    )
                }
            }
            if (services.isNotEmpty()) {
                services.forEach {
                    allHistory.add(
                        ObjectAnalyticsHistory(
                            type = ctx.getString(R.string.service_added),
                            name = it.sto_name ?: "",
                            date = it.create_time,
                            innerType = ctx.getString(if (it.is_finished) R.string.service_complete else R.string.service_planned)
                        )
                    )
                }
            }
            if (photos.isNotEmpty()) {
                // Photos that carry a doc_id are left out, so only stand-alone photos appear;
                // documents get their own rows below.
                val photosFiltered = photos.filter { it.doc_id == null }
                photosFiltered.forEach {
                    allHistory.add(
                        ObjectAnalyticsHistory(
                            type = ctx.getString(R.string.photo_added),
                            name = it.name ?: "",
                            date = it.create_time,
                            innerType = ""
                        )
                    )
                }
            }
            if (documents.isNotEmpty()) {
                documents.forEach {
                    allHistory.add(
                        ObjectAnalyticsHistory(
                            type = ctx.getString(R.string.document_added),
                            name = it.name ?: "",
                            date = it.create_time,
                            innerType = ""
                        )
                    )
                }
            }
            if (allHistory.size > 1)
                // Newest first; rows with a null date compare lower than dated ones, so they end
                // up after all dated rows.
                allHistory.sortByDescending { it.date }
            allHistory
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.d(logTag, "observerZip: response: $it")
                val res = mutableListOf<MutableList<String>>()
                // Locale.ROOT keeps the output in ASCII digits on any device: a four-digit year,
                // month and day, then the 24-hour time.
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT)
                it.forEach {
                    // The column order (date, name, type, innerType) is what the callback receives
                    // for every row.
                    res.add(
                        mutableListOf(
                            simpleDateFormat.format(it.date!!),
                            it.name.toString(),
                            it.type.toString(),
                            it.innerType.toString()
                        )
                    )
                }
                callbackGlobalFun(res)
            }, {
                // Failures are only logged, and the callback is not called.
                Log.d(logTag, "Error in [all = Observable.zip]: " + it.message.toString())
            })
        /**
         * Registering the disposable lets the view end the database subscription together with its
         * own lifetime.
         */
        ctxView.addCompositeDisposable(all)
    }

}
