/*
 * Shows the saved color palettes in a RecyclerView and handles creating, editing, copying,
 * renaming and deleting them through the shared workingPalette field and AppUtils storage. Editors
 * and generators are started through four launchers, and their results come back through
 * ActivityResultHandler, which calls handleSaveOrDelete or onEditorResultSaved. Changes made here
 * reload paletteList from AppUtils before touching it, save it back, and call refreshPaletteList.
 * That method sorts a copy by the stored sort mode and hands it to the adapter. onResume rebuilds
 * the adapter and layout manager every time, and while no action has been handled yet it starts
 * the activity matching the launch intent's action.
 */
package com.belriza.irodori

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ToolbarActivity
import app.normelin.SortModeSelectedListener
import app.normelin.DismissSheetAction
import app.palette.AppUtils
import app.palette.list.PaletteAdapter
import app.prefs.putBoolean
import app.sheets.ActionAdapter
import app.sheets.ClickCallbackAdapter
import app.sheets.EditNameSheet
import app.sheets.IntCallbackAdapter
import app.sheets.SortPalettesSheet
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.belriza.irodori.obj.ColorPalette
import com.belriza.irodori.obj.Palette
import common.extension.getScreenSize
import kotlin.math.roundToInt

/**
 * One class acts as listener for the drawer, the bottom navigation, palette item clicks, view
 * clicks and popup menus, and these all lead into onMenuItemSelected or the click handlers below.
 */
