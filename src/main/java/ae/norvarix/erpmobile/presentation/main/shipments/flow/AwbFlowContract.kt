package ae.norvarix.erpmobile.presentation.main.shipments.flow

import ae.norvarix.erpmobile.data.api.model.content.Awb
import ae.norvarix.erpmobile.data.api.model.content.Warehouse
import ae.norvarix.erpmobile.presentation.common.MvpContract
import ae.norvarix.erpmobile.presentation.common.ProgressView
import ae.norvarix.erpmobile.presentation.widget.ElementProgressIndicatorView

/**
 * The Search AWB flow: a scanned number is searched, then the configured steps run one after
 * another, each shown as a progress row, and the flow ends on the AWB details or the attach-photos
 * screen.
 */
interface AwbFlowContract : MvpContract {

    interface View : MvpContract.View<Presenter, Navigator>, ProgressView {
        fun clearProgressIndicators()
        fun setAttachPhotosStatus(status: ElementProgressIndicatorView.Status, title: String)
        fun setUpdateAwbStatusStatus(status: ElementProgressIndicatorView.Status, title: String)
        fun setUpdateWarehouseStatus(status: ElementProgressIndicatorView.Status, title: String)
        fun showErrorAwbNotFound()
    }

    abstract class Presenter : MvpContract.Presenter<View, Navigator>() {
        abstract fun configure(
            isInfinityScanMode: Boolean,
            isNeedAttachPhotos: Boolean,
            status: String,
            whAction: String,
            warehouse: Warehouse?
        )
        abstract fun onNeedToOpenBarcodeScanner()
        abstract fun onTryAgainClicked()
        abstract fun onUserCancelSearch()
        abstract fun onPhotosAttached()
        abstract fun onAwbNumberReceived(awbNo: String)
    }

    interface Navigator : MvpContract.Navigator {
        fun navigateToQrScanner()
        fun finishSearchAwb()
        fun navigateToAttachPhotosToAwbDetails(awb: Awb)
        fun navigateToAwbDetails(awb: Awb)
    }
}
