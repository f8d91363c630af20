/*
 * Runs the Search AWB screen. onCreate builds an AwbFlowPresenter and configures it from the
 * fragment arguments. The presenter is attached from onViewCreated until onDestroyView, and on a
 * fresh view it is asked to open the scanner. Scanner and attach-photos results come back through
 * onActivityResult as presenter calls. The presenter answers by setting the step rows, showing the
 * not-found error or navigating.
 */
package ae.norvarix.erpmobile.presentation.main.shipments.flow

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.data.api.model.content.Awb
import ae.norvarix.erpmobile.data.api.model.content.Warehouse
import ae.norvarix.erpmobile.presentation.common.BaseFragment
import ae.norvarix.erpmobile.presentation.common.StackHolder
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.main.DashboardActivity
import ae.norvarix.erpmobile.presentation.main.qrscanner.BarcodeScannerActivity
import ae.norvarix.erpmobile.presentation.main.shipments.attach.AttachPhotosToAwbActivity
import ae.norvarix.erpmobile.presentation.widget.ElementProgressIndicatorView

import aero.norvarix.erp.activity.FlutterAwbDetailsActivity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import kotlinx.android.synthetic.main.fragment_awb_flow.*

/**
 * Search AWB: opens the scanner at once and hands the scanned number to [AwbFlowPresenter]. The
 * steps after a hit come from the arguments (see the ARG_ keys); without arguments, as the menu
 * opens it, a hit goes straight to the AWB details.
 */
@Layout(id = R.layout.fragment_awb_flow)
class AwbFlowFragment : BaseFragment(), AwbFlowContract.View, AwbFlowContract.Navigator {

    companion object {
        const val ARG_INFINITY_SCAN_MODE = "arg_infinity_scan_mode"
        const val ARG_NEED_ATTACH_PHOTOS = "arg_need_attach_photos"
        const val ARG_STATUS = "arg_status"
        const val ARG_WH_ACTION = "arg_wh_action"
        const val ARG_WAREHOUSE = "arg_warehouse"

        /**
         * onActivityResult tells the scan result from the attach-photos result by these codes.
         */
        private const val RC_SCAN_AWB = 31
        private const val RC_ATTACH_PHOTOS = 32
    }

    //region MVP
    override lateinit var presenter: AwbFlowContract.Presenter

    override val navigator: AwbFlowContract.Navigator
        get() = this
    //endregion

    //region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = AwbFlowPresenter()
        // Each missing argument falls back: both flags false, status and warehouse action empty,
        // warehouse null.
        presenter.configure(
            arguments?.getBoolean(ARG_INFINITY_SCAN_MODE) ?: false,
            arguments?.getBoolean(ARG_NEED_ATTACH_PHOTOS) ?: false,
            arguments?.getString(ARG_STATUS) ?: "",
            arguments?.getString(ARG_WH_ACTION) ?: "",
            arguments?.getSerializable(ARG_WAREHOUSE) as Warehouse?
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attached while the view lives, so the answers to the scanner and the attach screen,
        // which arrive while this tab is in the background, still reach it.
        presenter.attachView(this)
        btnTryAgain.setOnClickListener { presenter.onTryAgainClicked() }
        // Only on a fresh start; when the view is restored from saved state, the scanner is not
        // reopened.
        if (savedInstanceState == null) {
            presenter.onNeedToOpenBarcodeScanner()
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as DashboardActivity).setupActionBar(toolbar)
    }

    override fun onDestroyView() {
        // Detached before super, so presenter calls stop before the views are torn down.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            RC_SCAN_AWB -> {
                // A single scan returns one code; a closed scanner returns none.
                val codes = data?.getStringArrayListExtra(BarcodeScannerActivity.EXTRA_QR_CODES)
                if (resultCode == Activity.RESULT_OK && !codes.isNullOrEmpty()) {
                    presenter.onAwbNumberReceived(codes[0])
                } else {
                    // Any other outcome, including a scanner closed without a code, goes to the
                    // presenter as a cancelled search.
                    presenter.onUserCancelSearch()
                }
            }
            RC_ATTACH_PHOTOS -> {
                // Leaving the attach screen without RESULT_OK also counts as cancelling the
                // search.
                if (resultCode == Activity.RESULT_OK) {
                    presenter.onPhotosAttached()
                } else {
                    presenter.onUserCancelSearch()
                }
            }
        }
    }
    //endregion

    //region View
    override fun setProgress(isDisplayProgress: Boolean) {
        if (isDisplayProgress) showProgress() else hideProgress()
    }

    // Hides all three step rows and the not-found error; showStep makes a row visible again when
    // the presenter sets its status.
    override fun clearProgressIndicators() {
        epivAwbStatus.visibility = View.GONE
        epivWarehouse.visibility = View.GONE
        epivAttachPhotos.visibility = View.GONE
        llErrorAwbNotFound.visibility = View.GONE
    }

    override fun setAttachPhotosStatus(status: ElementProgressIndicatorView.Status, title: String) {
        showStep(epivAttachPhotos, status, title)
    }

    override fun setUpdateAwbStatusStatus(status: ElementProgressIndicatorView.Status, title: String) {
        showStep(epivAwbStatus, status, title)
    }

    override fun setUpdateWarehouseStatus(status: ElementProgressIndicatorView.Status, title: String) {
        showStep(epivWarehouse, status, title)
    }

    override fun showErrorAwbNotFound() {
        // The presenter leaves the search progress on when the search fails.
        hideProgress()
        llErrorAwbNotFound.visibility = View.VISIBLE
    }

    // Each call reveals the row, so rows appear only for steps the presenter reports.
    private fun showStep(row: ElementProgressIndicatorView, status: ElementProgressIndicatorView.Status, title: String) {
        row.visibility = View.VISIBLE
        row.setStatus(status)
        row.setTitle(title)
    }
    //endregion

    //region Navigator
    override fun navigateToQrScanner() {
        val intent = Intent(context, BarcodeScannerActivity::class.java)
        // Single-scan mode, with no validation pattern passed.
        intent.putExtra(BarcodeScannerActivity.INTENT_KEY_SINGLE_SCAN, true)
        startActivityForResult(intent, RC_SCAN_AWB)
    }

    // Requires this fragment to sit inside a parent fragment that implements StackHolder, or the
    // cast throws; popping takes this screen off that stack.
    override fun finishSearchAwb() {
        (parentFragment as StackHolder).popBackStack()
    }

    override fun navigateToAttachPhotosToAwbDetails(awb: Awb) {
        val intent = Intent(context, AttachPhotosToAwbActivity::class.java)
        // The whole Awb is passed here, while the details screen gets only its number.
        intent.putExtra(AttachPhotosToAwbActivity.EXTRA_AWB, awb)
        startActivityForResult(intent, RC_ATTACH_PHOTOS)
    }

    override fun navigateToAwbDetails(awb: Awb) {
        // Only the AWB number is passed; the details open as a new activity and this fragment
        // stays in place.
        startActivity(FlutterAwbDetailsActivity.withAwbNo(requireContext(), awb.awbNo))
    }
    //endregion
}
