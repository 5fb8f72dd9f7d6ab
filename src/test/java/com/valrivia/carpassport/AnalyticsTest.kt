/*
 * Robolectric test of the analytics history for one car. It adds a note, a part, two services, a
 * document and two photos, each created a minute apart. These must show as seven rows, newest
 * first, and loading the history twice must give the same count each time.
 */
package com.valrivia.carpassport

import androidx.recyclerview.widget.RecyclerView
import com.valrivia.carpassport.data.localDB.dataclasses.Documents
import com.valrivia.carpassport.data.localDB.dataclasses.Parts
import com.valrivia.carpassport.data.localDB.dataclasses.Photos
import com.valrivia.carpassport.data.localDB.dataclasses.Service
import com.valrivia.carpassport.presentation.analytics.AnalyticsActivity
import com.valrivia.carpassport.presentation.analytics.AnalyticsAdapter
import com.valrivia.carpassport.presentation.analytics.AnalyticsPresenter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    @After fun tearDown() = DashDb.reset()

    @Test
    fun listsTheCarsHistoryNewestFirst() {
        // This is a fixed epoch in milliseconds. at(min) adds whole minutes, so every row gets a
        // distinct create_time in a known order.
        val t0 = 1_700_000_000_000L
        fun at(min: Int) = Date(t0 + min * 60_000L)
        val carID = DashDb.car("Lada", "Vesta", at(0))
        DashDb.note(carID, "mileage", "1000", at(1))
        DashDb.io {
            daoParts().insertPart(Parts(car_id = carID, create_time = at(2), name = "Filter", type = 1))
            daoService().insertService(Service(car_id = carID, create_time = at(3), sto_name = "Shop", is_finished = true))
            daoService().insertService(Service(car_id = carID, create_time = at(4), sto_name = "Shop 2", is_finished = false))
            // insertDocument returns the new row id, which the second photo below uses as its
            // doc_id.
            val doc = daoDocuments().insertDocument(Documents(car_id = carID, create_time = at(6), name = "Insurance")).toInt()
            daoPhotos().insertPhoto(Photos(car_id = carID, create_time = at(5), type_id = 0, group_id = 0, name = "front"))
            daoPhotos().insertPhoto(Photos(car_id = carID, create_time = at(7), type_id = 0, group_id = 0, doc_id = doc, name = "scan"))
        }
        val a = Robolectric.buildActivity(AnalyticsActivity::class.java, DashDb.intent(AnalyticsActivity::class.java, carID)).setup().get()
        val adapter = a.findViewById<RecyclerView>(R.id.analytics_rv).adapter as AnalyticsAdapter
        // Polls until the adapter holds seven rows before its data is compared.
        DashDb.idleUntil("history listed") { adapter.itemCount == 7 }
        fun s(id: Int) = a.getString(id)
        // Formats in the JVM's default time zone with Locale.ROOT, the same zone at() is read in.
        fun d(min: Int) = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(at(min))
        // date, name, type, inner type; the document's photo is not listed
        assertEquals(listOf(
            listOf(d(6), "Insurance", s(R.string.document_added), ""),
            listOf(d(5), "front", s(R.string.photo_added), ""),
            listOf(d(4), "Shop 2", s(R.string.service_added), s(R.string.service_planned)),
            listOf(d(3), "Shop", s(R.string.service_added), s(R.string.service_complete)),
            listOf(d(2), "Filter", s(R.string.part_added), "OILFLUIDS"),
            listOf(d(1), s(R.string.mileage), s(R.string.note_added), "1000"),
            listOf(d(0), "Lada", s(R.string.car_added), "Vesta"),
        ), adapter.data)

        // loading again lists each entry once
        val presenter = AnalyticsPresenter().apply { setView(a) }
        // n starts at -1 so that a result of any size, even zero, ends the wait. The size of the
        // collection that observerZip hands back is returned.
        fun load(): Int { var n = -1; presenter.observerZip { n = it.size }; DashDb.idleUntil("load") { n >= 0 }; return n }
        // Both loads on the same presenter must give 7, so a repeated load does not list any entry
        // twice.
        assertEquals(listOf(7, 7), listOf(load(), load()))
    }
}
