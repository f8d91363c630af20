package ae.norvarix.erpmobile.presentation.main.production.kitchen

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.data.api.model.content.AttachmentFile
import ae.norvarix.erpmobile.data.api.model.request.ProgressRequestBody
import ae.norvarix.erpmobile.domain.AccountStorage
import ae.norvarix.erpmobile.domain.Interactor
import ae.norvarix.erpmobile.domain.system.UploadCakeOrderFileInteractor
import ae.norvarix.erpmobile.presentation.common.AuthListenerActivity
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.main.qrscanner.BarcodeScannerActivity
import ae.norvarix.erpmobile.presentation.main.shipments.preview.AttachmentPreviewActivity
import ae.norvarix.erpmobile.presentation.util.ToastManager
import ae.norvarix.erpmobile.presentation.util.onCheckedChanged
import ae.norvarix.erpmobile.presentation.util.onProgressChanged
import ae.norvarix.erpmobile.presentation.widget.AttachmentView

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.os.Build
import android.os.Bundle
import android.transition.TransitionManager
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.google.android.material.button.MaterialButton

import io.fotoapparat.Fotoapparat
import io.fotoapparat.configuration.UpdateConfiguration
import io.fotoapparat.error.CameraErrorListener
import io.fotoapparat.exception.camera.CameraException
import io.fotoapparat.log.logcat
import io.fotoapparat.log.loggers
import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.parameter.Zoom
import io.fotoapparat.preview.Frame
import io.fotoapparat.preview.FrameProcessor
import io.fotoapparat.result.BitmapPhoto
import io.fotoapparat.result.WhenDoneListener
import io.fotoapparat.result.transformer.scaled
import io.fotoapparat.selector.back
import io.fotoapparat.selector.firstAvailable
import io.fotoapparat.selector.off
import io.fotoapparat.selector.torch
import io.fotoapparat.view.CameraView
import io.fotoapparat.view.FocusView

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

import kotlin.math.roundToInt

/**
 * Screen that first asks for an order code through a single QR scan. It then lets the user take
 * back-camera photos, each scaled, rotated, saved as a PNG in the cache and uploaded against that
 * order. Every photo appears as a thumbnail at the front of a horizontal strip, and an animated
 * counter shows how many views the strip holds.
 */
@Layout(id = R.layout.activity_production_photo_workflow)
class PhotoWorkflowActivity : AuthListenerActivity() {

    /**
     * Only read when a thumbnail built by setAwbAttachments is clicked, where it is passed to the
     * preview screen, so it must be assigned before then; reading an unassigned lateinit throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAwbAttachments: ArrayList<AttachmentFile>

    /**
     * Uploads started but not yet answered. uploadOrderPhotoAttachment raises it before each
     * request and lowers it on success or failure; onBackPressed asks for confirmation while it is
     * above zero.
     */
    private var nowUploadingFilesCount = 0

    companion object {
        const val EXTRA_AWB = "awtra_awb"

        private const val RC_PICK_FROM_MEDIA = 11
        /**
         * Request code for the scanner started in navigateToQrScanner, matched again in
         * onActivityResult.
         */
        private const val RC_SINGLE_SCAN = 12

        private const val LOG_TAG = "AtrL:AttachPhotosToAwbActivity"
    }

    /**
     * Built in onCreate before onStart can run, so start and stop in onStart and onStop always
     * find it assigned.
     */
    private lateinit var fotoapparat: Fotoapparat

    /**
     * Assigned only in setupZoom, when the camera reports variable zoom. updateZoom reads its
     * zoomRatios and is reached only through setupZoom, so it is set by then.
     */
    private lateinit var cameraZoom: Zoom.VariableZoom

    /**
     * Empty until a scan succeeds; shown in the toolbar subtitle and sent as the target order of
     * every upload.
     */
    private var orderId: String = ""

    /**
     * Processor which receives each frame of the [CameraView]; frames are not processed.
     */
    private inner class SampleFrameProcessor : FrameProcessor {
        override fun process(frame: Frame) {
        }
    }

    /**
     * Views are set up first so createFotoapparat can find cameraView and focusView. The scanner
     * is launched last, so the screen opens with the scanner on top of it.
     */
    @Suppress("LocalVariableName")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // navigationBarDividerColor exists only from API 28, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) window.navigationBarDividerColor =
            ContextCompat.getColor(this, R.color.colorBorder)

        initViews()

        fotoapparat = createFotoapparat()

        loadAwbAttachments()

