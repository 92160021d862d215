package com.belriza.irodori.obj

import android.content.DialogInterface

// ============================================================================
// AlertDialog data obj
// ============================================================================
data class AlertDialogAction (
    var text: String = "",
    var listener: DialogInterface.OnClickListener? = null,
) {}
