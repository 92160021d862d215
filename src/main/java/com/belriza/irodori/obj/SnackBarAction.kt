/*
 * Holds a snackbar action's label and an optional click listener.
 */
package com.belriza.irodori.obj

import android.view.View

data class SnackBarAction(var text: String = "", var listener: View.OnClickListener? = null)
