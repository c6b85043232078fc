/*
 * Checks a runtime permission on the main activity and answers at once when it is already granted.
 * Otherwise it stores the callback and requests the permission; the activity must forward the
 * answer to onRequestPermissionsResult.
 */
package com.syrino.android.presenters.permission

import android.Manifest
import android.content.pm.PackageManager
import com.syrino.android.contexts.MBApplication

/**
 * Asks for runtime permissions; the answer comes back to the callback.
 */
object DevicePermissionHandler {
    private const val REQUEST_CODE = 7
    private var pending: ((Boolean) -> Unit)? = null

    enum class Permission(val manifestName: String) {
        CAMERA(Manifest.permission.CAMERA)
    }

    @JvmStatic
    fun handlePermission(onResult: (Boolean) -> Unit, permission: Permission) {
        val activity = MBApplication.getMainActivity()
        if (activity.checkSelfPermission(permission.manifestName) == PackageManager.PERMISSION_GRANTED) {
            onResult(true)
        } else {
            // Only one callback is held, so a second request before the answer replaces it and the
            // earlier caller never hears back.
            pending = onResult
            activity.requestPermissions(arrayOf(permission.manifestName), REQUEST_CODE)
        }
    }

    /**
     * The main activity hands on the answer to a request.
     */
    @JvmStatic
    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) return
        // An empty result array, as after an interrupted request, counts as denied.
        pending?.invoke(grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED)
        pending = null
    }
}
