/*
 * Shows a one-column list of analytics rows for the car whose ID arrives as the "carID" intent
 * extra. onCreate binds the presenter, reads the ID, starts the data load and then attaches the
 * adapter to the RecyclerView. The load wraps presenter.observerZip in an Observable subscribed on
 * the IO scheduler; its callback copies four strings from each row into the shared adapterRV and
 * refreshes it. Subscriptions made here and those the presenter hands back through
 * addCompositeDisposable all go into one CompositeDisposable, which is disposed in onDestroy.
 */
package com.valrivia.carpassport.presentation.analytics

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.valrivia.carpassport.R
import com.valrivia.carpassport.data.localDB.LocalDB
import com.valrivia.carpassport.presentation.base.BaseActivity
import com.valrivia.carpassport.presentation.documents.DocumentsItemsClickListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AnalyticsActivity: BaseActivity(), AnalyticsView{
    override fun getDB(): LocalDB {
        return localDB
    }

    /**
     * Raw extra from the starting intent; it stays null if the extra was absent.
     */
    private var carID: String? = null
    private val presenter: AnalyticsPresenter = AnalyticsPresenter()
    private val compositeDisposable = CompositeDisposable()
    /**
     * Built once with an empty list; collectDataObserver replaces its data and renderRV attaches
     * it, so both work on the same instance.
     */
    private val adapterRV = AnalyticsAdapter(this, mutableListOf())


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_analytics)

        presenter.setView(this)

        carID = intent.getStringExtra("carID")

        Log.d(logTag, "Intent with extra data 'carID': ${carID}")

        // The load starts before renderRV attaches the adapter, and results still appear because
        // both use adapterRV.
        collectDataObserver()
        renderRV()
    }

    private fun collectDataObserver(){
        val dbCall = Observable.fromCallable {
            presenter.observerZip{
                val data: MutableList<List<String>> = mutableListOf()
                Log.d(logTag, "collectDataObserver: $it")
                // A null result leaves data empty, which clears the list; each row needs at least
                // four entries or item[3] throws, and entries past index 3 are dropped.
                it?.forEach {item ->
                    data.add(mutableListOf(item[0], item[1], item[2], item[3]))
                }
                adapterRV.data = data
                adapterRV.notifyDataSetChanged()
            }
        }
                .doOnError { e -> Log.d(logTag, "calculateObserver -> doOnError: ${e.message}") }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: Any? ->
                    Log.d(logTag, "calculateObserver->response: $response")
                }, {
                    // Errors are only logged, so the list keeps whatever the adapter already
                    // holds.
                    t: Throwable? -> Log.d(logTag, "calculateObserver->onFail: ${t?.message}")
                })
        compositeDisposable.add(dbCall)
    }

    private fun renderRV(){
        val layoutRV = findViewById<RecyclerView>(R.id.analytics_rv)
        // True only if an adapter was already set on this view; its rows are then emptied before
        // adapterRV replaces it.
        if(layoutRV.adapter != null ){
            (layoutRV.adapter as AnalyticsAdapter).data.clear()
            (layoutRV.adapter as AnalyticsAdapter).notifyDataSetChanged()
        }
        // A span count of 1 with vertical orientation lays the rows out as a plain vertical list.
        layoutRV.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        layoutRV.adapter = adapterRV
        setupClickListener(layoutRV)
    }

    private fun setupClickListener(layoutRV: RecyclerView){
        layoutRV.addOnItemTouchListener(
                DocumentsItemsClickListener(layoutRV,
                        intArrayOf(),
                        object: DocumentsItemsClickListener.MyCustomClickListener{
                            // Taps are only logged and lead to no other screen.
                            override fun onClick(view: View, position: Int) {
                                Log.d(logTag, "short: $position with tag: ${view.tag}")
                            }

                            override fun onLongClick(view: View, position: Int) {
                                Log.d(logTag, "long: $position")
                            }

                            // Sharing has no action on this screen.
                            override fun clickShare(view: View, position: Int) {
                            }

                        }
                ))
    }

    /**
     * Throws if the extra was missing or is not a decimal integer: "12" gives 12, while "abc"
     * throws NumberFormatException.
     */
    override fun getCarID(): Int {
        return carID!!.toInt()
    }

    /**
     * Lets the presenter register its own subscriptions so that onDestroy cancels them too.
     */
    override fun addCompositeDisposable(dbCall: Disposable) {
        compositeDisposable.add(dbCall)
    }


    override fun onBackPressed() {
        this.finish()
    }

    override fun onDestroy() {
        // Cancels every subscription held here, including the ones the presenter added, before the
        // activity is torn down.
        compositeDisposable.dispose()
        super.onDestroy()
    }


}
