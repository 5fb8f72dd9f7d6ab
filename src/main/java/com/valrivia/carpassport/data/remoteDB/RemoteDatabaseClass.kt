package com.valrivia.carpassport.data.remoteDB

import com.valrivia.carpassport.data.remoteDB.endpoints.ApiEndpoints

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One ApiEndpoints is built once and shared; buildService never creates a new one.
 */
object RemoteDatabaseClass {

    private val logging = HttpLoggingInterceptor()
    private var client: OkHttpClient = OkHttpClient.Builder().addInterceptor(logging).build()

    private val service: ApiEndpoints = Retrofit.Builder()
            // The system property carpassport.backend.url points the app at another server (a local stand-in).
            .baseUrl(System.getProperty("carpassport.backend.url", "https://api.vehicle-records.example"))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
            .create(ApiEndpoints::class.java)

    fun buildService(): ApiEndpoints {
        // Sets BASIC logging: request lines and response codes only, since the bodies carry tokens
        // and uuids.
        logging.level = HttpLoggingInterceptor.Level.BASIC
        return service
    }
}
