/*
 * Runs a barcode-scanning screen that takes codes from three sources: a camera preview decoder, a
 * hardware scanner reached through UnifiedScanner, and a manual-input dialog. Every source wraps
 * the text in a one-item list and passes it to presenter.onQrCodeDetected. The presenter drives
 * the view back through the Contract.View setters and ends the screen through the Navigator, which
 * finishes with a cancelled or OK result. Lifecycle order matters: capability flags are set before
 * the camera button is configured, the presenter is attached in onStart and replaced on restore,
 * and the hardware reader is claimed on resume and released on pause.
 */
package ae.norvarix.erpmobile.presentation.main.qrscanner

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.domain.AccountStorage
import ae.norvarix.erpmobile.presentation.common.AuthListenerActivity
import ae.norvarix.erpmobile.presentation.common.PresenterManager
import ae.norvarix.erpmobile.presentation.common.annotion.ActionMenu
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.main.qrscanner.BarcodeScannerContract.View.CameraSearcherState
import ae.norvarix.erpmobile.presentation.main.qrscanner.BarcodeScannerContract.View.CameraSearcherState.NO_CODES_IN_SCOPE
import ae.norvarix.erpmobile.presentation.main.qrscanner.BarcodeScannerContract.View.CameraSearcherState.SEE_INVALID_CODE
import ae.norvarix.erpmobile.presentation.main.qrscanner.BarcodeScannerContract.View.CameraSearcherState.SEE_VALID_ALREADY_EXIST_CODE
import ae.norvarix.erpmobile.presentation.main.qrscanner.BarcodeScannerContract.View.CameraSearcherState.SEE_VALID_CODE
import ae.norvarix.erpmobile.presentation.util.keepPopMenuExpanded

import aero.norvarix.erp.scanner.BarcodeEvent
import aero.norvarix.erp.scanner.UnifiedScannerListener

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.media.AudioAttributes
import android.media.SoundPool
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.text.Html
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.zxing.BarcodeFormat
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory

import java.io.Serializable

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

import unnamed.DeviceApi
import unnamed.UnifiedScanner

/**
 * After finishing an appropriate intent of type [Activity.RESULT_OK] will be delivered
 * to [Activity.onActivityResult], containing the next serializable data:
 * - [EXTRA_QR_CODES] - `ArrayList<String>` - the list of scanned qr codes if any;
 */
