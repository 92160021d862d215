/*
 * Lets the user choose an image from the document picker or take one with the camera, pulls up to
 * 16 colors from it with AndroidX Palette, and saves the result as a named palette at the front of
 * the stored palette list. On the first resume the activity opens the picker or the camera. The
 * image URI each one returns goes through loadImageAndExtractPalette, whose callback fills
 * baseColors, chosenPalette, chosenPaletteIndex and the image preview. Tapping a color type opens
 * a selector over baseColors, which rewrites that type in both chosenPalette and currentPalette.
 * The selection state is written to the instance-state bundle and read back under the same keys.
 * The caller gets RESULT_OK with action "saved", or RESULT_CANCELED carrying the launch flags.
 */
package com.belriza.irodori

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.palette.graphics.Palette as GraphicsPalette

import app.normelin.PickedImagePaletteCallback
import app.normelin.CapturedImagePaletteCallback
import app.normelin.PaletteSelectorDialog
import app.base.ToolbarActivity
import app.palette.AppUtils
import app.palette.SwatchColorCollector

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.belriza.irodori.obj.ColorPalette
import com.belriza.irodori.obj.ColorType
import com.belriza.irodori.obj.Palette
import com.belriza.irodori.view.ColorPaletteView
import common.extension.formatCurrentDate
import common.time.DateFormats

import java.io.File
import java.io.FileOutputStream
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/**
 * Image-to-palette screen; its work is driven from onResume and the two activity-result launchers.
 */
class GenerateFromImageActivity : ToolbarActivity() {
    /**
     * Launch flags copied from the starting intent; they are echoed back in the cancel result so
     * the caller can tell which flow ended.
     */
    private var isActionSent = false
    private var isActionGenerateFromImage = false
    private var isActionGenerateFromCamera = false
    private var needCapture = false
    private var dialog: AlertDialog? = null
    /**
     * Created lazily by findCachedView, so it is null until the first lookup.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Looks the view up once with findViewById, then serves every later request for the same id
     * from the map.
     */
    private fun findCachedView(id: Int): View {
        // キャッシュがまだ作成されていなかった場合は作成する
        if (viewCache == null) viewCache = HashMap()

        // キャッシュに対象のビューが存在しない場合は作成して追加する
        val cache = viewCache!!
        if (cache[id] == null) {
            cache[id] = this.findViewById(id)
        }

        // キャッシュからビューを返す
        return cache[id]!!
    }
    /**
     * Colors extracted from the current image; null means no extraction has finished yet, and
     * onResume relies on that to detect the first load.
     */
    var baseColors: Array<Int>? = null
    private var chosenImagePath: Uri? = null
    var sourceBitmap: Bitmap? = null
    var chosenPalette: Palette? = null

    /**
     * Loaded when the activity is constructed; saving inserts into this list and writes the whole
     * list back.
     */
    private val palettes = AppUtils.loadColorPalettes()
    /**
     * The palette being edited and saved; its name, pubDate and palette are filled in before it is
     * stored.
     */
    private var currentPalette: ColorPalette = ColorPalette()
    /**
     * One entry per ColorType, each holding an index into baseColors, where -1 means no choice;
     * e.g. three types start as [-1, -1, -1].
     */
    var chosenPaletteIndex: Array<Int> =
        Array(ColorType.list().size) { -1 }
    /**
     * Persisted so that a recreated activity does not open the picker or camera again.
     */
    private var isInitialLaunch = true

