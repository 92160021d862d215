package app.normelin

import android.graphics.Bitmap
import com.belriza.irodori.GenerateFromImageActivity
import com.belriza.irodori.obj.Palette

/**
 * Takes the image name, its extracted colors and the decoded bitmap, and loads them into the
 * activity.
 */
class PickedImagePaletteCallback(val activity: GenerateFromImageActivity) : (String, java.util.ArrayList<Int>, Bitmap) -> Unit {
    override operator fun invoke(
        imageName: String,
        colors: java.util.ArrayList<Int>,
        bitmap: Bitmap
    )
    {
        activity.sourceBitmap = bitmap
        // toTypedArray copies into a new array, so later changes to the incoming list leave
        // baseColors unchanged.
        activity.baseColors = colors.toTypedArray<Int>()

        // Every entry points back to its own position
        activity.chosenPaletteIndex.indices.forEach { idx -> activity.chosenPaletteIndex[idx] = idx }

        activity.chosenPalette = Palette().apply {
            setColors(colors)
        }

        activity.applyPalette(Palette().apply { setColors(colors) }, imageName)

        // Reads sourceBitmap from the activity, so it must run after the assignment above.
        GenerateFromImageActivity.updateImagePreview(activity, activity.sourceBitmap)
    }
}
