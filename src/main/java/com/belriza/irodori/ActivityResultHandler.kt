/*
 * Receives the results of the activities that MainActivity starts through its four registered
 * launchers. kind tells which launcher the callback serves: 0 for the editor, 1 for image and
 * camera, 2 for material color and 3 for random. In every kind, RESULT_OK with data goes to
 * MainActivity.handleSaveOrDelete. RESULT_CANCELED with data goes to host.onEditorResultSaved, and
 * the host then finishes if the data carries the flag that MainActivity's matching shortcut action
 * put in the launch intent. Other result codes and null data are ignored.
 */
package com.belriza.irodori

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.normelin.AppSettingsClickListener
import app.palette.AppUtils

/**
 * Every branch casts O to ActivityResult, so this callback fits only launchers registered with
 * StartActivityForResult.
 */
internal class ActivityResultHandler<O : Any>(
    private val kind: Int,
    private val host: MainActivity,
) : ActivityResultCallback<O> {
    override fun onActivityResult(o: O) {
        when (kind) {
            0 -> {

                val result = o as ActivityResult
                // On RESULT_OK the child reports a save or a delete in its data, and
                // handleSaveOrDelete reads the "action" extra to tell which.
                when (result.resultCode) {
                    Activity.RESULT_OK -> {
                        result.data?.let {
                            MainActivity.handleSaveOrDelete(host, it)
                        }
                    }

                    // A canceled result with data still reloads the list, because
                    // onEditorResultSaved reads storage again.
                    Activity.RESULT_CANCELED -> {
                        result.data?.let {
                            host.onEditorResultSaved(it)
                            // This flag comes from the EDIT_PALETTE shortcut in
                            // MainActivity.onResume, so closing that editor closes the host as
                            // well.
                            if (it.getBooleanExtra("isActionEditPalette", false)) {
                                host.finish()
                            }
                        }
                    }
                }
            }

            1 -> {
                o as ActivityResult

                when (o.resultCode) {
                    Activity.RESULT_OK -> {
                        o.data?.let {
                            MainActivity.handleSaveOrDelete(host, it)
                        }
                    }

                    Activity.RESULT_CANCELED -> {
                        o.data?.let { data ->
                            host.onEditorResultSaved(data)
                            // The two image flags are read independently. For a camera launch the
                            // second check also finishes the host, and isNoCameraApp is only
                            // looked at when the camera flag is absent.
                            if (data.getBooleanExtra("isActionGenerateFromImage", false)) {
                                host.finish()
                            }
                            if (data.getBooleanExtra("isActionGenerateFromCamera", false)) {
                                host.finish()
                            } else if (data.getBooleanExtra("isNoCameraApp", false)) {
                                // Shows a snackbar on the host's root view whose action button is
                                // handled by AppSettingsClickListener.
                                AppUtils.showSnackbarWithAction(
                                    host.findViewById(R.id.activity_root_view),
                                    host.resources.getString(R.string.snackbar_no_camera_app),
                                    host.resources.getString(R.string.snackbar_open_app_settings),
                                    AppSettingsClickListener(host)
                                )
                            }
                        }
                    }
                }
            }

            2 -> {
                val result = o as ActivityResult
                when (result.resultCode) {
                    Activity.RESULT_OK -> {
                        result.data?.let {
                            MainActivity.handleSaveOrDelete(host, it)
                        }
                    }

                    Activity.RESULT_CANCELED -> {
                        result.data?.let {
                            host.onEditorResultSaved(it)
                            if (it.getBooleanExtra("isActionGenerateFromMaterialColor", false)) {
                                host.finish()
                            }
                        }
                    }
                }
            }

            3 -> {
                val result = o as ActivityResult
                when (result.resultCode) {
                    Activity.RESULT_OK -> {
                        result.data?.let {
                            MainActivity.handleSaveOrDelete(host, it)
                        }
                    }

                    Activity.RESULT_CANCELED -> {
                        result.data?.let {
                            host.onEditorResultSaved(it)
                            if (it.getBooleanExtra("isActionGenerateFromRandom", false)) {
                                host.finish()
                            }
                        }
                    }
                }
            }

            else -> throw NullPointerException()
        }
    }
}
