/*
 * Runs a scan-driven flow for one AWB. A scanned number is looked up first. After that come an
 * optional status update and an optional warehouse step, and the flow ends at photo attachment,
 * the scanner again, or the details screen. Each step calls the next private step directly, and a
 * step moves straight on when its configured value is empty. configure should run before a number
 * arrives, because the default empty and false fields make every optional step skip. Delays posted
 * through Handler keep each progress message on screen before the next step or screen.
 */
package ae.norvarix.erpmobile.presentation.main.shipments.flow

import ae.norvarix.erpmobile.data.api.model.content.Awb
import ae.norvarix.erpmobile.data.api.model.content.Warehouse
import ae.norvarix.erpmobile.domain.AccountStorage
import ae.norvarix.erpmobile.domain.Interactor
import ae.norvarix.erpmobile.domain.acm_awb.GetAwbByNoInteractor
import ae.norvarix.erpmobile.domain.acm_awb.SetAwbStatusInteractor
import ae.norvarix.erpmobile.presentation.widget.ElementProgressIndicatorView

import android.os.Handler

class AwbFlowPresenter : AwbFlowContract.Presenter() {

    companion object {
        /**
         * Matches any three or four characters, a hyphen, then exactly eight characters. For
         * example, "123-45678901" is searched as an AWB number, while "12345678901" has no hyphen
         * and is searched as a master AWB number.
         */
        private const val REGEX_PATTERN_AWB_NO =
                "^.{3,4}-.{8}$"
    }

    override var view: AwbFlowContract.View? = null
    override var navigator: AwbFlowContract.Navigator? = null
    /**
     * When true, the flow returns to the scanner after each AWB instead of ending on the details
     * screen.
     */
    private var isInfinityScanMode = false
    private var isNeedAttachPhotos = false
    private var status = ""
    private var whAction = ""
    private var warehouse: Warehouse? = null

    /**
     * Each step reads these fields when it runs, not when the scan starts, so later calls change
     * the behaviour of a chain that is already in progress.
     */
    override fun configure(
        isInfinityScanMode: Boolean,
        isNeedAttachPhotos: Boolean,
        status: String,
        whAction: String,
        warehouse: Warehouse?
    ) {
        this.isInfinityScanMode = isInfinityScanMode
        this.isNeedAttachPhotos = isNeedAttachPhotos
        this.status = status
        this.whAction = whAction
        this.warehouse = warehouse
    }

    override fun onNeedToOpenBarcodeScanner() {
        navigator?.navigateToQrScanner()
    }

    override fun onTryAgainClicked() {
        // Clears the status rows left by the failed attempt before the next scan starts.
        view?.clearProgressIndicators()
        navigator?.navigateToQrScanner()
    }

    override fun onUserCancelSearch() {
        // Handler() posts to the calling thread's looper, so the finish runs 200 ms later on that
        // thread.
        Handler().postDelayed({
            navigator?.finishSearchAwb()
        }, 200)
    }

    /**
     * Called once the photo screen has done its work. In infinity mode it keeps the success row
     * visible for 2 s, then resets and rescans. Otherwise it finishes the search after 200 ms.
     */
    override fun onPhotosAttached() {
        view?.setAttachPhotosStatus(
            ElementProgressIndicatorView.Status.LOADING_FINISHED_SUCCESSFULLY,
            "Photos attached")
        if (isInfinityScanMode) {
            Handler().postDelayed({
                view?.clearProgressIndicators()
                navigator?.navigateToQrScanner()
            }, 2000)

        } else {
            onUserCancelSearch()
        }
    }

    override fun onAwbNumberReceived(awbNo: String) {
        Handler().postDelayed({
            when {
                awbNo.matches(Regex(REGEX_PATTERN_AWB_NO)) -> {
                    // AWB number format
                    searchAWB(awbNo, null)
                }
                else -> {
                    // Anything else is treated as a master AWB number
                    searchAWB(null, awbNo)
                }
            }
        }, 200)
    }

    /**
     * Entry point after a successful lookup. A non-empty status goes through the server update,
     * whose success path reaches the warehouse step. An empty status goes straight to the
     * warehouse step.
     */
    private fun updateAwbStatusIfNeededOrSkip(awb: Awb) {
        if (status.isNotEmpty()) {
            updateAwbStatus(awb, status)
        } else {
            updateWarehouseIfNeededOrSkip(awb)
        }
    }

