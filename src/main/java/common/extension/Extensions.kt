package common.extension

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Size
import androidx.appcompat.app.AlertDialog
import com.belriza.irodori.obj.AlertDialogAction
import common.time.DateFormats

fun formatCurrentDate(format: DateFormats): String = when (format) {
    DateFormats.DEFAULT -> (System.currentTimeMillis() / 1000).toString()
}

/**
 * The screen's width and height in dp.
 */
fun getScreenSize(activity: Activity): Size =
    activity.resources.configuration.let { Size(it.screenWidthDp, it.screenHeightDp) }

fun SharedPreferences.putString(key: String, value: String) {
    edit().putString(key, value).apply()
}

/**
 * The document's display name, or the last segment of its path where the provider gives none.
 */
fun getDisplayName(uri: Uri, context: Context): String =
    context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
        if (it.moveToFirst()) it.getString(0) else null
    } ?: uri.lastPathSegment ?: ""

/**
 * Shows an alert with the title and message, and a button for each action given.
 */
fun showAlertDialog(
    context: Context,
    title: String,
    message: String,
    positive: AlertDialogAction? = null,
    negative: AlertDialogAction? = null,
    neutral: AlertDialogAction? = null,
) {
    AlertDialog.Builder(context).apply {
        setTitle(title)
        setMessage(message)
        positive?.let { setPositiveButton(it.text, it.listener) }
        negative?.let { setNegativeButton(it.text, it.listener) }
        neutral?.let { setNeutralButton(it.text, it.listener) }
        show()
    }
}
