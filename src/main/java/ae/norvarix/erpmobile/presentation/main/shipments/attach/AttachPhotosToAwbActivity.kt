/*
 * Captures photos for one AWB with the back camera, stamps them with the AWB numbers and the
 * current time, uploads them and shows the AWB's server attachments as a strip of previews. The
 * camera is built in onCreate, started in onStart and stopped in onStop, and every start reads its
 * capabilities again to set up the zoom and torch controls. Each capture is scaled, turned
 * upright, stamped, saved as a PNG, shown with upload progress and sent to the server. Whether the
 * upload succeeds or fails, the attachment list is reloaded. nowUploadingFilesCount links uploads,
 * list rebuilding and leaving the screen: while it is above zero, the list is not rebuilt and
 * leaving asks for confirmation.
 */
package ae.norvarix.erpmobile.presentation.main.shipments.attach

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.data.api.model.content.AttachmentFile
import ae.norvarix.erpmobile.data.api.model.content.Awb
import ae.norvarix.erpmobile.data.api.model.request.ProgressRequestBody
import ae.norvarix.erpmobile.data.preferences.model.UserCredential
import ae.norvarix.erpmobile.domain.AccountStorage
import ae.norvarix.erpmobile.domain.Interactor
import ae.norvarix.erpmobile.domain.acm_awb.GetAwbFilesInteractor
import ae.norvarix.erpmobile.domain.acm_awb.UpdateAwbFileInteractor
import ae.norvarix.erpmobile.domain.system.UploadAwbFileInteractor
import ae.norvarix.erpmobile.presentation.common.BaseActivity
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.main.shipments.preview.AttachmentPreviewActivity
import ae.norvarix.erpmobile.presentation.util.onCheckedChanged
import ae.norvarix.erpmobile.presentation.util.onProgressChanged
import ae.norvarix.erpmobile.presentation.util.ToastManager
import ae.norvarix.erpmobile.presentation.widget.AttachmentView

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Build
import android.os.Bundle
import android.transition.TransitionManager
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.content.ContextCompat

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
import io.fotoapparat.result.transformer.scaled
import io.fotoapparat.selector.back
import io.fotoapparat.selector.firstAvailable
import io.fotoapparat.selector.off
import io.fotoapparat.selector.torch

import kotlinx.android.synthetic.main.activity_attach_photos_to_awb.*

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

@Layout(id = R.layout.activity_attach_photos_to_awb)
class AttachPhotosToAwbActivity : BaseActivity() {
    @Suppress("PrivatePropertyName")
    private val LOG_TAG = "AtrL:AttachPhotosToAwbActivity"

    /**
     * Read from the launching intent in onCreate before anything uses it. The stamp, the toolbar
     * title and every server request take their AWB id and numbers from here.
     */
    private lateinit var mAwb: Awb
    private lateinit var fotoapparat: Fotoapparat

    /**
     * Replaced on every successful load. It is the same list object that setAwbAttachments
     * receives, so a deletion there also removes the entry from this list, which is later passed
     * to the preview screen.
     */
    private lateinit var mAwbAttachments: ArrayList<AttachmentFile>

    /**
     * Goes up before each upload request and down in both the success and failure callbacks, so it
     * counts uploads whose result has not arrived yet.
     */
    private var nowUploadingFilesCount: Int = 0

    companion object {
        const val EXTRA_AWB = "awtra_awb"

        private const val REQUEST_CODE_PICK_FROM_MEDIA: Int = 11
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.navigationBarDividerColor = ContextCompat.getColor(this, R.color.colorBorder)
        }
        initViews()
        fotoapparat = createFotoapparat()

        // A missing or wrongly typed extra makes this cast throw, so the launching screen must put
        // an Awb under EXTRA_AWB.
        mAwb = intent.getSerializableExtra(EXTRA_AWB) as Awb
        toolbar.title = mAwb.awbNo