    private fun updateWarehouseIfNeededOrSkip(awb: Awb) {
        // Both a non-empty action and a non-null warehouse are needed; if either is missing, the
        // flow goes on to the photo step. The !! runs only after the null check.
        if (whAction.isNotEmpty() && warehouse != null) {
            updateAwbWarehouse(awb, whAction, warehouse!!)
        } else {
            attachPhotosIfNeededOrSkip(awb)
        }
    }

    /**
     * Final step. In infinity mode with photos it opens the attach screen, and onPhotosAttached
     * continues from there. In infinity mode without photos it reopens the scanner. Outside
     * infinity mode it opens the details screen, whatever isNeedAttachPhotos holds.
     */
    private fun attachPhotosIfNeededOrSkip(awb: Awb) {
        if (isInfinityScanMode) {
            if (isNeedAttachPhotos) {
                view?.setAttachPhotosStatus(
                    ElementProgressIndicatorView.Status.LOADING_IN_PROGRESS,
                        "Attaching photos")
                navigator?.navigateToAttachPhotosToAwbDetails(awb)
            } else {
                view?.clearProgressIndicators()
                onNeedToOpenBarcodeScanner()
            }
        } else {
            navigator?.navigateToAwbDetails(awb)
        }
    }

    /**
     * Exactly one of the two numbers is non-null, as chosen in onAwbNumberReceived. Credentials
     * are read from AccountStorage on each call.
     */
    private fun searchAWB(awbNo: String?, masterAwbNo: String?) {
        view?.setProgress(true)
        val userCredential = AccountStorage.getInstance().userCredential
        GetAwbByNoInteractor().load(
            GetAwbByNoInteractor.Input(
                erpUrl = userCredential.erpLink,
                token = userCredential.token,
                awbNo = awbNo,
                masterAwbNo = masterAwbNo
            ), object : Interactor.OnLoadListener<Awb> {
                override fun onLoadFinished(result: Awb) {
                    view?.setProgress(false)
                    updateAwbStatusIfNeededOrSkip(result)
                }
                override fun onFail(throwable: Throwable) {
                    // The chain stops here; onTryAgainClicked can restart from the scanner.
                    view?.showErrorAwbNotFound()
                }
            }
        )
    }

    /**
     * This status parameter carries the same value as the field, passed in by
     * updateAwbStatusIfNeededOrSkip.
     */
    private fun updateAwbStatus(
        awb: Awb,
        status: String) {

        view?.setUpdateAwbStatusStatus(
            ElementProgressIndicatorView.Status.LOADING_IN_PROGRESS,
            "Setting status to \"$status\"")

        val userCredential = AccountStorage.getInstance().userCredential
        SetAwbStatusInteractor().load(
            SetAwbStatusInteractor.Input(
                erpUrl = userCredential.erpLink,
                token = userCredential.token,
                awbId = awb.id,
                status = status
            ), object : Interactor.OnLoadListener<Boolean> {
                override fun onLoadFinished(result: Boolean) {
                    view?.setUpdateAwbStatusStatus(
                        ElementProgressIndicatorView.Status.LOADING_FINISHED_SUCCESSFULLY,
                            "Status \"$status\" applied")
                    // Keeps the "applied" message visible for 1 s before the warehouse step.
                    Handler().postDelayed({
                        updateWarehouseIfNeededOrSkip(awb)
                    }, 1000)
                }
                override fun onFail(throwable: Throwable) {
                    // A failed update stops the chain, so no warehouse or photo step follows.
                    view?.setUpdateAwbStatusStatus(
                        ElementProgressIndicatorView.Status.LOADING_FINISHED_WITH_ERROR,
                            "Status \"$status\" NOT applied - ${throwable.localizedMessage}")
                }
            })
    }


    /**
     * Makes no interactor call. It shows the release message, and after 1.5 s it runs the photo
     * step and then shows the receive message.
     */
    private fun updateAwbWarehouse(
        awb: Awb,
        action: String,
        warehouse: Warehouse) {

        view?.setUpdateWarehouseStatus(
            ElementProgressIndicatorView.Status.LOADING_IN_PROGRESS,
                "Releasing from  \"${warehouse.name}\"")
        Handler().postDelayed({
            attachPhotosIfNeededOrSkip(awb)
            view?.setUpdateWarehouseStatus(
                ElementProgressIndicatorView.Status.LOADING_IN_PROGRESS,
                    "Receiving in \"${warehouse.name}\"")
        }, 1500)
    }
}
