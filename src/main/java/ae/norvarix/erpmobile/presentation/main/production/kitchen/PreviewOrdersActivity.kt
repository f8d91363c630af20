/*
 * Shows the orders behind one or more scanned codes as a vertical list of order views, with the
 * toolbar subtitle tracking progress. Codes arrive either as an intent extra or from the
 * multi-scan barcode screen. Either way processCodes clears the list, stores the codes in mCodes
 * and starts one lookup per code. Booking and invoice codes first resolve to order ids, and every
 * path ends in getOrders, whose success callback appends views and increments mLoadedOrdersCount.
 * Pull-to-refresh replays mCodes through the same path.
 */
package ae.norvarix.erpmobile.presentation.main.production.kitchen

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.data.api.model.content.Order
import ae.norvarix.erpmobile.domain.AccountStorage
import ae.norvarix.erpmobile.domain.acm_cake.GetBookingOrdersIdsByInvoiceIdInteractor
import ae.norvarix.erpmobile.domain.acm_cake.GetOrdersByIdInteractor
import ae.norvarix.erpmobile.domain.acm_cake.interfaces.BookingOrdersIdsIdInteractor
import ae.norvarix.erpmobile.presentation.common.AuthListenerActivity
import ae.norvarix.erpmobile.presentation.common.annotion.ActionMenu
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.main.qrscanner.BarcodeScannerActivity
import ae.norvarix.erpmobile.presentation.widget.OrderView
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

@ActionMenu(id = R.menu.menu_production_preview_order)
@Layout(id = R.layout.activity_production_preview_orders)
class PreviewOrdersActivity : AuthListenerActivity() {

    /**
     * Codes of the last processed batch. It is null until the first batch and is kept so
     * pull-to-refresh and updateLoadInfo can reuse it.
     */
    private var mCodes: ArrayList<String>? = null

    /**
     * Number of successful getOrders responses for the current batch; processCodes resets it to
     * zero.
     */
    private var mLoadedOrdersCount = 0

