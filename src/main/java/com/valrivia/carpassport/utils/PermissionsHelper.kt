package com.valrivia.carpassport.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Asks for the app's permissions. Those marked startup are asked for at launch; the others (the
 * camera) by the screen that needs them. A lambda runs once every asked permission is granted.
 */
class PermissionsHelper {
    private val permissions = listOf(
        PermissionsDataList("camera", Manifest.permission.CAMERA, "Taking photos of the car and its documents", 102, false),
    )

    fun checkPermission(activity: Activity, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Runs lambda at once when every startup permission is granted; otherwise asks for the missing
     * ones, and the result comes back through onRequestPermissionsResult.
     */
    fun requestAppPermission(activity: Activity, lambda: () -> Unit) {
        val missing = permissions.filter { it.startup && !checkPermission(activity, it.permNativeName) }
        if (missing.isEmpty()) {
            lambda()
        } else {
            ActivityCompat.requestPermissions(activity, missing.map { it.permNativeName }.toTypedArray(), missing[0].permCode)
        }
    }

    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray, lambda: (() -> Unit)?) {
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            lambda?.invoke()
        }
    }
}
