/*
 * Drives the splash startup for a view that must also be a Context. checkAll gets the connection
 * type and asks the view for app permissions, with a callback that starts the logo animation. It
 * then makes sure bm.json exists in the app's external documents folder by copying the raw bm
 * archive there and unpacking it.
 */
package com.valrivia.carpassport.presentation.splash

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Environment
import android.util.Log
import com.valrivia.carpassport.R
import com.valrivia.carpassport.presentation.base.BasePresenter
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

class SplashPresenter : BasePresenter<SplashView>() {
    private val logTag = "*** SplashPresenter"

    fun checkAll() {
        val view = getView()
        when (getConnectionType(view as Context)) {
            0 -> {}
            1 -> {}
            2 -> {}
            3 -> {}
        }
        // animateLogo runs only when the view invokes this callback, so the splash navigation
        // waits on the permission step.
        getView()?.requestAppPermission({
            Log.d(logTag, "checkAll Finish")
            getView()?.animateLogo()
        })
        prepareBrandModelFile()
    }

    /**
     *
     * 0 - No connection
     * 1 - Mobile
     * 2 - Wifi
     * 3 - VPN
     *
     * @param context
     * @return int type of internet connection
     */
    private fun getConnectionType(context: Context): Int {
        var result = 0 // Returns connection type. 0: none; 1: mobile data; 2: wifi; 3: vpn
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // On API 23 and above the active network's capabilities are read; older versions use
        // activeNetworkInfo. When there is no active network the result stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cm.getNetworkCapabilities(cm.activeNetwork)?.run {
                when {
                    // The first match wins, so a network that reports both Wi-Fi and VPN
                    // transports yields 2, not 3.
                    hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> result = 2
                    hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> result = 1
                    hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> result = 3
                }
            }
        } else {
            cm.activeNetworkInfo?.run {
                when (type) {
                    ConnectivityManager.TYPE_WIFI -> result = 2
                    ConnectivityManager.TYPE_MOBILE -> result = 1
                    ConnectivityManager.TYPE_VPN -> result = 3
                }
            }
        }
        return result
    }

    /**
     * Does nothing when bm.json already exists, so the archive is copied and unpacked only while
     * that file is absent.
     */
    fun prepareBrandModelFile() {
        val context = getView() as Context
        val mediaStorageDir = File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "")
        val jsonPath = "${mediaStorageDir.path}${File.separator}bm.json"
        if (!File(jsonPath).exists()) {
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) { //If it doesn't exist then create it
                    Log.d(logTag, "failed to create directory")
                }
            }
            val zipPath = "${mediaStorageDir.path}${File.separator}bm.zip"
            val zipFile = File(zipPath)
            val rawZip = context.resources.openRawResource(R.raw.bm)
            // use closes both streams even if the copy throws; bm.zip stays on disk after
            // unpacking.
            rawZip.use { FileOutputStream(zipFile).use { out -> it.copyTo(out) } }
            Log.d(logTag, jsonPath)
            // The path ends with a separator because unpackZip joins it to file names by plain
            // concatenation.
            unpackZip("${mediaStorageDir.path}${File.separator}", "bm.zip")
        }
    }

    /**
     * Writes every entry of path plus zipname under path and creates directory entries with
     * mkdirs. It prints the stack trace and returns false on any IOException, and returns true
     * otherwise.
     */
    private fun unpackZip(path: String, zipname: String): Boolean {
        val istr: InputStream
        val zis: ZipInputStream
        try {
            istr = FileInputStream(path + zipname)
            zis = ZipInputStream(BufferedInputStream(istr))
            var ze: ZipEntry

            // Copies in 1024-byte chunks; read returns -1 at the end of the current entry, not at
            // the end of the archive.
            val buffer = ByteArray(1024)
            var count: Int

            while (true) {
                ze = zis.nextEntry ?: break
                val filename = ze.name

                // Need to create directories if not exists, or
                // it will generate an Exception...
                if (ze.isDirectory) {
                    val fmd = File(path + filename)
                    fmd.mkdirs()
                    continue
                }

                val fout = FileOutputStream(path + filename)

                while (true) {
                    count = zis.read(buffer)
                    if (count != -1) {
                        fout.write(buffer, 0, count)
                    } else {
                        break
                    }
                }

                fout.close()
                zis.closeEntry()
            }

            zis.close()
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }

        return true
    }


}
