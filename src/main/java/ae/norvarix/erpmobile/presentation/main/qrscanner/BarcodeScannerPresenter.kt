/*
 * Collects scanned codes for the scanner screen. The current IBarcodeProcessor checks and
 * normalises each detected string, which is then compared with the codes already accepted and
 * reported to the view as a camera state. An accepted code updates the count, enables Done, and
 * triggers vibration or a beep as the stored settings say. The list goes to the navigator on Done
 * or, in single-code mode, right after the first accepted code.
 */
package ae.norvarix.erpmobile.presentation.main.qrscanner

import ae.norvarix.erpmobile.data.preferences.AppSettingsPrefs
import ae.norvarix.erpmobile.presentation.main.qrscanner.BarcodeScannerContract.View.CameraSearcherState

class BarcodeScannerPresenter : BarcodeScannerContract.Presenter() {

    override var view: BarcodeScannerContract.View? = null
    override var navigator: BarcodeScannerContract.Navigator? = null

    /**
     * Until setBarcodeProcessor replaces it, the empty regex list makes every code valid and keeps
     * it unchanged.
     */
    private var barcodeProcessor: IBarcodeProcessor = StrictBarcodeProcessor(arrayListOf())

    /**
     * Holds sanitized codes in the order they were accepted, and this same list object is passed
     * to the navigator.
     */
    private var mBarcodesList = ArrayList<String>()

    private fun isBarcodeNew(code: String) = !mBarcodesList.contains(code)
    private fun isBarcodeValid(code: String) = barcodeProcessor.isBarcodeValid(code)

    private fun processBarcode(code: String) {
        // A single scan ends with its first code; later reads must not grow the delivered list.
        if (isLaunchedForScanSingleCode && mBarcodesList.isNotEmpty()) return
        // Validity is judged on the raw read but novelty on the sanitized form, so with
        // UnifiedBarcodeProcessor the reads 125-12345678 and 12512345678 count as the same code.
        val isCodeValid = isBarcodeValid(code)
        val sanitizedCode = barcodeProcessor.sanitizeBarcode(code)
        val isCodeNew = isBarcodeNew(sanitizedCode)

        if (!isCodeValid) {
            view?.displayCameraSearcherState(CameraSearcherState.SEE_INVALID_CODE)
        }
        // This is not an else branch, so an invalid read whose sanitized form is already listed
        // sends both states in turn.
        if (!isCodeNew) {
            view?.displayCameraSearcherState(CameraSearcherState.SEE_VALID_ALREADY_EXIST_CODE)
        }
        if (isCodeNew && isCodeValid) {
            mBarcodesList.add(sanitizedCode)

            view?.displayCameraSearcherState(CameraSearcherState.SEE_VALID_CODE)
            view?.displayScannedBarcodesCount(mBarcodesList.size)

            view?.setButtonDoneEnabled(true)

            // notify user by vibration if preference is active
            if (AppSettingsPrefs().isVibrateOnQrDetected) view?.notifyUserNewCodeDetectedByVibration()
            // notify user by beep sound if preference is active
            if (AppSettingsPrefs().isPlayBeepSoundOnQrDetected) view?.notifyUserNewCodeDetectedByBeepSound()

            if (isLaunchedForScanSingleCode) {
                navigator?.deliverScanningResult(mBarcodesList)
            }
        }
    }

    override fun setBarcodeProcessor(processor: IBarcodeProcessor) {
        barcodeProcessor = processor
    }

    override fun onFirstCreate() {
        view?.setVibrateOnQrDetectEnabled(AppSettingsPrefs().isVibrateOnQrDetected)
        view?.setBeepSoundOnQrDetectEnabled(AppSettingsPrefs().isPlayBeepSoundOnQrDetected)
    }

    override fun onActionVibrateOnQrDetectCheckedChanged(isChecked: Boolean) {
        AppSettingsPrefs().isVibrateOnQrDetected = isChecked
    }

    override fun onActionBeepSoundOnQrDetectedCheckedChanged(isChecked: Boolean) {
        AppSettingsPrefs().isPlayBeepSoundOnQrDetected = isChecked
    }

    override fun onQrCodeDetected(barcodes: ArrayList<String>) {
        barcodes.forEach(::processBarcode)
    }

    override fun onDismissScanning() {
        navigator?.cancelScanning()
    }

    override fun onDoneClicked() {
        navigator?.deliverScanningResult(mBarcodesList)
    }
}
