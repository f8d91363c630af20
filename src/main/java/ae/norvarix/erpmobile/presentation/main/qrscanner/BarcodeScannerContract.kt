/*
 * Defines the barcode scanner screen. The presenter takes detected codes and toggle changes, and
 * pushes the code count, the camera state and the notification calls to the view. The navigator
 * ends the scan, either by delivering the collected codes or by cancelling.
 */
package ae.norvarix.erpmobile.presentation.main.qrscanner

import ae.norvarix.erpmobile.presentation.common.MvpContract

interface BarcodeScannerContract {

    interface View : MvpContract.View<Presenter, Navigator> {
        fun setButtonEnterCodeManuallyAccessible(isAccessible: Boolean)
        fun setButtonDoneEnabled(isEnabled: Boolean)

        fun displayScannedBarcodesCount(scannedQrCodesCount: Int)
        fun displayCameraSearcherState(currentState: CameraSearcherState)
        fun notifyUserNewCodeDetectedByVibration()
        fun notifyUserNewCodeDetectedByBeepSound()

        fun setVibrateOnQrDetectEnabled(isChecked: Boolean)
        fun setBeepSoundOnQrDetectEnabled(isChecked: Boolean)

        /**
         * The presenter sends SEE_INVALID_CODE and SEE_VALID_ALREADY_EXIST_CODE separately, so one
         * read can produce both, and the presenter shown does not send NO_CODES_IN_SCOPE.
         */
        enum class CameraSearcherState {
            SEE_VALID_CODE,
            SEE_VALID_ALREADY_EXIST_CODE,
            SEE_INVALID_CODE,
            NO_CODES_IN_SCOPE
        }
    }

    abstract class Presenter : MvpContract.Presenter<View, Navigator>() {
        abstract fun onFirstCreate()
        abstract fun onActionVibrateOnQrDetectCheckedChanged(isChecked: Boolean)
        abstract fun onActionBeepSoundOnQrDetectedCheckedChanged(isChecked: Boolean)
        abstract fun onQrCodeDetected(barcodes: ArrayList<String>)
        abstract fun setBarcodeProcessor(processor: IBarcodeProcessor)

        abstract fun onDismissScanning()

        abstract fun onDoneClicked()

        var isUseFrontCamera: Boolean = false
        /**
         * When true, the presenter delivers right after the first accepted code and ignores any
         * read after that.
         */
        var isLaunchedForScanSingleCode = false
    }

    interface Navigator : MvpContract.Navigator {
        fun navigateToAppPermissionsSettings()

        fun deliverScanningResult(codes: ArrayList<String>)
        fun cancelScanning()
    }
}