class MainActivity : ToolbarActivity(), NavigationView.OnNavigationItemSelectedListener, PaletteAdapter.ItemClickListener, View.OnClickListener, PopupMenu.OnMenuItemClickListener, BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * AndroidX requires launchers to be registered before the activity is started, which is why
     * they are field initializers. The number passed to ActivityResultHandler selects its branch,
     * and the image launcher (1) also serves camera launches, which are told apart by their
     * extras.
     */
    private val editPaletteLauncher = registerForActivityResult(StartActivityForResult(), ActivityResultHandler(0, this))
    private val imagePickerLauncher = registerForActivityResult(StartActivityForResult(), ActivityResultHandler(1, this))
    private val randomPaletteLauncher = registerForActivityResult(StartActivityForResult(), ActivityResultHandler(3, this))
    private val materialColorLauncher = registerForActivityResult(StartActivityForResult(), ActivityResultHandler(2, this))

    /**
     * These hold the night mode settings as seen in onCreate; onResume compares them with the
     * current values and recreates the activity when they differ.
     */
    private var cachedAutoNightMode = false
    private var cachedNightMode = false
    /**
     * Set once an intent action has launched its activity. onResume runs again after every return
     * from a launched activity, and this flag stops the action from being started a second time.
     */
    private var actionHandled = false

    /**
     * Holds palettes in stored order as loaded from AppUtils. startEditor and the delete and
     * rename paths use ColorPalette.index as a position in this list, not in the sorted adapter
     * list.
     */
    private lateinit var paletteList: ArrayList<ColorPalette>
    /**
     * Scratch palette shared by the editor, rename, copy, delete and undo paths; each path fills
     * it with copyFrom before use.
     */
    private val workingPalette = ColorPalette()

    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var adapter: PaletteAdapter

    /**
     * Backed by the activity's preferences, so the choice survives restarts, and every read goes
     * to preferences.
     */
    private var isLinearLayout: Boolean
        get() = getPreferences().getBoolean("is_linear_layout", false)
        set(value) = getPreferences().putBoolean("is_linear_layout", value)

    /**
     * Returns one of the SORT_MODE_* values, or SORT_MODE_DATE_DESC when nothing is stored.
     */
    fun getSortMode(): Int = getPreferences().getInt("palette_sort_mode", SORT_MODE_DATE_DESC)

    /**
     * Sorts the palettes, pushes them to the adapter, and shows either the list or the empty view.
     * Stored sort modes (1 to 4) are numbered differently from PaletteComparator's modes (0 to 3),
     * so each is mapped by name. For example, a stored 3 (SORT_MODE_DATE_ASC) becomes
     * MODE_DATE_ASC, which is 1. An unknown stored value falls back to newest first.
     */
    fun refreshPaletteList() {
        val list = when (getSortMode()) {
            SORT_MODE_NAME_ASC -> paletteList.sortedWith(PaletteComparator(MODE_NAME_ASC))
            SORT_MODE_NAME_DESC -> paletteList.sortedWith(PaletteComparator(MODE_NAME_DESC))
            SORT_MODE_DATE_ASC -> paletteList.sortedWith(PaletteComparator(MODE_DATE_ASC))
            SORT_MODE_DATE_DESC -> paletteList.sortedWith(PaletteComparator(MODE_DATE_DESC))
            else -> paletteList.sortedWith(PaletteComparator(MODE_DATE_DESC))
        }

        // The adapter gets this ArrayList copy, so paletteList itself keeps its stored order.
        val copiedList = ArrayList(list)

        adapter.updateList(copiedList)
        with(findViewById<RecyclerView>(R.id.paletteListView)) {
            visibility = if (copiedList.isNotEmpty())
                View.VISIBLE
            else
                View.GONE
        }
        with(findViewById<NestedScrollView>(R.id.noPaletteView)) {
            visibility = if (copiedList.isNotEmpty())
                View.GONE
            else
                View.VISIBLE
        }

        // This clear runs only after both visibility checks, which read the size of copiedList.
        copiedList.clear()
    }

    /**
     * Handles ids from the options menu, the drawer and the bottom navigation alike. It returns
     * true when it handles an id; otherwise it calls super and returns false.
     */
    override fun onMenuItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_generate_palette_from_material_color -> {
                materialColorLauncher.launch(
                    Intent(
                        this,
                        GenerateFromMaterialColorActivity::class.java,
                    )
                )
                return true
            }
            R.id.nav_generate_palette_from_random -> {
                randomPaletteLauncher.launch(
                    Intent(
                        this,
                        GenerateFromRandomActivity::class.java,
                    )
                )
                return true
            }
            R.id.nav_generate_palette_from_image -> {
                imagePickerLauncher.launch(
                    Intent(
                        this,
                        GenerateFromImageActivity::class.java,
                    )
                )
                return true
            }
            // The camera item uses the image launcher too, with needCapture set, so its result
            // arrives in ActivityResultHandler kind 1.
            R.id.nav_generate_palette_from_camera -> {
                imagePickerLauncher.launch(
                    Intent(
                        this,
                        GenerateFromImageActivity::class.java,
                    ).apply {
                        putExtra("needCapture", true)
                    }
                )
                return true
            }
            // Passing -1 makes startEditor open an empty new palette rather than an existing one.
            R.id.nav_add_palette -> {
                startEditor(-1)
                return true
            }
            R.id.nav_settings -> {
                startActivity(
                    Intent(this, SettingsActivity::class.java)
                )
                return true
            }
            R.id.nav_app_info -> {
                startActivity(
                    Intent(this, LicenseInfoActivity::class.java)
                )
                return true
            }
            // Opens a sort sheet preset with the current mode. SortModeSelectedListener receives
            // the sheet holder, this activity and this menu item.
            R.id.action_sort -> {
                SortPalettesSheet.SheetHolder(this).apply {
                    sheet.sortMode = getSortMode()
                    sheet.cancelListener = ActionAdapter(DismissSheetAction(this))
                    sheet.sortListener = IntCallbackAdapter(
                        SortModeSelectedListener(this, this@MainActivity, item)
                    )
                    sheet.show(activity.supportFragmentManager, sheet.tag)
                }
                return true
            }
            // Flips the stored layout and shows the icon of the other layout (the grid icon while
            // the list is shown). It then rebuilds the RecyclerView, which also reloads the
            // palettes.
            R.id.action_change_layout -> {
                isLinearLayout = !isLinearLayout
                item.icon = getDrawable(if (isLinearLayout)
                    R.drawable.hi_icon_layout_grid_inverse
                else
                    R.drawable.hi_icon_layout_list_inverse)
                setupRecyclerView()
                return true
            }
        }
        super.onMenuItemSelected(item)
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar(R.layout.activity_main, R.id.toolbar, false)
        title = resources.getString(R.string.title_activity_main)

        MobileAds.initialize(applicationContext)

        findViewById<AdView>(R.id.main_ad_view).loadAd(AdRequest.Builder().build())

        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)

        cachedAutoNightMode = isAutoNightMode()
        cachedNightMode = isNightMode()

        // Widths of 720 or more take the tablet path, which has no drawer toggle. Narrower screens
        // get a toggle bound to the toolbar and the drawer layout. The same 720 test appears in
        // setupRecyclerView and onNavigationItemSelected, so all three need to change together.
        val isTabletMode = getScreenSize(this).width >= 720
        if (isTabletMode) {
            findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)
        } else {
            val drawerToggle = ActionBarDrawerToggle(
                this,
                findViewById(R.id.drawer_layout),
                toolbar,
                R.string.nav_drawer_open,
                R.string.nav_drawer_close
            )
            findViewById<DrawerLayout>(R.id.drawer_layout)?.addDrawerListener(drawerToggle)
            drawerToggle.syncState()
        }

        // The floating button opens the editor for a new palette, the same as nav_add_palette.
        with(findViewById<FloatingActionButton>(R.id.fab)) {
            setOnClickListener {
                startEditor(-1)
            }
        }

        val navView: BottomNavigationView = findViewById(R.id.bottom_nav)
        navView.setOnNavigationItemSelectedListener(this)
    }

    /**
     * The sort icon follows the stored mode, and unknown values show the newest-first icon to
     * match refreshPaletteList's fallback. The layout icon follows the same rule as
     * action_change_layout.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)

        val sortMenu = menu.findItem(R.id.action_sort)
        sortMenu.icon = getDrawable(when (getSortMode()) {
            SORT_MODE_NAME_ASC -> {
                R.drawable.hi_icon_sort_name_asc_inverse
            }
            SORT_MODE_NAME_DESC -> {
                R.drawable.hi_icon_sort_name_desc_inverse
            }
            SORT_MODE_DATE_ASC -> {
                R.drawable.hi_icon_sort_date_asc_inverse
            }
            SORT_MODE_DATE_DESC -> {
                R.drawable.hi_icon_sort_date_desc_inverse
            }
            else -> R.drawable.hi_icon_sort_date_desc_inverse
        })

        val layoutMenu = menu.findItem(R.id.action_change_layout)
        layoutMenu.icon = getDrawable(if (isLinearLayout)
            R.drawable.hi_icon_layout_grid_inverse
        else
            R.drawable.hi_icon_layout_list_inverse)
        return true
    }

    /**
     * Toolbar items reuse onMenuItemSelected, and only items it leaves unhandled reach the
     * framework's handler.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (onMenuItemSelected(item))
            return true

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Recreating rebuilds the activity so the theme follows a night mode change made while
        // this activity was in the background.
        if (isAutoNightMode() != cachedAutoNightMode
            || isNightMode() != cachedNightMode
        ) {
            recreate()
        }

        // Each branch launches the matching editor or generator and adds a flag extra.
        // ActivityResultHandler reads that flag to finish this activity when the child returns
        // RESULT_CANCELED. The share branch's flag, isActionSent, is read by onEditorResultSaved
        // instead.
        if (!actionHandled) {
            intent.action?.let {
                when (it) {
                    // For shared content, the EXTRA_STREAM parcelable from the incoming intent is
                    // passed on under "imagePath".
                    Intent.ACTION_SEND -> {
                        actionHandled = true
                        imagePickerLauncher.launch(
                            Intent(
                                this,
                                GenerateFromImageActivity::class.java,
                            ).apply {
                                putExtras(
                                    Bundle().apply {
                                        putBoolean("isActionSent", true)
                                        putParcelable(
                                            "imagePath",
                                            intent.extras?.getParcelable(
                                                Intent.EXTRA_STREAM
                                            )
                                        )
                                    }
                                )
                            }
                        )
                    }
                    // Opens the editor with a blank new palette, marked so that closing it also
                    // closes this activity.
                    EDIT_PALETTE_ACTION -> {
                        actionHandled = true
                        startEditor(
                            -1,
                            "",
                            Palette(),
                            Bundle().apply {
                                putBoolean("isActionEditPalette", true)
                            }
                        )
                    }
                    GENERATE_FROM_IMAGE_ACTION -> {
                        actionHandled = true
                        imagePickerLauncher.launch(
                            Intent(
                                this,
                                GenerateFromImageActivity::class.java,
                            ).apply {
                                putExtras(
                                    Bundle().apply {
                                        putBoolean("isActionGenerateFromImage", true)

                                    }
                                )
                            }
                        )
                    }
                    // needCapture is set as it is for the drawer's camera item, and the added flag
                    // lets ActivityResultHandler finish this activity afterwards.
                    GENERATE_FROM_CAMERA_ACTION -> {
                        actionHandled = true
                        imagePickerLauncher.launch(
                            Intent(
                                this,
                                GenerateFromImageActivity::class.java,
                            ).apply {
                                putExtra("needCapture", true)
                                putExtras(
                                    Bundle().apply {
                                        putBoolean("isActionGenerateFromCamera", true)

                                    }
                                )
                            }
                        )
                    }
                    GENERATE_FROM_RANDOM_ACTION -> {
                        actionHandled = true
                        randomPaletteLauncher.launch(
                            Intent(
                                this,
                                GenerateFromRandomActivity::class.java,
                            ).apply {
                                putExtras(
                                    Bundle().apply {
                                        putBoolean("isActionGenerateFromRandom", true)

                                    }
                                )
                            }
                        )
                    }
                    GENERATE_FROM_MATERIAL_COLOR_ACTION -> {
                        actionHandled = true
                        materialColorLauncher.launch(
                            Intent(
                                this,
                                GenerateFromMaterialColorActivity::class.java,
                            ).apply {
                                putExtras(
                                    Bundle().apply {
                                        putBoolean("isActionGenerateFromMaterialColor", true)
                                    }
                                )
                            }
                        )
                    }
                }
            }
        }

        // Runs on every resume so that palettes changed in other activities appear; it builds a
        // new adapter each time.
        setupRecyclerView()
    }

    /**
     * Back closes an open drawer first. The activity handles back itself only when no drawer is
     * open or the layout has no drawer, since the null-safe calls and the == true check cover a
     * missing DrawerLayout.
     */
    override fun onBackPressed() {
        when {
            findViewById<DrawerLayout>(R.id.drawer_layout)
                ?.isDrawerOpen(GravityCompat.START) == true -> findViewById<DrawerLayout>(R.id.drawer_layout)?.closeDrawer(
                GravityCompat.START
            )
            else -> super.onBackPressed()
        }
    }

    /**
     * Builds a fresh adapter and grid for the current layout choice, then loads the palettes from
     * storage. The span count is the usable width divided by 480 for the list style (view type 1)
     * or by 240 for the grid (view type 0), then rounded. At width 1080 with no rail, 1080/240 =
     * 4.5 rounds to 5 columns and 1080/480 = 2.25 rounds to 2. At 720 or wider, 280 is subtracted
     * first, so 1280 gives 1000/240 ≈ 4.17, which is 4 columns.
     */
    private fun setupRecyclerView() {
        val display = getScreenSize(this)
        val navRailWidth = if (display.width >= 720)
            280
        else 0

        if (isLinearLayout) {
            adapter = PaletteAdapter(
                this,
                arrayListOf(),
                1,
                this
            )
            layoutManager = GridLayoutManager(
                this,
                ((display.width - navRailWidth).toFloat() / 480).roundToInt()
            )
        } else {
            adapter = PaletteAdapter(
                this,
                arrayListOf(),
                0,
                this
            )
            layoutManager = GridLayoutManager(
                this,
                ((display.width - navRailWidth).toFloat() / 240).roundToInt()
            )
        }

        adapter.itemClickListener = this

        with(findViewById<RecyclerView>(R.id.paletteListView)) {
            setHasFixedSize(false)
            layoutManager = this@MainActivity.layoutManager
            adapter = this@MainActivity.adapter
        }

        // Loading here rather than in onCreate means every rebuild re-reads storage.
        paletteList = AppUtils.loadColorPalettes()
        refreshPaletteList()
    }

    /**
     * The adapter position comes from the view's tag, not from position. The item's own index then
     * points into paletteList for the editor.
     */
    override fun onItemClick(view: View, position: Int) {
        startEditor(adapter.getItem(view.tag as Int).index)
    }

    /**
     * Handles the per-item buttons, each of which carries its adapter position in the view's tag.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.changeNameMenu -> {
                workingPalette.copyFrom(adapter.getItem(view.tag as Int))
                showRenameDialog(workingPalette)
            }
            R.id.copyAndEditMenu -> {
                workingPalette.copyFrom(adapter.getItem(view.tag as Int))
                // A copy starts as a new palette (-1), prefilled with the source's name and
                // colors.
                startEditor(-1, workingPalette.name, workingPalette.palette)
            }
            R.id.paletteContextMenu -> {
                // Every popup item gets the clicked view as its actionView, so onMenuItemClick can
                // read the same tag back.
                PopupMenu(appContext, view).apply {
                    menuInflater.inflate(R.menu.main_context, menu)
                    (0 until menu.size()).forEach {
                        menu.getItem(it).actionView = view
                    }
                    setOnMenuItemClickListener(this@MainActivity)
                    show()
                }
            }
        }
    }

    /**
     * Fills workingPalette with the defaults, or with a copy of paletteList[index] when index is
     * not -1, then launches the editor with it. Any index other than -1 must be a valid position
     * in paletteList. intentBundle is merged into the launch intent, as onResume does for
     * isActionEditPalette.
     */
    private fun startEditor(
        index: Int,
        defName: String = "",
        defPalette: Palette = Palette(),
        intentBundle: Bundle? = null
    ) {
        workingPalette.copyFrom(
            ColorPalette(
                index,
                "",
                defName,
                defPalette,
            )
        )
        if (index != -1) {
            workingPalette.copyFrom(
                paletteList[index].copy()
            )
            // Set after copyFrom so that the editor receives this list position whatever index the
            // copied palette held.
            workingPalette.index = index
        }

        editPaletteLauncher.launch(
            workingPalette.buildIntent(appContext, EditPaletteActivity::class.java).apply {
                intentBundle?.let { putExtras(it) }
            }
        )
    }

    /**
     * Drawer and bottom navigation items run the same actions as the menu. The drawer is closed
     * afterwards only on narrow screens, where a drawer is in use, and the method always returns
     * true so NavigationView shows the item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        onMenuItemSelected(item)

        val isTabletMode = getScreenSize(this).width >= 720

        if (!isTabletMode)
            findViewById<DrawerLayout>(R.id.drawer_layout)?.closeDrawer(GravityCompat.START)

        return true
    }

    /**
     * Reads the adapter position from the actionView set in onClick. A palette whose index is -1
     * is ignored and the click is reported as unhandled.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        workingPalette.copyFrom(adapter.getItem((item.actionView.tag as Int)))

        if (workingPalette.index == -1)
            return false

        when (item.itemId) {
            R.id.action_edit_palette -> {
                startEditor(workingPalette.index)
                return true
            }
            R.id.action_copy_and_edit_palette -> {
                startEditor(
                    -1,
                    workingPalette.name,
                    workingPalette.palette
                )
                return true
            }
            R.id.action_change_name -> {
                showRenameDialog(workingPalette)
                return true
            }
            // Removes the palette from a freshly loaded list at its stored index and saves. It
            // then reloads once more before refreshing and offering undo.
            R.id.action_delete_palette -> {
                paletteList = AppUtils.loadColorPalettes()
                paletteList.removeAt(workingPalette.index)
                AppUtils.saveColorPalettes(paletteList)
                paletteList = AppUtils.loadColorPalettes()
                refreshPaletteList()
                showRecoverSnackbar(workingPalette)
                return true
            }
        }
        return false
    }

    /**
     * ActivityResultHandler calls this for canceled results with data. It reloads and redraws the
     * list, and finishes this activity when the data carries isActionSent, the flag used by the
     * share path in onResume.
     */
    fun onEditorResultSaved(intent: Intent) {
        paletteList = AppUtils.loadColorPalettes()
        refreshPaletteList()

        if (intent.getBooleanExtra("isActionSent", false)) {
            finish()
        }
    }

    /**
     * Opens a name sheet for palette. While validation fails the sheet stays open and an
     * AlertDialog shows the error's title and message. On success the name is written into a
     * freshly loaded list at palette.index and saved, then the list is redrawn and the sheet
     * dismissed.
     */
    private fun showRenameDialog(palette: ColorPalette) {
        EditNameSheet.EditNameSheetHolder(this).also {
            it.sheet.paletteName = palette.name
            it.sheet.palette = palette.palette
            it.sheet.renameListener = ClickCallbackAdapter { name ->
                val nameErrorDetail = AppUtils.validateName(this, name)
                if (nameErrorDetail != null) {
                    AlertDialog.Builder(this)
                        .apply {
                            setTitle(nameErrorDetail.title)
                            setMessage(nameErrorDetail.message)
                            setPositiveButton(nameErrorDetail.positiveText, null)
                        }
                        .create()
                        .show()
                } else {
                    paletteList = AppUtils.loadColorPalettes()
                    paletteList[palette.index].name = name
                    AppUtils.saveColorPalettes(paletteList)
                    refreshPaletteList()
                    AppUtils.showSnackbar(
                        findViewById(R.id.activity_root_view),
                        resources.getString(R.string.snackbar_item_rename_succeed)
                    )
                    it.sheet.dismiss()
                }
            }
            it.sheet.show(it.activity.supportFragmentManager, it.sheet.tag)
        }
    }

    /**
     * Undo re-inserts palette at its old index. palette.index must lie between 0 and the current
     * list size, or ArrayList.add throws.
     */
    private fun showRecoverSnackbar(palette: ColorPalette) {
        AppUtils.showSnackbarWithAction(
            findViewById(R.id.activity_root_view),
            resources.getString(R.string.snackbar_recover_item_text),
            resources.getString(R.string.snackbar_recover_item_action)
        ) {
            // Reloading before the insert means it applies to the stored list rather than to the
            // in-memory copy.
            paletteList = AppUtils.loadColorPalettes()
            paletteList.add(palette.index, palette)
            AppUtils.saveColorPalettes(paletteList)
            refreshPaletteList()
            AppUtils.showSnackbar(
                findViewById(R.id.activity_root_view),
                resources.getString(R.string.snackbar_item_recovered)
            )
        }
    }

    companion object {
        const val defaultCode = 0

        // Values stored under "palette_sort_mode"
        const val SORT_MODE_NAME_ASC = 1
        const val SORT_MODE_NAME_DESC = 2
        const val SORT_MODE_DATE_ASC = 3
        const val SORT_MODE_DATE_DESC = 4

        /**
         * Custom intent actions matched in onResume, each of which opens one editor or generator.
         */
        private const val EDIT_PALETTE_ACTION = "com.belriza.irodori.action.EDIT_PALETTE"
        private const val GENERATE_FROM_IMAGE_ACTION = "com.belriza.irodori.action.GENERATE_FROM_IMAGE"
        private const val GENERATE_FROM_CAMERA_ACTION = "com.belriza.irodori.action.GENERATE_FROM_CAMERA"
        private const val GENERATE_FROM_RANDOM_ACTION = "com.belriza.irodori.action.GENERATE_FROM_RANDOM"
        private const val GENERATE_FROM_MATERIAL_COLOR_ACTION = "com.belriza.irodori.action.GENERATE_FROM_MATERIAL_COLOR"

        /**
         * Lives in the companion so ActivityResultHandler can call it with its host, and since it
         * sits inside the class it can still reach private members. It acts on the "action" extra:
         * "saved" reloads the list and scrolls to the first row, and "deleted" reloads and offers
         * undo. Any other value, or no value, does nothing.
         */
        fun handleSaveOrDelete(activity: MainActivity, intent: Intent) {
            with(activity) {
                when (intent.getStringExtra("action")) {
                    "saved" -> {
                        paletteList = AppUtils.loadColorPalettes()
                        refreshPaletteList()
                        findViewById<RecyclerView>(R.id.paletteListView).scrollToPosition(0)
                        AppUtils.showSnackbar(
                            findViewById(R.id.activity_root_view),
                            resources.getString(R.string.snackbar_item_saved_successfully)
                        )
                    }
                    "deleted" -> {
                        paletteList = AppUtils.loadColorPalettes()
                        refreshPaletteList()
                        // workingPalette is rebuilt from the result extras, so the undo reinserts
                        // it at whatever index those extras give.
                        workingPalette.setFromBundle(intent.extras)
                        showRecoverSnackbar(workingPalette)
                    }
                }
            }
        }
    }
}