    companion object {
        /**
         * Intent key for a string list of codes in the same TYPE-ID form the scanner returns. Its
         * presence also switches the navigation icon to a close icon.
         */
        const val EXTRA_CODES = "extra_codes"

        private const val RC_MULTIPLE_SCAN = 4
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        // A missing or empty list opens the scanner straight away, so the screen starts by
        // scanning instead of showing nothing.
        val codes = intent.getStringArrayListExtra(EXTRA_CODES)
        if (!codes.isNullOrEmpty()) {
            processCodes(codes)
        } else {
            startQrScanner()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.action_scan_qr -> {
                startQrScanner()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initViews() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        // hasExtra checks only whether the key is present, so an empty list passed under
        // EXTRA_CODES still gets the close icon.
        val navButtonDrawable = if (intent.hasExtra(EXTRA_CODES)) {
            R.drawable.ic_close_white_24dp
        } else {
            R.drawable.ic_arrow_back_white_24dp
        }

        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(navButtonDrawable)

        // Refresh reruns the stored batch from scratch and does nothing if no batch has been
        // processed yet. The spinner is turned off at once rather than when the reloads finish.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            mCodes?.let { processCodes(it) }
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        }
    }

    private fun startQrScanner() {
        // The scanner accepts only a 201, 210 or 301 prefix followed by a dash and digits, e.g.
        // 201-1045.
        val filters = listOf(
            "^(201)-\\d+$",
            "^(210)-\\d+$",
            "^(301)-\\d+$"
        )
        startActivityForResult(
            Intent(this, BarcodeScannerActivity::class.java).apply {
                // Multi-scan mode, so the result extra can carry several codes in one batch.
                putExtra("intent_key_single_scan", false)
                putExtra("intent_key_validation_regex", ArrayList(filters))
            },
            RC_MULTIPLE_SCAN
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != RC_MULTIPLE_SCAN) {
            return
        }
        // A cancelled or failed scan closes this screen. This also happens when the scanner was
        // opened from the menu over a list that was already loaded.
        if (resultCode == RESULT_OK) {
            data?.getStringArrayListExtra("qr_codes")?.let { codes ->
                processCodes(codes)
            }
        } else {
            finish()
        }
    }

    private fun processCodes(codes: ArrayList<String>) {
        // Views are cleared before the counters reset, so a refresh or a new scan replaces the
        // list rather than appending to it.
        clearTable()
        mCodes = codes
        mLoadedOrdersCount = 0
        // Shows 0 / N loaded before any request answers, e.g. 0 / 3 loaded for three codes.
        updateLoadInfo()
        codes.forEach {
            // Splits e.g. 301-88 into [301, 88]. dropLastWhile strips trailing empty pieces, so
            // code[0] is the type prefix and code[1] the numeric id.
            val code = it.split("-")
                .dropLastWhile { substring -> substring.isEmpty() }
                .toTypedArray()

            val orderType: String = code[0]
            val id: String = code[1]

            // Each branch makes at most one getOrders call per code, which is what lets
            // mLoadedOrdersCount be compared with mCodes.size.
            when (orderType) {
                "210" -> {
                    val orderIds = ArrayList<String>(1)
                    orderIds.add(id)
                    getOrders(orderIds)
                }
                "201" -> {
                    getBookingOrdersIds(id)
                }
                "401" -> {
                    // nothing to load for this code type
                }
                "301" -> {
                    getBookingOrdersIdsByInvoiceId(id)
                }
                else -> {
                    throw IllegalStateException("Wrong QR code format!")
                }
            }
        }
    }

    private fun getBookingOrdersIdsByInvoiceId(invoiceId: String) {
        GetBookingOrdersIdsByInvoiceIdInteractor()
            .getBookingOrdersIdsByInvoiceId(
                AccountStorage.getInstance().userCredential.erpLink,
                AccountStorage.getInstance().userCredential.token,
                invoiceId,
                object : GetBookingOrdersIdsByInvoiceIdInteractor.OnLoadListener {
                    override fun onLoad(ordersIds: ArrayList<String>?) {
                        // A null id list is replaced by an empty one, so getOrders still runs for
                        // this code.
                        getOrders(ordersIds ?: arrayListOf())
                    }

                    override fun onFail(t: Throwable) {
                        showError("${t.message}")
                    }
                })
    }

    private fun getBookingOrdersIds(bookingId: String) {
        BookingOrdersIdsIdInteractor()
            .getBookingOrdersIds(
                AccountStorage.getInstance().userCredential.erpLink,
                AccountStorage.getInstance().userCredential.token,
                bookingId,
                object : BookingOrdersIdsIdInteractor.OnLoadListener {
                    override fun onLoad(ordersIds: ArrayList<String>) {
                        getOrders(ordersIds)
                    }

                    override fun onFail(t: Throwable) {
                        showError("${t.message}")
                    }
                })
    }

    private fun getOrders(ordersIds: ArrayList<String>) {
        GetOrdersByIdInteractor().getOrders(
            AccountStorage.getInstance().userCredential.erpLink,
            AccountStorage.getInstance().userCredential.token,
            ordersIds,
            object : GetOrdersByIdInteractor.OnLoadListener {
                override fun onLoad(orders: ArrayList<Order>) {
                    // Counts one response per code, however many orders it holds. Failed loads
                    // never count, so the subtitle then stays on the partial figure beside the
                    // error shown.
                    mLoadedOrdersCount++
                    updateLoadInfo()
                    displayOrdersInfo(orders)
                }

                override fun onFail(t: Throwable) {
                    showError("${t.message}")
                }
            })
    }

    /**
     * Appends one OrderView per order to llContent in response order; views from earlier responses
     * stay in place.
     */
    private fun displayOrdersInfo(orders: ArrayList<Order>) {
        orders.forEach { order ->
            val orderView = OrderView(this)
            orderView.setOrder(order)
            findViewById<LinearLayout>(R.id.llContent).addView(orderView)
        }
    }

    private fun clearTable() {
        findViewById<LinearLayout>(R.id.llContent).removeAllViews()
    }

    /**
     * Example: with three codes the subtitle reads 1 / 3 loaded after the first response and is
     * cleared once the count reaches 3. With no batch yet it is left untouched.
     */
    private fun updateLoadInfo() {
        if (mCodes == null) {
            return
        }
        if (mCodes!!.size > mLoadedOrdersCount) {
            findViewById<Toolbar>(R.id.toolbar).subtitle = mLoadedOrdersCount.toString() + " / " + mCodes!!.size + " loaded"
        } else {
            findViewById<Toolbar>(R.id.toolbar).subtitle = ""
        }
    }
}
