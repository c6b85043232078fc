/*
 * Launches the system camera as soon as it is created and pops itself off the navigation stack
 * when the result comes back. The selfie flag travels as a fragment argument.
 */
package com.syrino.android.views.fragments

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.navigation.FragmentNavigator

/**
 * Takes a photo with the system camera, then goes back.
 */
class CameraFragment : MBFragment() {
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The front camera extra is only a hint the camera app may ignore; the flag defaults to
        // false when the argument is missing.
        startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra("android.intent.extra.USE_FRONT_CAMERA", HackUtil.getArgumentSafe(this, "selfie", false)), REQUEST_CAPTURE)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any outcome, taken or cancelled, goes back; the returned data is not read.
        if (requestCode == REQUEST_CAPTURE) FragmentNavigator.handleBackPressed()
    }

    companion object {
        private const val REQUEST_CAPTURE = 1

        /**
         * A selfie session opens the front camera.
         */
        @JvmStatic
        fun createForSession(selfie: Boolean) = CameraFragment().also { HackUtil.attachFragmentArg(it, "selfie", selfie) }
    }
}