@Layout(id = R.layout.activity_qr_scanner)
@ActionMenu(id = R.menu.menu_activity_qr_scanner)
class BarcodeScannerActivity :
    AuthListenerActivity(),
    UnifiedScannerListener,
    BarcodeScannerContract.View,
    EasyPermissions.PermissionCallbacks,
    EasyPermissions.RationaleCallbacks {

    companion object {
        /**
         * Use this key to pass an `ArrayList<String>()` of regex validation
         * expressions to the intent.
         */
        const val INTENT_KEY_VALIDATION_REGEX = "intent_key_validation_regex"

        /**
         * Use this key to pass a [Boolean] value to enable the device front camera for barcode scanning.
         */
        const val INTENT_KEY_USE_FRONT_CAMERA = "intent_key_use_front_camera"

        /**
         * Use this key to pass a [Boolean] value to tell us how much barcodes we do need to scan.
         *
         * To terminate a scanning process we reuse well-known flow: using [Activity.setResult]
         * for successful operation passing the extra [EXTRA_QR_CODES] and call [Activity.finish] method.
         */
        const val INTENT_KEY_SINGLE_SCAN = "intent_key_single_scan"

        /**
         * A collection of codes. Has a [Serializable]'able type of `ArrayList<String>`.
         */
        const val EXTRA_QR_CODES = "qr_codes"

        private const val RC_CAMERA_PERMISSION = 123
        private const val TAG = "BarcodeScannerActivity"
    }

    /**
     * Created in onCreate and swapped in onRestoreInstanceState for the saved instance when one
     * exists; every input path and menu action goes through this reference.
     */
    override lateinit var presenter: BarcodeScannerContract.Presenter

    /**
     * Stays null until createCameraSource runs with a camera present, so each barcodeView?.pause()
     * and resume() call does nothing on devices without a camera or before permission is granted.
     */
    private var barcodeView: DecoratedBarcodeView? = null
    /**
     * Set once in onCreate from DeviceApi and read by isCameraEnabled, configureFabCamera and
     * createCameraSource, so it must be assigned before any of them run.
     */
    private var isCameraFeatureAvailable = false

    private lateinit var mSoundPool: SoundPool
    /**
     * Holds the sample id returned by SoundPool.load. Loading is asynchronous, so a play call made
     * before loading completes produces no sound.
     */
    private var mSoundIdBeep = 0

    /**
     * Receives every frame the camera decodes, not just the first, because createCameraSource
     * starts it with decodeContinuous.
     */
    private val callback: BarcodeCallback = object : BarcodeCallback {

        override fun barcodeResult(result: BarcodeResult) {
            // Wraps the decoded text in a one-item list to match the hardware-scanner and
            // manual-input paths.
            presenter.onQrCodeDetected(arrayListOf(result.text))
        }

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {
            // we are not interested in this
        }
    }

    /**
     * Checks Barcode Reader readiness
     */
    private fun isBarcodeReaderAvailable(): Boolean {
        // Asks the shared UnifiedScanner singleton whether a hardware reader exists; used both to
        // gate the camera toggle button and in isCameraEnabled.
        return UnifiedScanner.getInstance().isSupported()
    }

    /**
     * The predicate of camera usage configuration
     */
    private fun isCameraEnabled(): Boolean {
        // The stored local setting only matters when both a camera and a hardware reader exist,
        // because the two early returns below decide the other cases.
        val hasLocallyEnabledCamera: Boolean = AccountStorage.getInstance().localSettings.cameraEnabled
        if (!isCameraFeatureAvailable) return false
        // Example: with a camera but no hardware reader the result is true whatever is stored;
        // with both, the stored cameraEnabled value decides; with no camera it is always false.
        if (!isBarcodeReaderAvailable()) return true
        return hasLocallyEnabledCamera
    }

    private fun initUI() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.colorMainBackground)

        findViewById<Toolbar>(R.id.toolbar)
            .setNavigationIcon(R.drawable.ic_close_white_24dp)

        setSupportActionBar(findViewById(R.id.toolbar))

        // Done and Enter-manually both route through this activity. Done goes straight to the
        // presenter, while manual entry first opens a dialog.
        findViewById<Button>(R.id.btnDone)
            .setOnClickListener {
                presenter.onDoneClicked()
            }

        findViewById<Button>(R.id.btnEnterManually)
            .setOnClickListener {
                openManualInput()
            }
    }

    private fun loadSoundPool() {
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        mSoundPool = SoundPool.Builder().setAudioAttributes(audioAttributes).build()
        // Priority 1 is the value SoundPool recommends for future compatibility; the returned id
        // is what notifyUserNewCodeDetectedByBeepSound plays.
        mSoundIdBeep = mSoundPool.load(this, /* id = */R.raw.beep_qr_code, 1)
    }

    /**
     * Back and the toolbar close icon both end up here, so leaving the screen always requires
     * confirmation; a positive answer hands the outcome to the presenter.
     */
    private fun askDismissScanningConfirmation() {
        AlertDialog.Builder(this)
            .setTitle("Cancel scanning")
            .setMessage("All scanned codes will be dismissed.\nProceed?")
            .setPositiveButton(android.R.string.yes) { dialog, _ ->
                dialog.dismiss()
                presenter.onDismissScanning()
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.cancel()
            }
            .create()
            .show()
    }

    /**
     * Called when the user finishes his input. Passes a collected information to the presenter.
     *
     * @param inputResult should be non-empty string
     */
    private fun onManualInputFinished(inputResult: String) {
        // Empty text is dropped so the presenter never receives an empty code; whitespace-only
        // text is not trimmed and still goes through.
        if (inputResult.isEmpty()) return
        presenter.onQrCodeDetected(arrayListOf(inputResult))
    }

    private fun openManualInput() {
        val dialogLayout = layoutInflater.inflate(R.layout.dialog_single_input, null)
        val input = dialogLayout.findViewById<EditText>(R.id.etInput)

        val inputDialog = AlertDialog.Builder(this)
            .setTitle("Manual input")
            .setView(dialogLayout)
            .setPositiveButton(android.R.string.yes) { dialog, _ ->
                dialog.dismiss()
                // Each closing path dismisses the dialog before passing the text on, so the
                // presenter's reaction happens with the dialog gone.
                onManualInputFinished(input.text.toString())
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.cancel()
            }
            .create()

        // Lets the keyboard's Done action submit the same way as the positive button; returning
        // true consumes the action, and other actions fall through to the default handling.
        input.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    inputDialog.dismiss()
                    onManualInputFinished(input.text.toString())
                    true
                }
                else -> false
            }
        }

        inputDialog.show()
        // Forces the soft keyboard to show so the user can type at once without tapping the field.
        inputDialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    /**
     * Bound in onCreateOptionsMenu; the presenter-facing setters below write to these, so calling
     * them before the menu exists throws an uninitialized-property error.
     */
    private lateinit var actionVibrate: MenuItem
    private lateinit var actionBeepSound: MenuItem

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val isMenuCreated = super.onCreateOptionsMenu(menu)
        actionVibrate = menu.findItem(R.id.action_vibrate).also {
            it.keepPopMenuExpanded(this)
        }
        actionBeepSound = menu.findItem(R.id.action_beep_sound).also {
            it.keepPopMenuExpanded(this)
        }
        // The menu items are assigned first, so if the presenter applies the stored vibrate and
        // beep choices during this call, both lateinit fields are ready.
        presenter.onFirstCreate()
        return isMenuCreated
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_beep_sound -> {
                // The framework does not toggle checkable items itself, so the check mark is
                // flipped here and the new value is reported to the presenter.
                item.isChecked = !item.isChecked
                presenter.onActionBeepSoundOnQrDetectedCheckedChanged(item.isChecked)
                return false
            }
            R.id.action_vibrate -> {
                item.isChecked = !item.isChecked
                presenter.onActionVibrateOnQrDetectCheckedChanged(item.isChecked)
                return false
            }
            android.R.id.home -> {
                askDismissScanningConfirmation()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        askDismissScanningConfirmation()
    }

    private fun hasCameraPermission(): Boolean {
        return EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)
    }

    /**
     * Asks for storage as well as camera under one rationale. Because the request includes both,
     * initCamera is only re-invoked automatically when both are granted; partial grants are
     * handled in onPermissionsDenied.
     */
    private fun requestCameraPermission() {
        EasyPermissions.requestPermissions(
            this,
            getString(R.string.rationale_camera),
            RC_CAMERA_PERMISSION,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result lets EasyPermissions invoke the granted or denied callbacks below
        // and the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On return from the app-settings screen the preview is rebuilt without rechecking the
        // permission here.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            createCameraSource()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // do nothing
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // Scanning needs only the camera, so with it granted a denied storage permission still
        // starts the preview. If permanently denied, the system dialog will not show again, so the
        // user is sent to app settings. Otherwise denial ends scanning.
        if (hasCameraPermission()) {
            // Storage denied but camera granted: the preview starts anyway.
            createCameraSource()
        } else if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                .setRationale(getString(R.string.rationale_camera))
                .setNegativeButton("Cancel")
                .setPositiveButton("Grant")
                .build()
                .show()
        } else {
            presenter.onDismissScanning()
        }
    }

    override fun onRationaleAccepted(requestCode: Int) {
        // do nothing
    }

    override fun onRationaleDenied(requestCode: Int) {
        // Dismisses scanning
        // without leading the user to app permission settings adjustment
        presenter.onDismissScanning()
    }

    /**
     * EasyPermissions calls this again after a successful grant for RC_CAMERA_PERMISSION, and that
     * second call then takes the createCameraSource branch.
     */
    @AfterPermissionGranted(RC_CAMERA_PERMISSION)
    private fun initCamera() {
        if (hasCameraPermission()) {
            createCameraSource()
        } else {
            requestCameraPermission()
        }
    }

    /**
     * Must run after the scanner layout is added to flPreview, since R.id.barcode_scanner lives in
     * that inflated view; without a camera it leaves barcodeView null.
     */
    private fun createCameraSource() {
        if (isCameraFeatureAvailable) {
            barcodeView = findViewById(R.id.barcode_scanner)
            // Decoding is limited to these three formats; codes in any other format are never
            // reported by the callback.
            val formats: Collection<BarcodeFormat> = arrayListOf(
                BarcodeFormat.QR_CODE,
                BarcodeFormat.CODE_39,
                BarcodeFormat.CODE_128
            )

            barcodeView?.barcodeView?.decoderFactory = DefaultDecoderFactory(formats)
            // Applies any scanner settings carried by the launching intent before continuous
            // decoding starts.
            barcodeView?.initializeFromIntent(intent)
            barcodeView?.decodeContinuous(callback)
        }
    }

    fun createPresenter(): BarcodeScannerPresenter {
        return BarcodeScannerPresenter()
    }

    private val mNavigator = object : BarcodeScannerContract.Navigator {
        override fun navigateToAppPermissionsSettings() {
            val intent = Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // Opens this app's system details page, identified by a package URI built from the
                // running package name.
                data = Uri.parse("package:${this@BarcodeScannerActivity.packageName}")

                // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings page out of the back stack
                // and recents list once the user leaves it.
                flags = Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or
                        Intent.FLAG_ACTIVITY_NEW_TASK
            }
            startActivity(intent)
        }

        override fun cancelScanning() {
            // A cancelled result carries no data, so callers receive no EXTRA_QR_CODES in this
            // case.
            setResult(RESULT_CANCELED)
            finish()
        }

        override fun deliverScanningResult(codes: ArrayList<String>) {
            // ArrayList is Serializable, so the whole list is stored under EXTRA_QR_CODES as the
            // class comment promises.
            setResult(
                RESULT_OK,
                Intent().putExtra(EXTRA_QR_CODES, codes)
            )
            finish()
        }
    }

    override val navigator: BarcodeScannerContract.Navigator get() = mNavigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // determine device capabilities
        if (DeviceApi.getInstance().hasCamera()) {
            isCameraFeatureAvailable = true
        }
        if (isBarcodeReaderAvailable()) {
            configureBarcodeReader()
            configureFabCamera()
        }

        // The presenter exists before the intent extras are copied into it and before any UI
        // listener or scanner event can reach it.
        presenter = createPresenter()
        
        // handle intent startup data
        presenter.isLaunchedForScanSingleCode = intent.getBooleanExtra(INTENT_KEY_SINGLE_SCAN, false)
        presenter.isUseFrontCamera = intent.getBooleanExtra(INTENT_KEY_USE_FRONT_CAMERA, false)
        // A missing regex extra becomes an empty list, so selectProcessor always receives a
        // non-null list.
        presenter.setBarcodeProcessor(selectProcessor(
            intent.getStringArrayListExtra(INTENT_KEY_VALIDATION_REGEX) ?: arrayListOf()
        ))
        
        initUI()
        // Loaded here so that mSoundPool is initialized before any detection can ask for a beep.
        loadSoundPool()

        if (isCameraFeatureAvailable) {
            // Adds the scanner layout before initCamera, because createCameraSource looks up the
            // barcode view inside it; devices without a camera get a stub layout and no camera
            // setup.
            findViewById<FrameLayout>(R.id.flPreview).addView(layoutInflater.inflate(R.layout.scanner, null))
            initCamera()
        } else {
            findViewById<FrameLayout>(R.id.flPreview).addView(layoutInflater.inflate(R.layout.scanner_stub, null))
        }
    }

    private fun configureFabCamera() {
        val fabCamera = findViewById<FloatingActionButton>(R.id.floatingActionButtonCamera)
        // Repeats the capability checks, so the button stays hidden unless both a camera and a
        // hardware reader exist.
        if (!isCameraFeatureAvailable || !isBarcodeReaderAvailable()) return

        fabCamera.visibility = View.VISIBLE
        /* setup initial camera icon appearance */
        if (isCameraEnabled()) {
            fabCamera.setImageResource(R.drawable.ic_baseline_qr_code_scanner_24)
        } else {
            fabCamera.setImageResource(R.drawable.ic_photo_camera_white_24dp)
        }

        fabCamera.setOnClickListener {
            // The stored cameraEnabled value is the toggle's only state. Each tap reads it, flips
            // the preview and icon, and saves the opposite value, so the choice persists across
            // launches.
            when (isCameraEnabled()) {
                true -> {
                    fabCamera.setImageResource(R.drawable.ic_photo_camera_white_24dp)
                    barcodeView?.pause()

                    AccountStorage.getInstance()
                        .storeLocalSettings(
                            AccountStorage.getInstance().localSettings
                                .copy(cameraEnabled = false)
                        )
                }
                false -> {
                    fabCamera.setImageResource(R.drawable.ic_baseline_qr_code_scanner_24)
                    barcodeView?.resume()
                    AccountStorage.getInstance()
                        .storeLocalSettings(
                            AccountStorage.getInstance().localSettings
                                .copy(cameraEnabled = true)
                        )
                }
            }
        }
    }

    /**
     * Claims Barcode Reader appropriately
     */
    private fun configureBarcodeReader() {
        // Registers this activity as the UnifiedScannerListener so hardware scans arrive in
        // onBarcodeEvent.
        UnifiedScanner.getInstance().claim(this)
    }

    @SuppressLint("LogNotTimber")
    override fun onBarcodeEvent(event: BarcodeEvent?) {
        // Any barcode capture is received here
        Log.v(TAG, "onBarcodeEvent: ${event?.barcodeData}")
        // A null event is logged and otherwise ignored; a non-null one enters the same presenter
        // path as camera and manual codes.
        event?.run {
            presenter.onQrCodeDetected(arrayListOf(this.barcodeData))
        }
    }

    override fun onStart() {
        super.onStart()
        // Attaches on every start. When state is restored, onRestoreInstanceState then attaches
        // the replacement presenter as well.
        presenter.attachView(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the presenter so that a recreated activity can restore it with its collected codes
        // instead of starting empty.
        PresenterManager.getInstance().savePresenter(presenter, outState)
    }

    override fun onResume() {
        super.onResume()
        // The preview resumes only when permission is held and the camera is enabled, so a
        // user-disabled camera stays paused after returning to the screen.
        if (hasCameraPermission() && isCameraEnabled()) {
            barcodeView?.resume()
        }
        // Claiming on every resume pairs with the release in onPause, so the reader is held only
        // while this screen is in the foreground.
        UnifiedScanner.getInstance().claim(this)
    }

    override fun onPause() {
        // Releases the hardware reader and pauses the preview before the superclass pause runs.
        UnifiedScanner.getInstance().release(this@BarcodeScannerActivity)
        barcodeView?.pause()
        super.onPause()
    }

    override fun onDestroy() {
        // Frees the loaded beep sample. mSoundPool is always initialized by then because onCreate
        // loads it.
        mSoundPool.release()
        super.onDestroy()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        val presenter = PresenterManager.getInstance()
            .restorePresenter<BarcodeScannerContract.Presenter>(savedInstanceState)

        // A new presenter is made only when nothing was saved; a saved object of another type
        // throws. onStart has already run, so this view is attached here.
        this.presenter =
            presenter ?: createPresenter()
        this.presenter.attachView(this)
    }

    override fun setVibrateOnQrDetectEnabled(isChecked: Boolean) {
        actionVibrate.isChecked = isChecked
    }

    override fun setBeepSoundOnQrDetectEnabled(isChecked: Boolean) {
        actionBeepSound.isChecked = isChecked
    }

    override fun setButtonEnterCodeManuallyAccessible(isAccessible: Boolean) {
        findViewById<Button>(R.id.btnEnterManually)
            .visibility
    }

    override fun displayScannedBarcodesCount(scannedQrCodesCount: Int) {
        findViewById<TextView>(R.id.tvScanningProcessDisplay)
            .text = "You have scanned: $scannedQrCodesCount code(-s)"
    }

    override fun setButtonDoneEnabled(isEnabled: Boolean) {
        val doneButton = findViewById<Button>(R.id.btnDone)
        // Posting with a zero delay applies the change on the view's UI thread in a later
        // message-loop turn, whichever thread the presenter calls from.
        doneButton.postDelayed({ doneButton.isEnabled = isEnabled }, 0L)
    }

    override fun displayCameraSearcherState(currentState: CameraSearcherState) {
        // Html.fromHtml turns each appended <br/> into a newline, so a previous warning appears as
        // a newline-prefixed suffix. One such suffix is removed before the new state is drawn,
        // checking the already-scanned text first.
        if (findViewById<TextView>(R.id.tvScanningProcessDisplay).text.contains("\nTHIS CODE ALREADY SCANNED")) {
            findViewById<TextView>(R.id.tvScanningProcessDisplay).text =
                findViewById<TextView>(R.id.tvScanningProcessDisplay).text.toString().replace("\nTHIS CODE ALREADY SCANNED", "")
        } else if (findViewById<TextView>(R.id.tvScanningProcessDisplay).text.contains("\nINCORRECT CODE TYPE")) {
            findViewById<TextView>(R.id.tvScanningProcessDisplay).text =
                findViewById<TextView>(R.id.tvScanningProcessDisplay).text.toString().replace("\nINCORRECT CODE TYPE", "")
        }
        when (currentState) {
            SEE_VALID_CODE -> {
                // The frame color signals the state: green for a valid code, red for an invalid
                // one, white when no code is in view; an already-scanned code leaves the color
                // unchanged and only adds text.
                findViewById<ImageView>(R.id.ivQrScannerFrame).setColorFilter(Color.GREEN)
            }
            SEE_VALID_ALREADY_EXIST_CODE -> {
                // Appends a colored warning line after the current count text. The SPANNABLE
                // buffer keeps the font color from the parsed HTML.
                findViewById<TextView>(R.id.tvScanningProcessDisplay).setText(
                    Html.fromHtml(
                        findViewById<TextView>(R.id.tvScanningProcessDisplay).text
                            .toString() + "<br/><font color='#00E676'>THIS CODE ALREADY SCANNED</font>"
                    ), TextView.BufferType.SPANNABLE
                )
            }
            SEE_INVALID_CODE -> {
                findViewById<ImageView>(R.id.ivQrScannerFrame).setColorFilter(Color.RED)
                findViewById<TextView>(R.id.tvScanningProcessDisplay).setText(
                    Html.fromHtml(
                        findViewById<TextView>(R.id.tvScanningProcessDisplay).text
                            .toString() + "<br/><font color='#FF1744'>INCORRECT CODE TYPE</font>"
                    ), TextView.BufferType.SPANNABLE
                )
            }
            NO_CODES_IN_SCOPE -> {
                findViewById<ImageView>(R.id.ivQrScannerFrame).setColorFilter(Color.WHITE)
            }
        }
    }

    override fun notifyUserNewCodeDetectedByVibration() {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        if (vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 on, a 200 ms one-shot effect at the default strength is used; older
                // releases fall back to the millisecond overload.
                vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                vibrator.vibrate(200)
            }
        }
    }

    override fun notifyUserNewCodeDetectedByBeepSound() {
        // Plays the beep once (loop 0) on both channels. If the sample has not finished loading,
        // the call produces no sound.
        mSoundPool.play(mSoundIdBeep, 0.99f, 0.99f, 1, 0, 0.99f)
    }
}
