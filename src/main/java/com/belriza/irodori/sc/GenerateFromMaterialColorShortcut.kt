/*
 * Produces a shortcut definition that starts MainActivity with the generate-from-material-color
 * action. It returns the definition with its own icon and label as a RESULT_OK activity result,
 * then finishes without drawing any UI.
 */
package com.belriza.irodori.sc

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import com.belriza.irodori.MainActivity
import com.belriza.irodori.R

class GenerateFromMaterialColorShortcut : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val mainActivityIntent = Intent(applicationContext, MainActivity::class.java).apply {
            action = "com.belriza.irodori.action.GENERATE_FROM_MATERIAL_COLOR"
        }

        val generateFromMaterialColorShortcutIcon = Intent.ShortcutIconResource.fromContext(
            applicationContext,
            R.mipmap.ic_launcher_generate_from_material_color_with_icon
        )
        // The outer intent has no action or target; it only carries the three shortcut extras back
        // to the caller.
        val resultIntent = Intent().apply {
            putExtras(
                bundleOf(
                    Intent.EXTRA_SHORTCUT_INTENT to mainActivityIntent,
                    Intent.EXTRA_SHORTCUT_ICON_RESOURCE to generateFromMaterialColorShortcutIcon,
                    Intent.EXTRA_SHORTCUT_NAME to getString(R.string.shortcut_short_generate_from_material_color)
                )
            )
        }

        // Finishing here keeps the activity invisible, because it ends before any layout is set.
        setResult(RESULT_OK, resultIntent)
        finish()
    }
}
