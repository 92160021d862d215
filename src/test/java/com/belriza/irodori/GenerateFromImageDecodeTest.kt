/*
 * Exercises GenerateFromImageActivity on its three ways of getting an image: a gallery pick
 * returned to the activity, a camera capture returned as a bitmap extra, and an image handed in
 * through launch extras. Each test builds a 48×48 bitmap of three vertical colour bands and feeds
 * it in. It then waits with awaitExtraction and checks the palette title and the slots of the
 * ColorPaletteView. The helpers use the application context from AppUtils, so written files go to
 * its cache directory.
 */
package com.belriza.irodori

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import app.palette.AppUtils
import com.belriza.irodori.view.ColorPaletteView
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Decoding a picked, captured or shared image needs Robolectric's native graphics
 * (shared/ANDROID-BUILD.md); the images are colour blocks made here.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GenerateFromImageDecodeTest {
    /**
     * The three band colours; the picked and shared tests expect exactly this set back in the
     * first three palette slots.
     */
    private val blocks = listOf(Color.rgb(248, 0, 0), Color.rgb(0, 248, 0), Color.rgb(0, 0, 248))

    private fun blockBitmap(): Bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).apply {
        // Each column gets band x * 3 / 48 under integer division, so columns 0–15 use the first
        // colour, 16–31 the second and 32–47 the third; for x = 16, 16 * 3 / 48 = 1.
        for (x in 0 until width) for (y in 0 until height) setPixel(x, y, blocks[x * blocks.size / width])
    }

    private fun blockFile(name: String): Uri {
        val file = File(AppUtils.context.cacheDir, name)
        // PNG is lossless, so the decoded pixels keep the exact band colours that the set
        // comparisons later depend on.
        file.outputStream().use { blockBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    private fun start(intent: Intent = Intent()): GenerateFromImageActivity {
        // Setting the component makes even the default empty intent launch this activity.
        intent.setClass(AppUtils.context, GenerateFromImageActivity::class.java)
        return Robolectric.buildActivity(GenerateFromImageActivity::class.java, intent).setup().get()
    }

    private fun title(activity: GenerateFromImageActivity) =
        activity.findViewById<TextInputEditText>(R.id.paletteTitle).text.toString()

    private fun awaitExtraction(activity: GenerateFromImageActivity) {
        val end = System.currentTimeMillis() + 20_000
        // Extraction counts as done once the title field is filled. The loop gives up after 20
        // seconds, and the asserts below then report whether an image was shown and the choose
        // notes hidden.
        while (title(activity).isEmpty() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
        assertNotNull(activity.findViewById<ImageView>(R.id.targetImage).drawable)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.notesForChoose).visibility)
    }

    private fun slots(activity: GenerateFromImageActivity) =
        activity.findViewById<ColorPaletteView>(R.id.colorPaletteView).palette.run {
            listOf(primary, secondary, accent1, accent2, accent3)
        }

    @Test
    fun aPickedImageGivesItsColoursAndName() {
        val activity = start()
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
            Intent().setData(blockFile("colour_blocks_for_the_test.png")))
        awaitExtraction(activity)
        // The 30-character file name comes back cut to its first 20 characters.
        assertEquals("colour_blocks_for_th", title(activity))
        assertEquals(blocks.toSet(), slots(activity).take(3).toSet())
        // With only three distinct colours in the image, the two remaining slots stay white.
        assertEquals(listOf(Color.WHITE, Color.WHITE), slots(activity).drop(3))
    }

    @Test
    fun aCapturedImageIsKeptInTheCacheUnderItsTime() {
        val capture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Registering a handler for the capture action gives the activity a camera app to resolve
        // in the test environment.
        shadowOf(AppUtils.context.packageManager).addResolveInfoForIntent(capture, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "camera"; name = "Camera" }
        })
        val activity = start(Intent().putExtra("needCapture", true))
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.action)
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("data", blockBitmap()))
        awaitExtraction(activity)
        // The title is a time-shaped name of eight digits, an underscore and six digits, and a
        // file of that name must exist in the cache directory.
        assertTrue(title(activity), title(activity).matches(Regex("\\d{8}_\\d{6}")))
        assertTrue(File(activity.cacheDir, title(activity)).isFile)
        // Only checks that the three slots were filled, not their exact colours.
        assertTrue(slots(activity).take(3).all { it != Color.WHITE })
    }

    @Test
    fun aSharedImageIsExtractedWithoutThePicker() {
        val activity = start(Intent().putExtra("isActionSent", true).putExtra("imagePath", blockFile("shared.png")))
        // No activity is started for a result, so the shared image bypasses the picker; its short
        // name is kept whole, extension included.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        awaitExtraction(activity)
        assertEquals("shared.png", title(activity))
        assertEquals(blocks.toSet(), slots(activity).take(3).toSet())
    }
}
