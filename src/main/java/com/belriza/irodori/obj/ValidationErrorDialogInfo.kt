/*
 * Immutable holder for an error dialog's title, message and positive-button label.
 */
package com.belriza.irodori.obj

data class ValidationErrorDialogInfo(val title: String, val message: String, val positiveText: String)
