package app.normelin

import android.graphics.Bitmap
import com.belriza.irodori.GenerateFromImageActivity
import com.belriza.irodori.obj.Palette

/**
 * Takes the same inputs as PickedImagePaletteCallback and stores them on the activity in the same
 * order.
 */
class CapturedImagePaletteCallback(val activity: GenerateFromImageActivity) : (String, java.util.ArrayList<Int>, Bitmap) -> Unit {
    override operator fun invoke(
        imageName: String,
        colors: java.util.ArrayList<Int>,
        bitmap: Bitmap
    )
    {
        activity.sourceBitmap = bitmap
        // Copied into a new array, so baseColors is not tied to the incoming list.
        activity.baseColors = colors.toTypedArray<Int>()

        // Every entry points back to its own position
        activity.chosenPaletteIndex.indices.forEach { idx -> activity.chosenPaletteIndex[idx] = idx }

        activity.chosenPalette = Palette().apply { setColors(colors) }

        activity.applyPalette(Palette().apply { setColors(colors) }, imageName)
        // Reads activity.sourceBitmap, which was set at the start of this method.
        GenerateFromImageActivity.updateImagePreview(activity, activity.sourceBitmap)
    }
}