        navigateToQrScanner()
    }

    /**
     * Android delivers onActivityResult before onResume, so after returning from the scanner the
     * subtitle already shows the newly scanned order id.
     */
    override fun onResume() {
        super.onResume()
        findViewById<SeekBar>(R.id.sbZoom).progress = 0
        findViewById<Toolbar>(R.id.toolbar).subtitle = "Order #$orderId"
    }

    /**
     * Binds the back camera to cameraView with a centre-cropped preview and tap focus drawn in
     * focusView. Camera errors are shown as a long toast carrying the exception text.
     */
    private fun createFotoapparat(): Fotoapparat {
        val cameraView = findViewById<CameraView>(R.id.cameraView)
        val focusView = findViewById<FocusView>(R.id.focusView)
        return Fotoapparat.with(this)
            .into(cameraView)
            .focusView(focusView)
            .previewScaleType(ScaleType.CenterCrop)
            .lensPosition(back())
            .frameProcessor(SampleFrameProcessor())
            .logger(loggers(logcat()))
            .cameraErrorCallback(object : CameraErrorListener {
                override fun onError(e: CameraException) {
                    ToastManager.show(
                        this@PhotoWorkflowActivity, e.toString(), Toast.LENGTH_LONG
                    )
                }
            })
            .build()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            // Sets a cancelled result, then goes through onBackPressed, so the pending-upload
            // dialog still applies to the Up arrow.
            item.itemId == android.R.id.home -> {
                setResult(RESULT_CANCELED)
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // A cancelled or failed scan closes the screen, since no order id exists. On success
            // the first code in the "qr_codes" list is taken and its "210-" prefix stripped, e.g.
            // "210-4512" becomes "4512".
            RC_SINGLE_SCAN -> {
                if (resultCode != RESULT_OK) {
                    finish()
                } else {
                    data?.getStringArrayListExtra("qr_codes")?.let {
                        it.first().let { code ->
                            orderId = code.removePrefix("210-")
                        }
                    }
                }
            }

            else -> {
            }
        }
    }

    /**
     * Leaves directly only when no upload is pending. Otherwise "Wait" just closes the dialog, and
     * "Leave" finishes anyway. A result set earlier by Done or Up stays in effect either way.
     */
    override fun onBackPressed() {
        if (nowUploadingFilesCount == 0) {
            super.onBackPressed()
        } else {
            AlertDialog.Builder(this)
                .setTitle("Not all files uploaded")
                .setMessage("Wait for the process to complete, otherwise you may lose the newly added photos")
                .setPositiveButton("Wait") { dialog, _ ->
                    dialog.cancel()
                }.setNegativeButton("Leave") { dialog, _ ->
                    dialog.cancel()
                    finish()
                }.show()
        }
    }

    /**
     * The camera runs only between onStart and onStop, so it is released while the screen is
     * hidden. Capabilities are queried on each start to decide whether the zoom slider and torch
     * switch are shown.
     */
    override fun onStart() {
        super.onStart()
        fotoapparat.start()
        adjustViewsVisibility()
    }

    override fun onStop() {
        super.onStop()
        fotoapparat.stop()
    }

    private fun initViews() {
        window?.navigationBarColor = Color.WHITE

        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        supportActionBar?.setHomeButtonEnabled(true)

        findViewById<AppCompatButton>(R.id.btnCapture).setOnClickListener {
            // Disabled until the scaled bitmap has been saved and handed to the upload, or the
            // capture has failed, so a second tap can't start a parallel capture.
            findViewById<AppCompatButton>(R.id.btnCapture).isEnabled = false
            takePicture()
        }

        // Marks success, then takes the same back path, so leaving with pending uploads still asks
        // first.
        findViewById<MaterialButton>(R.id.btnDone).setOnClickListener {
            setResult(RESULT_OK)
            onBackPressed()
        }

        findViewById<SwitchCompat>(R.id.torchSwitch).onCheckedChanged { _, isChecked ->
            toggleFlash(isChecked)
        }
    }

    /**
     * The full-size photo is written to photos/photo.jpg in the app's external files folder,
     * replacing the previous one each time. Separately, the photo is decoded to a bitmap with each
     * side scaled by 0.4, e.g. 4000×3000 becomes 1600×1200, and that bitmap is what gets uploaded.
     */
    private fun takePicture() {
        val photoResult = fotoapparat
            .takePicture()

        val photosFolder = getExternalFilesDir("photos")

        photoResult.saveToFile(File(photosFolder, "photo.jpg"))

        photoResult
            .toBitmap(scaled(scaleFactor = 0.4f))
            .whenDone(object : WhenDoneListener<BitmapPhoto?> {
                override fun whenDone(bitmapPhoto: BitmapPhoto?) {
                    // No bitmap means the capture failed; the button is re-enabled so the user can
                    // try again.
                    if (bitmapPhoto == null) {
                        Log.e(LOG_TAG, "Couldn't capture photo.")
                        findViewById<AppCompatButton>(R.id.btnCapture).isEnabled = true
                        return
                    }

                    // Turns by the negated rotationDegrees, e.g. 90 becomes a −90° turn. A quarter
                    // turn swaps width and height.
                    val bitmap = rotateBitmap(bitmapPhoto.bitmap, -bitmapPhoto.rotationDegrees.toFloat())

                    // Saving happens inside the callback. onImageGained then adds the thumbnail
                    // and starts the upload before the capture button is re-enabled.
                    val compressedImageFile = saveBitmapToFile(bitmap)
                    onImageGained(compressedImageFile)

                    findViewById<AppCompatButton>(R.id.btnCapture).isEnabled = true
                }
            })
    }

    private fun addDateTimestamp(bitmap: Bitmap): Bitmap {
        return bitmap
    }

    /**
     * Creates a new bitmap through a rotation matrix with filtering on. When the angle is 0 and
     * the source is immutable, Android may return the source itself.
     */
    fun rotateBitmap(source: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }

    /**
     * Capabilities arrive asynchronously. If they are null, the views keep their current
     * visibility. The slider appears only for variable zoom, and the switch only when Torch is
     * among the flash modes.
     */
    private fun adjustViewsVisibility() {
        val capabilitiesResult = fotoapparat.getCapabilities()

        capabilitiesResult.whenAvailable { capabilities ->
            if (capabilities == null) {
                Log.e(LOG_TAG, "Couldn't obtain capabilities.")
            } else {
                val zoom = capabilities.zoom
                if (zoom is Zoom.VariableZoom) {
                    setupZoom(zoom)
                } else {
                    findViewById<SeekBar>(R.id.sbZoom).visibility = View.GONE
                }

                findViewById<SwitchCompat>(R.id.torchSwitch).visibility =
                    if (Flash.Torch in capabilities.flashModes) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * The slider max equals maxZoom, so each progress step is a valid index into zoomRatios. The
     * listener re-reads the slider's own progress, and the final call resets the camera to no
     * zoom.
     */
    private fun setupZoom(zoom: Zoom.VariableZoom) {
        findViewById<SeekBar>(R.id.sbZoom).max = zoom.maxZoom
        cameraZoom = zoom
        findViewById<SeekBar>(R.id.sbZoom).visibility = View.VISIBLE
        findViewById<SeekBar>(R.id.sbZoom).onProgressChanged {
            updateZoom(findViewById<SeekBar>(R.id.sbZoom).progress)
        }
        updateZoom(0)
    }

    /**
     * setZoom takes a fraction from 0 to 1, so progress is divided by the slider max, e.g. 30 of
     * 60 gives 0.5. The label divides the ratio by 10, rounds, then divides by 10 again, e.g. 253
     * becomes 25.3, then 25, then "2.5 ×". String.format uses the default locale, so the decimal
     * separator can differ.
     */
    private fun updateZoom(progress: Int) {
        fotoapparat.setZoom(progress / findViewById<SeekBar>(R.id.sbZoom).max.toFloat())
        findViewById<TextView>(R.id.tvZoomIndicator).text =
            String.format("%.1f \u00d7", (cameraZoom.zoomRatios[progress].toFloat() / 10).roundToInt() / 10f)
    }

    /**
     * firstAvailable picks the first mode the camera supports. Switching on therefore falls back
     * to off when torch is missing, while switching off always requests off.
     */
    private fun toggleFlash(isEnabled: Boolean) {
        fotoapparat.updateConfiguration(
            UpdateConfiguration(
                flashMode = if (isEnabled) {
                    firstAvailable(
                        torch(),
                        off()
                    )
                } else {
                    off()
                }
            )
        )

        Log.i(LOG_TAG, "Flash is now ${if (isEnabled) "on" else "off"}")
    }

    /**
     * The new number slides in from the bottom and the old one out through the top;
     * decreaseAttachmentCounter animates the opposite way.
     */
    private fun increaseAttachmentCounter(count: Int) {
        findViewById<TextSwitcher>(R.id.tsAttachmentsCount).inAnimation =
            AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom)

        findViewById<TextSwitcher>(R.id.tsAttachmentsCount).outAnimation =
            AnimationUtils.loadAnimation(this, R.anim.slide_out_top)

        findViewById<TextSwitcher>(R.id.tsAttachmentsCount).setText(count.toString())
    }

    private fun decreaseAttachmentCounter(count: Int) {
        findViewById<TextSwitcher>(R.id.tsAttachmentsCount).inAnimation =
            AnimationUtils.loadAnimation(this, R.anim.slide_in_top)

        findViewById<TextSwitcher>(R.id.tsAttachmentsCount).outAnimation =
            AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom)

        findViewById<TextSwitcher>(R.id.tsAttachmentsCount).setText(count.toString())
    }

    /**
     * setCurrentText replaces the number without playing any animation.
     */
    private fun setAttachmentCounter(count: Int) {
        findViewById<TextSwitcher>(R.id.tsAttachmentsCount).setCurrentText(count.toString())
    }

    /**
     * The name comes from the current time in milliseconds, and the file is placed in the cache
     * folder. Android ignores the quality value for PNG, which is lossless. The whole image is
     * encoded in memory before being written. Only NullPointerException is caught here; an
     * IOException from createNewFile or the stream reaches the caller.
     */
    private fun saveBitmapToFile(bitmap: Bitmap): File {
        val newBitmap = addDateTimestamp(bitmap)

        val filename = "photo_${System.currentTimeMillis()}.png"
        val file = File(applicationContext.cacheDir, filename)
        file.createNewFile()

        try {
            val bos = ByteArrayOutputStream()

            newBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)

            val byteArray = bos.toByteArray()

            FileOutputStream(file).use { fos ->
                fos.write(byteArray)

                fos.flush()
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        return file
    }

    /**
     * The thumbnail goes in at index 0, so the newest photo comes first. The counter is the
     * strip's child count, which includes thumbnails loaded from the server. Discarding here
     * removes only the view and updates the counter.
     */
    private fun onImageGained(file: File) {
        val dimen_2dp = resources.getDimension(R.dimen.dimen_2dp)

        val dimen_4dp = resources.getDimension(R.dimen.dimen_4dp).toInt()

        val dimen_8dp = resources.getDimension(R.dimen.dimen_8dp).toInt()

        val dimen_100dp = resources.getDimension(R.dimen.dimen_100dp).toInt()

        val attachmentView = AttachmentView(this)

        val attachmentViewLayoutParams = LinearLayout.LayoutParams(dimen_100dp, dimen_100dp).apply {
            setMargins(dimen_4dp, dimen_8dp, dimen_4dp, dimen_8dp)
        }

        TransitionManager.beginDelayedTransition(findViewById(R.id.llAttachments))

        findViewById<LinearLayout>(R.id.llAttachments).addView(
            attachmentView, 0, attachmentViewLayoutParams
        )

        attachmentView.elevation = dimen_2dp

        attachmentView.setImageFromFile(file)

        attachmentView.setListener(object : AttachmentView.Listener {
            override fun onItemClicked() {

            }

            override fun onDiscardClicked() {
                TransitionManager.beginDelayedTransition(findViewById(R.id.llAttachments))

                findViewById<LinearLayout>(R.id.llAttachments).removeView(attachmentView)

                decreaseAttachmentCounter(findViewById<LinearLayout>(R.id.llAttachments).childCount)
            }
        })

        increaseAttachmentCounter(findViewById<LinearLayout>(R.id.llAttachments).childCount)

        // Above 90 percent the progress bar is hidden and Done is enabled, so Done can turn on
        // before onFinish. An error hides the discard button, and finishing shows it again.
        val progressCallback = object : ProgressRequestBody.UploadProgressCallback {
            override fun onProgressUpdate(percentage: Int) {
                attachmentView.setProgress(percentage)
                if (percentage > 90) {
                    attachmentView.hideProgress()
                    findViewById<MaterialButton>(R.id.btnDone).isEnabled = true
                }
            }

            override fun onError() = attachmentView.hideDiscardButton()

            override fun onFinish() {
                attachmentView.hideProgress()
                attachmentView.showDiscardButton()
            }
        }

        // Progress is shown before the upload starts, so the first callback finds it visible.
        attachmentView.showProgress()

        uploadOrderPhotoAttachment(file, progressCallback)
    }

    /**
     * Rebuilds the strip from server attachments. removeAllViews also drops local thumbnails whose
     * upload is still running. Each view goes in at index 0, so the last attachment is shown
     * first. The counter is set without animation, and Done is enabled only when at least one
     * attachment exists. A null completeUrlToFile throws at the !! check.
     */
    fun setAwbAttachments(attachments: ArrayList<AttachmentFile>) {
        findViewById<LinearLayout>(R.id.llAttachments).minimumWidth =
            findViewById<LinearLayout>(R.id.llAttachmentsContent).width
        setAttachmentCounter(attachments.size)
        if (attachments.size > 0) findViewById<MaterialButton>(R.id.btnDone).isEnabled = true

        findViewById<LinearLayout>(R.id.llAttachments).removeAllViews()

        attachments.forEach { attachment ->
            val dimen_2dp = resources.getDimension(R.dimen.dimen_2dp)

            val dimen_4dp = resources.getDimension(R.dimen.dimen_4dp).toInt()

            val dimen_8dp = resources.getDimension(R.dimen.dimen_8dp).toInt()

            val dimen_100dp = resources.getDimension(R.dimen.dimen_100dp).toInt()

            val attachmentView = AttachmentView(this)

            val attachmentViewLayoutParams =
                LinearLayout.LayoutParams(dimen_100dp, dimen_100dp).apply {
                    setMargins(dimen_4dp, dimen_8dp, dimen_4dp, dimen_8dp)
                }

            findViewById<LinearLayout>(R.id.llAttachments).addView(
                attachmentView, 0, attachmentViewLayoutParams
            )

            attachmentView.elevation = dimen_2dp

            attachmentView.showDiscardButton()

            attachmentView.setImageFromUrl(attachment.completeUrlToFile!!)

            attachmentView.setListener(object : AttachmentView.Listener {
                override fun onItemClicked() {
                    val intent = Intent(this@PhotoWorkflowActivity, AttachmentPreviewActivity::class.java)
                    // The preview receives mAwbAttachments and the clicked attachment's id, not
                    // the local attachments list passed to this method.
                    intent.putExtra("awb_attachments", mAwbAttachments)
                    intent.putExtra("selected_awb_attachment_id", attachment.id)
                    startActivity(intent)
                }

                override fun onDiscardClicked() {
                    AlertDialog.Builder(this@PhotoWorkflowActivity)
                        .setTitle("Delete attachment")
                        .setMessage("Are you sure?")
                        .apply {
                            // Confirming removes the attachment from the list, marks it deleted
                            // with "1", calls deleteAwbFile, and then removes the view and
                            // animates the counter down.
                            setPositiveButton("Delete") { dialog, _ ->
                                dialog.cancel()
                                attachments.remove(attachment)
                                attachment.deleted = "1"
                                deleteAwbFile(attachment)
                                TransitionManager.beginDelayedTransition(findViewById(R.id.llAttachments))
                                findViewById<LinearLayout>(R.id.llAttachments).removeView(attachmentView)
                                decreaseAttachmentCounter(findViewById<LinearLayout>(R.id.llAttachments).childCount)
                            }
                            setNegativeButton(android.R.string.cancel) { dialog, _ ->
                                dialog.cancel()
                            }
                        }.show()
                }
            })
        }
    }

    /**
     * Credentials come from the AccountStorage singleton. The counter is raised before load, so
     * the back prompt covers the request from the start.
     */
    private fun uploadOrderPhotoAttachment(file: File, progressCallback: ProgressRequestBody.UploadProgressCallback) {
        val userCredential = AccountStorage.getInstance().userCredential

        val input = UploadCakeOrderFileInteractor.Input(
            userCredential.erpLink,
            userCredential.token,
            orderId,
            file,
            progressCallback
        )

        nowUploadingFilesCount++

        val interactor = UploadCakeOrderFileInteractor()
        interactor.load(input, object : Interactor.OnLoadListener<Boolean> {
            // Success and failure do the same thing: reload the attachments and lower the count.
            // The count therefore reaches zero once every request has answered.
            override fun onLoadFinished(result: Boolean) {
                loadAwbAttachments()
                nowUploadingFilesCount--
            }

            override fun onFail(throwable: Throwable) {
                loadAwbAttachments()
                nowUploadingFilesCount--
            }
        })
    }

    private fun deleteAwbFile(attachment: AttachmentFile) {
    }

    private fun loadAwbAttachments() {
    }

    /**
     * Single-scan mode with a pattern that accepts only "210-" followed by digits, e.g.
     * "210-4512". The result comes back to onActivityResult under RC_SINGLE_SCAN.
     */
    private fun navigateToQrScanner() {
        val regex = ArrayList<String>().apply { add("^(210)-\\d+$") }

        val intent = Intent(this, BarcodeScannerActivity::class.java).apply {
            putExtra("intent_key_single_scan", true)
            putExtra("intent_key_validation_regex", regex)
        }

        startActivityForResult(intent, RC_SINGLE_SCAN)
    }
}
