/*
 * Lets a kitchen user pick an order status and apply it to every order reached by a batch of
 * scanned codes. Statuses are fetched on the first resume or on a swipe and shown as a list; a tap
 * stores the status and opens the scanner in multi-scan mode. Each returned code is split into a
 * type prefix and an id, and each type starts its own chain of lookups that ends in getOrders,
 * which sends one status update per order. All callbacks share two counters, which updateLoadInfo
 * compares to keep a progress dialog up until every request has answered, then it opens the order
 * preview with the scanned codes.
 */
package ae.norvarix.erpmobile.presentation.main.production.kitchen

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.data.api.model.content.Order
import ae.norvarix.erpmobile.domain.AccountStorage
import ae.norvarix.erpmobile.domain.acm_cake.GetBookingOrdersIdsByInvoiceIdInteractor
import ae.norvarix.erpmobile.domain.acm_cake.GetOrdersByIdInteractor
import ae.norvarix.erpmobile.domain.acm_cake.OrderStatusesInteractorImpl
import ae.norvarix.erpmobile.domain.acm_cake.SetOrderStatusByIdInteractorImpl
import ae.norvarix.erpmobile.domain.acm_cake.interfaces.BookingOrdersIdsIdInteractor
import ae.norvarix.erpmobile.domain.acm_cake.interfaces.IGetOrderStatusesInteractor
import ae.norvarix.erpmobile.domain.acm_cake.interfaces.ISetOrderStatusByIdInteractor
import ae.norvarix.erpmobile.presentation.common.BaseActivity
import ae.norvarix.erpmobile.presentation.common.BaseFragmentWithOptionsMenu
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.main.DashboardActivity
import ae.norvarix.erpmobile.presentation.main.qrscanner.BarcodeScannerActivity

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

