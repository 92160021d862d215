package com.belriza.irodori

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import org.robolectric.Shadows.shadowOf

/** Runs what the paused main looper has queued: clicks, dialogs, snackbars, layout. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The text of the snackbar the activity shows, if any. */
fun snackbarText(activity: Activity): String? =
    activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