    /**
     * Document-picker result; a non-OK result or a result without a data URI leaves chosenPath
     * untouched, so onResume then closes the screen.
     */
    private val openDocumentLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode != Activity.RESULT_OK) {
                return@registerForActivityResult
            }

            val resultData = result.data
            resultData?.data?.let {
                chosenImagePath = it
                loadImageAndExtractPalette(
                    it,
                    PickedImagePaletteCallback(this)
                )
            }
        }

    /**
     * Camera result; the bitmap arrives in the "data" extra of the returned intent rather than as
     * a URI.
     */
    private val captureLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode != Activity.RESULT_OK) {
                return@registerForActivityResult
            }

            val resultData = result.data
            var imageBitmap = resultData?.extras?.get("data") as Bitmap?
            imageBitmap?.let {
                // The bitmap is written as a JPEG at quality 100 into the cache dir, named by a
                // yyyyMMdd_HHmmss UTC timestamp, so a photo can follow the same URI-based loading
                // path as a picked image.
                val formatter = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss").withZone(ZoneOffset.UTC)
                val strDate = formatter.format(Instant.ofEpochMilli(System.currentTimeMillis()))
                val storageDir: File = appContext.cacheDir
                val selFilePath:String = storageDir.path + "/" + strDate
                val selFile = File(selFilePath)

                var fileOutputStream = FileOutputStream(selFile)
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                fileOutputStream.close()
                // Storing a file URI lets the photo survive recreation through the chosenImagePath
                // bundle entry.
                val imagePath :Uri = Uri.fromFile(selFile)
                chosenImagePath = imagePath
                loadImageAndExtractPalette(
                    imagePath,
                    CapturedImagePaletteCallback(this)
                )
            }
        }

    /**
     * Limits the picker to openable image documents of any image MIME type.
     */
    private fun openImagePicker() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        openDocumentLauncher.launch(intent)
    }

    /**
     * Starts the camera only if some activity can handle the capture intent.
     */
    private fun launchCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(packageManager) != null) {
            captureLauncher.launch(intent)
        } else {
            // With no camera app, returns isNoCameraApp, plus the camera flag when set, instead of
            // the flags built by this class's onBackPressed.
            val resultIntent = Intent()
            resultIntent.putExtra("isNoCameraApp", true)
            if (isActionGenerateFromCamera) resultIntent.putExtra(
                "isActionGenerateFromCamera",
                true
            )
            setResult(Activity.RESULT_CANCELED, resultIntent)
            // Calls the superclass directly, so the result set just above is not replaced by the
            // overriding onBackPressed.
            super.onBackPressed()
        }
    }

    /**
     * Decodes the URI into a bitmap, derives a display name, then hands both with the extracted
     * colors to callback; any failure shows a snackbar and the callback never runs.
     */
    private fun loadImageAndExtractPalette(
        path: Uri,
        callback: ((String, ArrayList<Int>, Bitmap) -> Unit)?,
    ) {
        var bitmap: Bitmap? = null
        var imageName: String? = null
        try {
            val resolver = contentResolver
            // Uses MediaStore.getBitmap below API 28 and ImageDecoder from API 28 on.
            bitmap = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                MediaStore.Images.Media.getBitmap(resolver, path)
            } else {
                val original: Bitmap? =
                    ImageDecoder.decodeBitmap(ImageDecoder.createSource(resolver, path))
                // ImageDecoder can return a hardware bitmap, so the image is copied into a mutable
                // ARGB_8888 one whose pixels can be read, and the decoded original is recycled.
                val copy = original?.copy(Bitmap.Config.ARGB_8888, true)
                original?.recycle()
                copy
            } ?: throw Exception("Invalid file type")

            // 画像名は URI の最後のセグメントから取り出し、20 文字までに切り詰める
            imageName = path.pathSegments.last().split(":".toRegex(), 2).last()
                .split("/".toRegex()).last().let {
                    // Counts code points rather than chars, so a surrogate pair is never split;
                    // e.g. a segment "primary:Pictures/flower.jpg" becomes "flower.jpg", and a
                    // 25-code-point name keeps only its first 20.
                    if (it.codePointCount(0, it.length) >= 20) {
                        it.substring(0, it.offsetByCodePoints(0, 20))
                    } else {
                        it
                    }
                }
        } catch (e: Exception) {
            // A decode or naming failure discards both results, which routes to the snackbar
            // below.
            bitmap = null
            imageName = null
        }

        val localImageName = imageName
        val localBitmap = bitmap
        if (localBitmap == null) {
            AppUtils.showSnackbar(
                findCachedView(R.id.activity_root_view) as ConstraintLayout,
                resources.getString(R.string.snackbar_failed_extract_palette)
            )
            return
        }

        // Adapts the three-argument callback to the single-argument form the collector takes,
        // capturing the name and bitmap.
        val paletteCallback: (ArrayList<Int>) -> Unit = {
            callback?.invoke(localImageName ?: "", it, localBitmap)
        }

        // Extraction is capped at 16 colors; SwatchColorCollector receives the generated Palette
        // and calls paletteCallback.
        val builder = GraphicsPalette.Builder(localBitmap)
        builder.maximumColorCount(16)
        builder.generate(SwatchColorCollector(paletteCallback))
    }

    /**
     * Back always cancels, but it passes the launch flags on to the caller.
     */
    override fun onBackPressed() {
        val resultIntent = Intent()
        if (isActionSent) resultIntent.putExtra("isActionSent", true)
        if (isActionGenerateFromImage) resultIntent.putExtra(
            "isActionGenerateFromImage",
            true
        )
        if (isActionGenerateFromCamera) resultIntent.putExtra(
            "isActionGenerateFromCamera",
            true
        )
        setResult(Activity.RESULT_CANCELED, resultIntent)
        super.onBackPressed()
    }

    /**
     * Wires the views and their click handlers; the image is loaded later, in onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupToolbar(R.layout.activity_generate_from_image, R.id.toolbar, true)

        (findCachedView(R.id.gf_image_ad_view) as AdView).loadAd(AdRequest.Builder().build())
        // Launch extras are read only on a fresh start; after recreation the same fields come from
        // onRestoreInstanceState.
        if (savedInstanceState == null) {
            isActionSent = intent.getBooleanExtra("isActionSent", false)
            isActionGenerateFromImage =
                intent.getBooleanExtra("isActionGenerateFromImage", false)
            isActionGenerateFromCamera =
                intent.getBooleanExtra("isActionGenerateFromCamera", false)
            val extra = intent.getParcelableExtra<Parcelable>("imagePath")
            // A passed-in image URI is taken only for the send action and only if it really is a
            // Uri.
            if (extra != null && extra is Uri && isActionSent) chosenImagePath = extra
            needCapture = intent.getBooleanExtra("needCapture", false)
        }
        if (needCapture) title = resources.getString(R.string.title_activity_generate_from_camera)
        (findCachedView(R.id.colorPaletteView) as ColorPaletteView).colorNameVisibility = true
        (findCachedView(R.id.colorPaletteView) as ColorPaletteView).onColorClickListener = (object :
            ColorPaletteView.OnColorClickListener {
            // Opens the selector for one color type over the extracted base colors, preselecting
            // the index stored for that type.
            override fun onColorClick(colorInt: Int, colorType: ColorType) {
                // Only one selector is kept open; an earlier one still showing is dismissed first.
                dialog?.let {
                    if (it.isShowing) {
                        it.dismiss()
                        dialog = null
                    }
                }
                val colors = baseColors
                if (colors == null) {
                    AppUtils.showSnackbar(
                        findCachedView(R.id.activity_root_view) as ConstraintLayout,
                        resources.getString(R.string.snackbar_failed_open_selector_dialog)
                    )
                    return
                }

                val paletteDialog = PaletteSelectorDialog(this@GenerateFromImageActivity)
                paletteDialog.palette = colors
                // A stored index outside the current baseColors, for example after re-extraction
                // gave fewer colors, is shown as no selection.
                val chosenIndex = chosenPaletteIndex[colorType.index()]
                paletteDialog.current =
                    if (chosenIndex >= 0 && paletteDialog.palette.size > chosenIndex) {
                        chosenIndex
                    } else {
                        -1
                    }
                paletteDialog.setTitle(R.string.title_dialog_choose_palette_color)
                paletteDialog.setPositiveButton(
                    R.string.text_ok
                ) { _, _ ->
                    // Nothing chosen, or a swatch beyond the extracted colors, leaves the slot as it is.
                    if (paletteDialog.current !in colors.indices) return@setPositiveButton
                    // The choice goes to three places: the index table, chosenPalette (the save
                    // precondition) and the displayed currentPalette.
                    chosenPaletteIndex[colorType.index()] = paletteDialog.current
                    chosenPalette!!.setColorByType(
                        colors[paletteDialog.current],
                        colorType
                    )
                    currentPalette.palette.setColorByType(
                        colors[paletteDialog.current],
                        colorType
                    )
                    // A null name keeps the title field and the palette name unchanged, and only
                    // redraws the palette view.
                    applyPalette(currentPalette.palette, null)
                }
                paletteDialog.setNegativeButton(
                    R.string.text_cancel
                ) { _, _ -> }
                // Both cancel and dismiss clear the reference, so the next tap does not try to
                // dismiss a closed dialog.
                paletteDialog.setOnCancelListener {
                    dialog = null
                }
                paletteDialog.setOnDismissListener {
                    dialog = null
                }

                dialog = paletteDialog.show()
            }
        })

        // Tapping the image picks again in the same mode the screen was opened in.
        findCachedView(R.id.targetImage).setOnClickListener {
            if (needCapture) launchCamera() else openImagePicker()
        }

        (findCachedView(R.id.saveColorPalette) as MaterialButton).setOnClickListener {
            // Name validation comes first; a non-null result describes the error and blocks
            // saving.
            val errorInfo = AppUtils.validateName(
                this,
                (findCachedView(R.id.paletteTitle) as TextInputEditText).text.toString()
            )
            if (errorInfo != null) {
                val errorDialog = AlertDialog.Builder(this)
                errorDialog.setTitle(errorInfo.title)
                errorDialog.setMessage(errorInfo.message)
                errorDialog.setPositiveButton(errorInfo.positiveText, null)
                errorDialog.show()
                return@setOnClickListener
            }

            // Saving needs a palette, which exists only after a successful extraction or a
            // restore.
            if (chosenPalette == null) {
                AppUtils.showSnackbar(
                    findCachedView(R.id.activity_root_view) as ConstraintLayout,
                    resources.getString(R.string.snackbar_failed_extract_palette)
                )
                return@setOnClickListener
            }

            currentPalette.name =
                (findCachedView(R.id.paletteTitle) as TextInputEditText).text.toString()
            currentPalette.pubDate = formatCurrentDate(DateFormats.DEFAULT)
            // Inserting at index 0 keeps the newest palette first in the stored list.
            palettes.add(0, currentPalette)
            AppUtils.saveColorPalettes(palettes)

            val resultIntent = Intent()
            // The "saved" action with RESULT_OK is how the caller tells a save from any cancel
            // path.
            resultIntent.putExtra("action", "saved")
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }
    }

    /**
     * Toolbar Up cancels with an empty intent, unlike back, so no launch flags are returned.
     */
    override fun onMenuItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                setResult(Activity.RESULT_CANCELED, Intent())
                finish()
                true
            }
            else -> {
                super.onMenuItemSelected(item)
                // Other items go to the superclass, but this method still reports them as
                // unhandled.
                false
            }
        }
    }

    /**
     * A null palette changes nothing; a non-null imageName also replaces the palette name and the
     * title field.
     */
    fun applyPalette(
        palette: Palette?,
        imageName: String?,
    ) {
        palette?.let {
            currentPalette.palette = it
            if (imageName != null) currentPalette.name = imageName
            (findCachedView(R.id.colorPaletteView) as ColorPaletteView).setPalette(
                palette
            )
            if (imageName != null) {
                (findCachedView(R.id.paletteTitle) as TextInputEditText).setText(imageName)
            }
        }
    }

    /**
     * Reads back the keys written by onSaveInstanceState; missing index data falls back to all -1.
     */
    override fun onRestoreInstanceState(savedState: Bundle) {
        super.onRestoreInstanceState(savedState)

        currentPalette.setFromBundle(savedState)

        // The "basePalettes" key holds baseColors, and a non-null value here makes the next
        // onResume skip resetting the user's choices.
        baseColors = savedState.getIntArray("basePalettes")?.toTypedArray()

        chosenImagePath = savedState.getParcelable("chosenImagePath")

        val chosenPaletteStr = savedState.getString("chosenPalette")
        chosenPalette = if (chosenPaletteStr == null) {
            null
        } else {
            Palette.deserialize(chosenPaletteStr)
        }

        chosenPaletteIndex = savedState.getIntArray("chosenPaletteIndex")?.toTypedArray()
            ?: Array(ColorType.list().size) { -1 }

        isActionSent = savedState.getBoolean("isActionSent")
        isActionGenerateFromImage = savedState.getBoolean("isActionGenerateFromImage")
        isActionGenerateFromCamera = savedState.getBoolean("isActionGenerateFromCamera")
        // A missing key counts as the first launch.
        isInitialLaunch = savedState.getBoolean("isInitialLaunch", true)
        needCapture = savedState.getBoolean("needCapture", false)
    }

    /**
     * Each resume either starts the first pick, closes the screen, or re-extracts colors from the
     * chosen image.
     */
    override fun onResume() {
        super.onResume()

        // Example: on first launch the picker opens and isInitialLaunch becomes false; if the user
        // cancels, the path stays null and the next resume takes the back route with a cancel
        // result.
        if (chosenImagePath == null) {
            if (isInitialLaunch) {
                isInitialLaunch = false
                if (needCapture) {
                    launchCamera()
                } else {
                    openImagePicker()
                }
            } else {
                onBackPressed()
            }
            return
        }

        // Read before the asynchronous extraction starts. After recreation baseColors is
        // restored, so re-extraction refreshes the preview and base colors but keeps the user's
        // per-type choices.
        val isFirstLoad = (baseColors == null)
        // The path is non-null here because the null case returned above.
        loadImageAndExtractPalette(chosenImagePath!!) { imageName: String, colors: ArrayList<Int>, image: Bitmap ->
            sourceBitmap = image
            baseColors = colors.toTypedArray()
            // On first load type i maps to extracted color i, e.g. indices [0, 1, 2], and two
            // separate Palette objects are built so that chosenPalette and the displayed palette
            // do not share state.
            if (isFirstLoad) {
                for (i in chosenPaletteIndex.indices) {
                    chosenPaletteIndex[i] = i
                }
                chosenPalette = Palette().apply { setColors(colors) }
                applyPalette(Palette().apply { setColors(colors) }, imageName)
            }
            // Runs on every extraction, so the preview is redrawn after recreation even when the
            // choices are kept.
            updateImagePreview(this, sourceBitmap)
        }
    }

    companion object {
        const val DEFAULT_REQUEST_CODE = 0

        /**
         * A null bitmap leaves the image and the instructions as they are but turns palette
         * editing off; a bitmap shows it, hides the notes and enables editing.
         */
        fun updateImagePreview(
            activity: GenerateFromImageActivity,
            bitmap: Bitmap?,
        ) {
            if (bitmap != null) {
                (activity.findCachedView(R.id.targetImage) as ImageView).setImageBitmap(
                    bitmap
                )
                (activity.findCachedView(R.id.notesForChoose) as TextView).visibility = View.GONE
            }

            val isPaletteExists = (bitmap != null)
            (activity.findCachedView(R.id.colorPaletteView) as ColorPaletteView).editable =
                isPaletteExists
        }
    }

    /**
     * Writes all selection state under the keys that onRestoreInstanceState reads, so both sides
     * must change together.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        currentPalette.setToBundle(outState)

        // A null baseColors is stored as a null array, which restores as null and triggers a
        // first-load reset on the next resume.
        outState.putIntArray("basePalettes", baseColors?.toIntArray())

        outState.putParcelable("chosenImagePath", chosenImagePath)

        outState.putString("chosenPalette", chosenPalette?.serialize())

        outState.putIntArray("chosenPaletteIndex", chosenPaletteIndex.toIntArray())

        outState.putBoolean("isActionSent", isActionSent)
        outState.putBoolean("isActionGenerateFromImage", isActionGenerateFromImage)
        outState.putBoolean("isActionGenerateFromCamera", isActionGenerateFromCamera)
        outState.putBoolean("isInitialLaunch", isInitialLaunch)
        outState.putBoolean("needCapture", needCapture)
    }
}