@Layout(id = R.layout.fragment_production_statuses)
class StatusesFragment : BaseFragmentWithOptionsMenu(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set by a tap in the list and read when orders arrive; while it is null, fetched orders get
     * no status update. It is cleared once a batch finishes.
     */
    private var selectedStatus: String? = null
    /**
     * Incremented just before each network call of a batch. Together with totalResponsesCount it
     * is the only record of outstanding work, and both go back to zero when the batch completes.
     */
    private var totalRequestsCount: Int = 0
    private var totalResponsesCount: Int = 0
    /**
     * Created in initViews, so before then every pd?. call does nothing.
     */
    private var pd: ProgressDialog? = null
    /**
     * Replaced by each returned batch and passed whole to the preview; it is not cleared after
     * navigation.
     */
    private var scannedCodes: ArrayList<String> = arrayListOf()

    override fun onRefresh() {
        loadStatuses()
    }

    override fun onResume() {
        super.onResume()
        (activity as DashboardActivity).setupActionBar(requireView().findViewById(R.id.toolbar))
        requireView().findViewById<Toolbar>(R.id.toolbar).title = "Dashboard"

        // Views and the refresh listener are set up only once per fragment, while the toolbar is
        // bound again on every resume. Setting isRefreshing shows the spinner but does not call
        // the listener itself, hence the explicit onRefresh.
        if (isFirstCreated()) {
            initViews()
            requireView().findViewById<SwipeRefreshLayout>(R.id.srlStatuses).isRefreshing = true
            onRefresh()
        }
    }

    private fun initViews() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlStatuses).setOnRefreshListener(this)
        requireView().findViewById<RecyclerView>(R.id.rvStatuses).layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        pd = ProgressDialog(context).apply {
            setMessage("Applying new status")
            isIndeterminate = true
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        }
    }

    /**
     * Replaces the adapter on every successful load, so a refresh rebuilds the whole list. It also
     * stops the spinner started by onResume or a swipe.
     */
    private fun fillStatusesList(items: ArrayList<String>) {
        requireView().findViewById<RecyclerView>(R.id.rvStatuses).adapter =
            OrderStatusesAdapter(items, object : OrderStatusesAdapter.OnStatusClickListener{
                override fun onStatusSelected(status: String) {
                    selectedStatus = status
                    navigateToQrScanner()
                }
            })
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlStatuses).isRefreshing = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the scanner that carries data is handled; a missing qr_codes
        // extra is ignored.
        if (requestCode == RC_MULTIPLE_SCAN && resultCode == Activity.RESULT_OK && data != null) {
            data.getStringArrayListExtra("qr_codes")?.let { codes ->
                processCodes(codes)
            }
        }
    }

    private fun processCodes(codes: ArrayList<String>) {
        scannedCodes = codes
        codes.forEach { code ->
            val parts = code.split(Regex("-"))
            // A code such as "201-5" splits into type "201" and id "5". Trailing empty pieces are
            // dropped before indexing.
            val barcodeType: String = parts.dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            val id: String = parts.dropLastWhile { it.isEmpty() }.toTypedArray()[1]
            // 201 and 301 first resolve booking ids and then call getOrders, and 210 goes straight
            // to getOrders. 401 is accepted but starts nothing, and any other prefix throws
            // IllegalStateException. If no request was started, updateLoadInfo only dismisses the
            // dialog.
            when (barcodeType) {
                "201" -> getBookingOrdersIds(id)
                "210" -> getOrders(arrayListOf(id))
                "301" -> getBookingOrdersIdsByInvoiceId(id)
                "401" -> {
                }
                else -> throw IllegalStateException("Wrong QR code format!")
            }
        }
        // Run once the batch's requests are counted, so the progress shows while they run.
        updateLoadInfo()
    }

    /**
     * Has three states: all requests answered (finish and reset), some outstanding (show the
     * dialog) and none started (dismiss). Example: one "210-7" code whose lookup returns two
     * orders gives 1 request, then in onLoad 1 response and 2 more requests, so 3 against 1 shows
     * the dialog. The two status answers bring responses to 2 and then 3, and the batch finishes.
     */
    private fun updateLoadInfo() {
        when {
            totalRequestsCount > 0 && totalRequestsCount == totalResponsesCount -> {
                pd?.dismiss()
                navigateToOrderStatusPreview()
                // clear data
                selectedStatus = null
                totalRequestsCount = 0
                totalResponsesCount = 0
            }
            totalRequestsCount > 0 -> pd?.show()
            else -> pd?.dismiss()
        }
    }

    /**
     * Public entry point, also called by onRefresh. Credentials are read from AccountStorage on
     * each call.
     */
    fun loadStatuses() {
        val acc = AccountStorage.getInstance().userCredential
        OrderStatusesInteractorImpl().getStatuses(acc.erpLink, acc.token, object : IGetOrderStatusesInteractor.OnGetOrderStatusesListener {
            override fun onSuccess(list: ArrayList<String>) {
                // An answer for a screen already left, whose view is gone, is dropped.
                if (view != null) {
                    fillStatusesList(list)
                }
            }

            // Unlike onSuccess, this uses safe calls on activity and view, so a failure that
            // arrives after the view is gone only skips the UI work.
            override fun onFail(t: Throwable) {
                (activity as? BaseActivity)?.showError("${t.message}")
                view?.findViewById<SwipeRefreshLayout>(R.id.srlStatuses)?.isRefreshing = false
            }
        })
    }

    private fun getBookingOrdersIdsByInvoiceId(id: String) {
        totalRequestsCount++
        GetBookingOrdersIdsByInvoiceIdInteractor().getBookingOrdersIdsByInvoiceId(
            AccountStorage.getInstance().userCredential.erpLink,
            AccountStorage.getInstance().userCredential.token,
            id,
            object: GetBookingOrdersIdsByInvoiceIdInteractor.OnLoadListener{
                // The chained getOrders counts its own request before this response is counted,
                // and updateLoadInfo is left to that call's callbacks, so the counters cannot
                // match in between. A null list still calls getOrders, with an empty list.
                override fun onLoad(list: ArrayList<String>?) {
                    getOrders(list ?: arrayListOf())
                    totalResponsesCount++
                }

                // A failed lookup counts as answered and starts no order fetch, so the batch can
                // still complete.
                override fun onFail(t: Throwable) {
                    (activity as? BaseActivity)?.showError("${t.message}")
                    totalResponsesCount++
                    updateLoadInfo()
                }
            })
    }

    private fun getBookingOrdersIds(id: String) {
        totalRequestsCount++
        BookingOrdersIdsIdInteractor().getBookingOrdersIds(
            AccountStorage.getInstance().userCredential.erpLink,
            AccountStorage.getInstance().userCredential.token,
            id,
            object: BookingOrdersIdsIdInteractor.OnLoadListener{
                // Same order as in the invoice lookup: the follow-up getOrders request is counted
                // first, and its callbacks finish the bookkeeping.
                override fun onLoad(list: ArrayList<String>) {
                    getOrders(list)
                    totalResponsesCount++
                }

                override fun onFail(t: Throwable) {
                    (activity as? BaseActivity)?.showError("${t.message}")
                    totalResponsesCount++
                    updateLoadInfo()
                }
            })
    }

    private fun getOrders(list: ArrayList<String>) {
        totalRequestsCount++
        GetOrdersByIdInteractor().getOrders(
            AccountStorage.getInstance().userCredential.erpLink,
            AccountStorage.getInstance().userCredential.token, list, object : GetOrdersByIdInteractor.OnLoadListener {
                override fun onLoad(orders: ArrayList<Order>) {
                    // The response is counted first, but each setOrderStatusById below adds a
                    // request before updateLoadInfo runs. The batch therefore finishes only after
                    // every status update has answered.
                    totalResponsesCount++
                    orders.forEach { order ->
                        selectedStatus?.let { selectedStatus ->
                            setOrderStatusById(order.id, selectedStatus)
                        }
                    }
                    updateLoadInfo()
                }

                // A failed order fetch is counted without an error message and sends no status
                // updates.
                override fun onFail(t: Throwable) {
                    totalResponsesCount++
                    updateLoadInfo()
                }
            })
    }

    /**
     * Each update is one request. Success and failure are counted the same way, so a failed update
     * does not stop the preview from opening.
     */
    private fun setOrderStatusById(id: String, status: String) {
        totalRequestsCount++
        SetOrderStatusByIdInteractorImpl().setOrderStatusById(
            AccountStorage.getInstance().userCredential.erpLink,
            AccountStorage.getInstance().userCredential.token,
            id,
            status,
            object : ISetOrderStatusByIdInteractor.OnSetOrderStatusById {
                override fun onSuccess() {
                    totalResponsesCount++
                    updateLoadInfo()
                }

                override fun onFail(t: Throwable) {
                    totalResponsesCount++
                    updateLoadInfo()
                }
            }
        )
    }

    private fun navigateToQrScanner() {
        // Only the 201, 210 and 301 forms with a numeric id pass the scanner's validation, which
        // matches the prefixes that processCodes starts requests for.
        val regexCodeFormat = arrayListOf(
            "^(201)-\\d+$",
            "^(210)-\\d+$",
            "^(301)-\\d+$"
        )
        val intent = Intent(context, BarcodeScannerActivity::class.java)
        // false asks the scanner for several codes in one session, returned as a list under
        // qr_codes.
        intent.putExtra("intent_key_single_scan", false)
        intent.putExtra("intent_key_validation_regex", regexCodeFormat)
        startActivityForResult(intent, RC_MULTIPLE_SCAN)
    }

    private fun navigateToOrderStatusPreview() {
        val intent = Intent(context, PreviewOrdersActivity::class.java)
        // The preview receives every code of the batch, including any whose lookups failed.
        intent.putExtra("extra_codes", scannedCodes)
        startActivity(intent)
    }

    companion object {
        /**
         * Request code checked in onActivityResult to pick out the scanner's result.
         */
        private const val RC_MULTIPLE_SCAN = 99
    }
}
