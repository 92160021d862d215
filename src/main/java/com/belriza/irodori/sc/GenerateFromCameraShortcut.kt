/*
 * Returns a launcher shortcut definition as an activity result: an explicit MainActivity intent
 * carrying the generate-from-camera action, plus a dedicated icon and label, packed under the
 * legacy EXTRA_SHORTCUT_* keys.
 */
package com.belriza.irodori.sc

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import com.belriza.irodori.MainActivity
import com.belriza.irodori.R

class GenerateFromCameraShortcut : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The shortcut stores this explicit intent; only its action string sets it apart from the
        // intents built by the sibling shortcut activities.
        val mainActivityIntent = Intent(applicationContext, MainActivity::class.java).apply {
            action = "com.belriza.irodori.action.GENERATE_FROM_CAMERA"
        }

        val generateFromCameraIcon = Intent.ShortcutIconResource.fromContext(applicationContext, R.mipmap.ic_launcher_generate_from_camera_with_icon)
        val resultIntent = Intent().apply {
            putExtras(
                bundleOf(
                    Intent.EXTRA_SHORTCUT_INTENT to mainActivityIntent,
                    Intent.EXTRA_SHORTCUT_ICON_RESOURCE to generateFromCameraIcon,
                    Intent.EXTRA_SHORTCUT_NAME to getString(R.string.shortcut_short_generate_from_camera)
                )
            )
        }

        setResult(RESULT_OK, resultIntent)
        // It finishes straight after setting the result, so the activity never renders a layout.
        finish()
    }
}