        loadAwbAttachments()
    }

    override fun onResume() {
        super.onResume()
        // Moves the zoom slider back to no zoom each time the screen returns to the foreground.
        sbZoom.progress = 0
    }

    private fun createFotoapparat(): Fotoapparat {
        return Fotoapparat.with(this)
            .into(cameraView)
            .focusView(focusView)
            .previewScaleType(ScaleType.CenterCrop)
            .lensPosition(back())
            .frameProcessor(SampleFrameProcessor()) // to receive each frame from camera
            .logger(loggers(logcat()))
            .cameraErrorCallback(object : CameraErrorListener {
                override fun onError(e: CameraException) {
                    ToastManager.show(this@AttachPhotosToAwbActivity, e.toString(), Toast.LENGTH_LONG)
                }
            })
            .build()
    }

    /**
     * The home arrow marks the result as cancelled before going through the same back handling as
     * the hardware key. That way, pending uploads still trigger the confirmation dialog.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                setResult(Activity.RESULT_CANCELED)
                onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * While any upload has no result yet, the user must choose between waiting and leaving.
     * Choosing "Leave" finishes the screen without waiting for the uploads to complete.
     */
    override fun onBackPressed() {
        if(nowUploadingFilesCount == 0){
            super.onBackPressed()
        } else {
            AlertDialog.Builder(this).setTitle("Not all files uploaded")
                .setMessage("Wait for the process to complete, otherwise you may lose the newly added photos")
                .setPositiveButton("Wait") { dialog, _ ->
                    dialog.cancel()
                }
                .setNegativeButton("Leave") { dialog, _ ->
                    dialog.cancel()
                    finish()
                }.show()
        }
    }

    override fun onStart() {
        super.onStart()
        fotoapparat.start()
        // Capabilities can only be read from a started camera, so the zoom and torch controls are
        // set up again on every start.
        adjustViewsVisibility()
    }

    override fun onStop() {
        super.onStop()
        fotoapparat.stop()
    }

    private fun initViews() {
        window.navigationBarColor = Color.WHITE
        setSupportActionBar(toolbar)

        btnCapture.setOnClickListener {
            // The button stays disabled until the bitmap callback in takePicture runs, whatever
            // its outcome, so two captures never overlap.
            btnCapture.isEnabled = false
            takePicture()
        }

        btnDone.setOnClickListener {
            // The result is set before the back handling runs. If the user chooses to wait for
            // uploads, RESULT_OK is still in place when the screen later closes.
            setResult(Activity.RESULT_OK)
            onBackPressed()
        }

        torchSwitch.onCheckedChanged { _, isChecked ->
            toggleFlash(isChecked)
        }
    }

    private fun takePicture() {
        val result = fotoapparat.takePicture()

        // The full-size result is written to the same file name on every capture. The file that
        // gets uploaded is the separate scaled PNG made below.
        val cacheDir = getExternalFilesDir("photos")
        val photoFile = File(cacheDir, "photo.jpg")

        result.saveToFile(photoFile)

        result
            .toBitmap(scaled(.4f))
            .whenDone { bitmapPhoto ->
                if (bitmapPhoto == null) {
                    Log.e(LOG_TAG, "Couldn't capture photo.")
                    btnCapture.isEnabled = true
                    return@whenDone
                }

                Log.d("AtrL", "w" + bitmapPhoto.bitmap.width + " h" + bitmapPhoto.bitmap.height + " ")
                // Rotating by the negative of the reported angle undoes the camera rotation. For
                // example, a frame reported at 90 degrees is turned by -90 so it displays upright.
                val rotatedBitmap: Bitmap = rotateBitmap(bitmapPhoto.bitmap, -bitmapPhoto.rotationDegrees.toFloat())
                val file: File = saveBitmapToFile(rotatedBitmap)
                onImageGained(file)
                btnCapture.isEnabled = true
            }
    }

    /**
     * Builds a new bitmap from the whole source rectangle with the rotation applied. Filtering is
     * turned on to smooth the rotated pixels.
     */
    fun rotateBitmap(source: Bitmap, angle: Float): Bitmap {
        val matrix: Matrix = Matrix()
        matrix.postRotate(angle)
        return Bitmap.createBitmap(
            source,
            0,
            0,
            source.width,
            source.height,
            matrix,
            true
        )
    }

    private fun adjustViewsVisibility() {
        fotoapparat
            .getCapabilities()
            .whenAvailable { capabilities ->
                if (capabilities == null) {
                    Log.e(LOG_TAG, "Couldn't obtain capabilities.")
                } else {
                    val zoom = capabilities.zoom

                    // Only variable zoom gets a slider; otherwise the slider is hidden. Likewise,
                    // the torch switch is shown only when the torch flash mode is supported.
                    if (zoom is Zoom.VariableZoom) {
                        setupZoom(zoom)
                    } else {
                        sbZoom.visibility = View.GONE
                    }

                    val hasFlash = capabilities.flashModes
                        .contains(Flash.Torch)

                    torchSwitch.visibility = if (hasFlash) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            }
    }

    /**
     * Set in setupZoom before the slider listener is registered, so updateZoom never reads it
     * uninitialised.
     */
    private lateinit var cameraZoom: Zoom.VariableZoom

    private fun setupZoom(zoom: Zoom.VariableZoom) {
        sbZoom.max = zoom.maxZoom
        cameraZoom = zoom

        sbZoom.visibility = View.VISIBLE
        sbZoom.onProgressChanged { updateZoom(sbZoom.progress) }

        // Applies the zoom for progress 0 straight away, so the camera and the indicator text
        // match the slider from the start.
        updateZoom(0)
    }

    private fun updateZoom(progress: Int) {
        // The camera takes zoom as a fraction of its maximum. For example, with a maximum of 30,
        // progress 15 gives 0.5.
        fotoapparat.setZoom(progress / sbZoom.max.toFloat())
        val ratio = cameraZoom.zoomRatios[progress]

        val rounding = 10f
        // Keeps one decimal place after dividing by ten. For example, a ratio of 250 gives 250/10
        // = 25, which rounds to 25, and 25/10 = 2.5, shown as "2.5 ×".
        val roundedRatio = Math.round(ratio / rounding) / rounding

        tvZoomIndicator.text = String.format("%.1f \u00d7", roundedRatio)
    }

    private fun toggleFlash(isEnabled: Boolean) {
        val flashMode = if (isEnabled) {
            // Uses the torch if the camera supports it; otherwise flash stays off.
            firstAvailable(
                torch(),
                off()
            )
        } else {
            off()
        }

        val configuration = UpdateConfiguration(flashMode = flashMode)
        fotoapparat.updateConfiguration(configuration)

        val flashState = if (isEnabled) {
            "on"
        } else {
            "off"
        }

        Log.i(LOG_TAG, "Flash is now $flashState")
    }

    private inner class SampleFrameProcessor : FrameProcessor {
        override fun process(frame: Frame) {
            // Perform frame processing, if needed

        }
    }

    /**
     * The new number slides in from the bottom and the old one slides out at the top.
     * decreaseAttachmentCounter uses the opposite directions.
     */
    private fun increaseAttachmentCounter(newCount: Int) {
        val inAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom)
        tsAttachmentsCount.inAnimation = inAnimation
        val outAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_top)
        tsAttachmentsCount.outAnimation = outAnimation
        tsAttachmentsCount.setText(newCount.toString())
    }

    private fun decreaseAttachmentCounter(newCount: Int) {
        val inAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_top)
        tsAttachmentsCount.inAnimation = inAnimation
        val outAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom)
        tsAttachmentsCount.outAnimation = outAnimation
        tsAttachmentsCount.setText(newCount.toString())
    }

    private fun setAttachmentCounter(newCount: Int) {
        // Changes the text without any animation; used when the whole list is rebuilt.
        tsAttachmentsCount.setCurrentText(newCount.toString())
    }

    /**
     * Draws directly onto the given bitmap and returns that same object. The date shows day, short
     * month name, year, 'at', 24-hour time and zone offset.
     */
    private fun addDateTimestamp(photoBitmap: Bitmap): Bitmap {
        val date = SimpleDateFormat("dd MMM yyyy 'at' HH:mm Z").format(Date())

        val canvas = Canvas(photoBitmap)
        val paint = Paint()
        paint.color = Color.WHITE
        paint.textSize = 32f
        paint.isSubpixelText = true

        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
        paint.setShadowLayer(2f, 2f, 2f, Color.DKGRAY)

        // The lines are spaced 32 px apart, matching the text size. The MAWB line is drawn only
        // when a master number exists; otherwise its slot stays empty and the AWB and date lines
        // keep their positions.
        if(mAwb.masterAwbNo.isNotEmpty()) {
            canvas.drawText("MAWB #${mAwb.masterAwbNo}", 20f, photoBitmap.height - 106f, paint)
        }
        canvas.drawText("AWB  #${mAwb.awbNo}", 20f, photoBitmap.height - 74f, paint)
        canvas.drawText(date, 20f, photoBitmap.height - 42f, paint)
        return photoBitmap
    }

    private fun saveBitmapToFile(bitmap: Bitmap): File {
        var bitmap = bitmap
        bitmap = addDateTimestamp(bitmap)

        //Write file
        val filename = "photo_" + System.currentTimeMillis() + ".png"
        val file: File = File(applicationContext.cacheDir, filename)
        file.createNewFile()

        try {
            //Convert bitmap to byte array
            val bos = ByteArrayOutputStream()
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
            val bitmapdata = bos.toByteArray()

            //write the bytes in file
            val fos = FileOutputStream(file)
            fos.write(bitmapdata)
            fos.flush()
            fos.close()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        return file
    }

    /**
     * Shows the new photo at the front of the strip with a progress indicator, then starts its
     * upload. The progress callback updates this same view.
     */
    private fun onImageGained(file: File) {
        val elevation = resources.getDimension(R.dimen.dimen_2dp)
        val margin = resources.getDimension(R.dimen.dimen_4dp).toInt()
        val verticalMargin = resources.getDimension(R.dimen.dimen_8dp).toInt()
        val size = resources.getDimension(R.dimen.dimen_100dp).toInt()

        val imageView = AttachmentView(this)

        val layoutParams = LinearLayout.LayoutParams(size, size)
        layoutParams.setMargins(margin, verticalMargin, margin, verticalMargin)

        TransitionManager.beginDelayedTransition(llAttachments)
        llAttachments.addView(imageView, 0, layoutParams)
        imageView.elevation = elevation
        imageView.setImageFromFile(file)
        imageView.setListener(object : AttachmentView.Listener {
            // A freshly captured preview has no click action.
            override fun onItemClicked() {

            }

            override fun onDiscardClicked() {
                // Only the local preview and the counter change here; the upload started below
                // continues.
                TransitionManager.beginDelayedTransition(llAttachments)
                llAttachments.removeView(imageView)

                decreaseAttachmentCounter(llAttachments.childCount)
            }
        })
        increaseAttachmentCounter(llAttachments.childCount)

        val progressCallback = object : ProgressRequestBody.UploadProgressCallback {
            override fun onProgressUpdate(percentage: Int) {
                imageView.setProgress(percentage)
            }

            override fun onError() {
                // Hides the discard button when the upload fails.
                imageView.hideDiscardButton()
            }

            override fun onFinish() {
                // Hides the progress and shows the discard button again once the upload finishes.
                imageView.hideProgress()
                imageView.showDiscardButton()
            }
        }

        imageView.showProgress()

        uploadAwbAttachment(file, progressCallback)
    }

    /**
     * Rebuilds the strip from a server list. It runs after each load, including the loads
     * triggered by finished uploads.
     */
    fun setAwbAttachments(attachments: ArrayList<AttachmentFile>) {
        // While uploads are in flight their previews stay; the last one's reload shows the list.
        if (nowUploadingFilesCount > 0) return

        // Keeps the strip at least as wide as its container.
        llAttachments.minimumWidth = llAttachmentsContent.width

        setAttachmentCounter(attachments.size)

        // Once any attachment exists, Done is enabled; nothing here disables it again.
        if (attachments.size > 0) {
            btnDone.isEnabled = true
        }

        // Every child view is replaced by the server list; no upload is in flight here.
        llAttachments.removeAllViews()

        // Each view is inserted at index 0, so the last attachment in the list appears first.
        for (attachment in attachments) {
            val elevation = resources.getDimension(R.dimen.dimen_2dp)
            val margin = resources.getDimension(R.dimen.dimen_4dp).toInt()
            val verticalMargin = resources.getDimension(R.dimen.dimen_8dp).toInt()
            val size = resources.getDimension(R.dimen.dimen_100dp).toInt()

            val imageView = AttachmentView(this)

            val layoutParams = LinearLayout.LayoutParams(size, size)
            layoutParams.setMargins(margin, verticalMargin, margin, verticalMargin)

            llAttachments.addView(imageView, 0, layoutParams)
            imageView.elevation = elevation
            imageView.showDiscardButton()
            // The URL is filled in by loadAwbAttachments for every entry before this list arrives
            // here.
            imageView.setImageFromUrl(attachment.completeUrlToFile!!)
            imageView.setListener(object : AttachmentView.Listener {
                override fun onItemClicked() {
                    val intent: Intent = Intent(this@AttachPhotosToAwbActivity, AttachmentPreviewActivity::class.java)
                    // The preview screen gets the whole current list plus the id of the tapped
                    // entry.
                    intent.putExtra(AttachmentPreviewActivity.EXTRA_AWB_ATTACHMENTS, mAwbAttachments)
                    intent.putExtra(AttachmentPreviewActivity.EXTRA_SELECTED_AWB_ATTACHMENT_ID, attachment.id)
                    startActivity(intent)
                }

                override fun onDiscardClicked() {

                    val alertDialog = AlertDialog.Builder(this@AttachPhotosToAwbActivity)
                        .setTitle("Delete attachment")
                        .setMessage("Are you sure?")
                        .setPositiveButton(
                            "Delete"
                        ) { dialog, which ->
                            dialog.cancel()

                            // Removes the entry from the list object, which is also
                            // mAwbAttachments, and marks it deleted. It then sends it to the
                            // server as an update rather than a removal.
                            attachments.remove(attachment)
                            attachment.deleted = "1"
                            deleteAwbFile(attachment)

                            TransitionManager.beginDelayedTransition(llAttachments)
                            llAttachments.removeView(imageView)

                            // The counter is taken from the number of remaining views, so it
                            // always matches what is on screen.
                            decreaseAttachmentCounter(llAttachments.childCount)
                        }
                        .setNegativeButton(
                            android.R.string.cancel
                        ) { dialog, which -> dialog.cancel() }

                    alertDialog.show()
                }
            })
        }

    }

    private fun loadAwbAttachments() {
        val currentAccount: UserCredential = AccountStorage.getInstance().userCredential
        val input = GetAwbFilesInteractor.Input(
            currentAccount.erpLink, currentAccount.token,
            mAwb.id
        )
        GetAwbFilesInteractor().load(input, object : Interactor.OnLoadListener<ArrayList<AttachmentFile>> {

            override fun onLoadFinished(result: ArrayList<AttachmentFile>) {
                // Stores the count on the Awb as text. For example, three files give "3".
                mAwb.filesCount = result.size.toString()
                if(result.size > 0) {
                    for (attachmentFile in result) {
                        // Builds each download URL from the account's ERP base link and the file
                        // id.
                        attachmentFile.completeUrlToFile = (
                            currentAccount.erpLink + "/system/downloads/awb_file.php?file_id="
                                    + attachmentFile.id
                        )
                    }
                }
                mAwbAttachments = result
                setAwbAttachments(result)
            }

            override fun onFail(throwable: Throwable) {
                showError("" + throwable.message)
            }
        })
    }

    private fun deleteAwbFile(attachment: AttachmentFile){
        val currentAccount: UserCredential = AccountStorage.getInstance().userCredential
        val input = UpdateAwbFileInteractor.Input(
            currentAccount.erpLink, currentAccount.token,
            attachment
        )
        UpdateAwbFileInteractor().load(input, object : Interactor.OnLoadListener<Boolean> {

            override fun onLoadFinished(result: Boolean) {
            }

            override fun onFail(throwable: Throwable) {
                showError("" + throwable.message)
            }
        })
    }

    private fun uploadAwbAttachment(file: File, progressCallback: ProgressRequestBody.UploadProgressCallback) {
        val currentAccount: UserCredential = AccountStorage.getInstance().userCredential
        val input = UploadAwbFileInteractor.Input(
            currentAccount.erpLink, currentAccount.token,
            mAwb.id, file, progressCallback
        )
        // The count goes up before the request starts, so leaving the screen asks for confirmation
        // from that moment on.
        nowUploadingFilesCount++
        UploadAwbFileInteractor().load(input, object : Interactor.OnLoadListener<Boolean> {

            override fun onLoadFinished(result: Boolean) {
                // The list is reloaded whether the upload succeeded or failed. The count then goes
                // back down, so the pending total drops once per upload.
                loadAwbAttachments()
                nowUploadingFilesCount--
            }

            override fun onFail(throwable: Throwable) {
                loadAwbAttachments()
                nowUploadingFilesCount--
            }
        })
    }
}
