/*
 * Robolectric tests of the splash screen's ping and of the credentials request, with the backend
 * URL pointed at a local port chosen when the class loads. The ping tests build SplashActivity and
 * poll its log until a response line or the ping line appears. One of them runs a server on that
 * port; the other leaves the port closed. The credentials test listens to OkHttp's logger while a
 * request to the closed port fails.
 */
package com.valrivia.carpassport

import BackendStub
import com.valrivia.carpassport.data.localDB.AppDatabase
import com.valrivia.carpassport.data.remoteDB.RemoteDB
import com.valrivia.carpassport.presentation.splash.SplashActivity
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.net.ServerSocket
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

/**
 * The splash's ping (RemoteDB.ping) against the backend stand-in (stubs/backend/BackendStub.java),
 * reached through the setting carpassport.backend.url. RemoteDatabaseClass reads the setting once,
 * so this class runs in its own sandbox (the extra instrumented package) to get a fresh copy.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.valrivia.carpassport.data.remoteDB"])
class BackendPingTest {
    companion object {
        /**
         * Binding port 0 lets the OS pick a free port. The socket is closed at once so the server
         * can later bind that port, or it stays closed for the failure tests.
         */
        private val port = ServerSocket(0).use { it.localPort }

        init {
            // This is set in the companion's init, which runs when the class is loaded, before any
            // test starts the splash.
            System.setProperty("carpassport.backend.url", "http://127.0.0.1:$port")
        }

        @JvmStatic
        @AfterClass
        fun clearSetting() {
            System.clearProperty("carpassport.backend.url")
        }
    }

    @After
    fun tearDown() = closeDb()

    private fun splashLog(): List<String> {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        var log = listOf<String>()
        // Runs up to 150 rounds of idling the main looper and sleeping 20 ms, about three seconds,
        // so callbacks posted back to the main thread get to run.
        repeat(150) {
            ShadowLooper.idleMainLooper()
            log = ShadowLog.getLogsForTag("*** SplashActivity").map { it.msg }
            if (log.any { it.startsWith("DataClass_String") || it.endsWith("ping") }) return log
            Thread.sleep(20)
        }
        return log
    }

    @Test
    fun splashPingGetsPongFromStandIn() {
        val server = BackendStub.start(port)
        try {
            assertTrue(splashLog().contains("DataClass_String(v=0.1, error=, msg=pong)"))
            // The response must be logged under the splash tag, and no line under the "***
            // RemoteDB " tag may carry it.
            assertFalse(ShadowLog.getLogsForTag("*** RemoteDB ").any { "pong" in it.msg })
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun splashPingToClosedPortOnlyLogs() {
        val log = splashLog()
        assertTrue(log.any { it.endsWith("ping") })
        assertEquals(0, log.count { it.startsWith("DataClass_String") })
    }

    @Test
    fun credentialsStayOutOfTheHttpLog() {
        val logged = mutableListOf<String>()
        val handler = object : Handler() {
            override fun publish(r: LogRecord) { synchronized(logged) { logged.add(r.message) } }
            override fun flush() {}
            override fun close() {}
        }
        // OkHttp writes its log through java.util.logging under the client's class name, so this
        // handler sees those lines. It records them under a lock because the callbacks show the
        // request completing off the test's own flow.
        Logger.getLogger(OkHttpClient::class.java.name).addHandler(handler)
        try {
            var failed = false
            RemoteDB().checkCredentials("tok-7", "uuid-7", {}, { _, _ -> failed = true })
            waitFor("the request to fail") { failed }
            synchronized(logged) {
                // The request line must appear, which shows the handler is receiving the log; the
                // token must then be absent from every line.
                assertTrue(logged.toString(), logged.any { it.startsWith("--> POST") })
                assertFalse(logged.toString(), logged.any { "tok-7" in it })
            }
        } finally {
            Logger.getLogger(OkHttpClient::class.java.name).removeHandler(handler)
        }
    }
}
