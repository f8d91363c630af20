/*
 * Shows the driver's bookings in a swipe-refreshable list and forwards user actions to a
 * DriverPresenter created in onCreate, which answers through the View methods here and the two
 * navigation methods. The presenter is attached between onStart and onStop. The views are wired
 * and the first refresh requested in onResume, only when isFirstCreated() is true.
 * Released/Delivered marking opens the barcode scanner in multi-scan mode with the presenter's
 * pattern list, and the returned codes are routed back to the matching presenter call by request
 * code. Filters travel as text: dates in the picker's format and statuses as checkbox labels.
 */
package ae.norvarix.erpmobile.presentation.main.production.driver

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.data.api.model.content.Booking
import ae.norvarix.erpmobile.presentation.common.BaseActivity
import ae.norvarix.erpmobile.presentation.common.BaseFragmentWithOptionsMenu
import ae.norvarix.erpmobile.presentation.common.annotion.ActionMenu
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.main.DashboardActivity
import ae.norvarix.erpmobile.presentation.main.qrscanner.BarcodeScannerActivity

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.textfield.TextInputEditText

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The driver's bookings: a filtered list, booking details, and Released/Delivered marking through
 * the barcode scanner.
 */
@Layout(R.layout.fragment_production_driver)
@ActionMenu(R.menu.menu_production_driver)
class DriverFragment : BaseFragmentWithOptionsMenu(), DriverContract.View, DriverContract.Navigator {

    //region MVP

    override lateinit var presenter: DriverContract.Presenter

    /**
     * The fragment is its own navigator, so the presenter's navigation calls land on the methods
     * below.
     */
    override val navigator: DriverContract.Navigator
        get() = this

    //endregion

    private val mOrdersAdapter = DriverOrderAdapter(arrayListOf(), object : DriverOrderAdapter.IDriverOrderAdapterListener {
        // The adapter reports only the booking id; the presenter decides what to show for it.
        override fun onOrderClicked(orderId: Int) {
            presenter.onBookingClicked(orderId)
        }
    })

    //region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new presenter per fragment instance; attachView in onStart hands it this view.
        presenter = DriverPresenter()
    }

    override fun onStart() {
        super.onStart()
        // Attached from onStart, so the scanner's result (delivered before onResume) finds the view.
        presenter.attachView(this)
    }

    override fun onResume() {
        super.onResume()
        (activity as DashboardActivity).setupActionBar(requireView().findViewById(R.id.toolbar))

        // Guarded so the listeners are set and the list is loaded once, not on every return to the
        // screen.
        if (isFirstCreated()) {
            initViews()
            presenter.onRefresh()
        }
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_filters) {
            presenter.onActionFiltersClicked()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled scan, a missing result intent or a missing code list leaves the bookings
        // untouched.
        if (resultCode != Activity.RESULT_OK || data == null) return
        val codes = data.getStringArrayListExtra(BarcodeScannerActivity.EXTRA_QR_CODES) ?: return
        // Request codes other than the two scans are ignored.
        when (requestCode) {
            RC_SCAN_RELEASED -> presenter.onMarkedToSetReleased(codes)
            RC_SCAN_DELIVERED -> presenter.onMarkedToSetDelivered(codes)
        }
    }

    //endregion

    //region Views

    private fun initViews() {
        requireView().findViewById<RecyclerView>(R.id.rvBookings).apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            adapter = mOrdersAdapter
        }
        // Swipe-to-refresh asks the presenter to reload; the spinner is then driven through
        // setProgress.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlBookings).setOnRefreshListener { presenter.onRefresh() }
        requireView().findViewById<View>(R.id.btnSetReleased).setOnClickListener { presenter.onSetReleasedClicked() }
        requireView().findViewById<View>(R.id.btnSetDelivered).setOnClickListener { presenter.onSetDeliveredClicked() }
        // Tapping anywhere on the details card closes it.
        requireView().findViewById<View>(R.id.cvOrderDetails).setOnClickListener { hideOrderDetails() }
        requireView().findViewById<View>(R.id.etDateFrom).setOnClickListener { showDatePicker(it as TextInputEditText) }
        requireView().findViewById<View>(R.id.etDateTo).setOnClickListener { showDatePicker(it as TextInputEditText) }
        // The filter is sent as the raw text of both date fields, empty when no day was picked,
        // plus the labels of the ticked status boxes as the status values.
        requireView().findViewById<View>(R.id.btnApplyFilters).setOnClickListener {
            presenter.applyFilter(
                requireView().findViewById<TextView>(R.id.etDateFrom).text.toString(),
                requireView().findViewById<TextView>(R.id.etDateTo).text.toString(),
                statusBoxes().filter { it.isChecked }.map { it.text.toString() }.toTypedArray()
            )
        }
    }

    /**
     * Only direct CheckBox children of llStatuses count; applyFilter and setFilter both match
     * statuses by each box's label text.
     */
    private fun statusBoxes(): List<CheckBox> =
        requireView().findViewById<LinearLayout>(R.id.llStatuses).children.filterIsInstance<CheckBox>().toList()

    /**
     * Writes the picked day in the "yyyy MMM dd" form the presenter parses.
     */
    private fun showDatePicker(field: TextInputEditText) {
        // The picker opens on today's date; Calendar and DatePickerDialog both number months from
        // 0, so the picked values go straight into set.
        val calendar = Calendar.getInstance()
        DatePickerDialog(requireActivity(), { _, year, month, day ->
            calendar.set(year, month, day)
            // Locale.US keeps the month abbreviation in English whatever the device language is.
            field.setText(SimpleDateFormat("yyyy MMM dd", Locale.US).format(calendar.time))
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    override fun setProgress(isDisplayProgress: Boolean) {
        // The swipe-refresh spinner serves as this screen's progress indicator.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlBookings).isRefreshing = isDisplayProgress
    }

    override fun setToolbarSubtitle(title: String) {
        requireView().findViewById<Toolbar>(R.id.toolbar).subtitle = title
    }

    override fun populateOrdersList(ordersList: ArrayList<Booking>) {
        mOrdersAdapter.setData(ordersList)
        // The whole list is redrawn after each replacement.
        mOrdersAdapter.notifyDataSetChanged()
    }

    override fun showOrderDetails(booking: Booking) {
        // Five lines: id and status, delivery date and type, address, location, then contact
        // telephone and email.
        requireView().findViewById<TextView>(R.id.tvOrderDetails).text =
            "#${booking.id}  ${booking.status}\n${booking.deliveryDate}  ${booking.deliveryType}\n" +
                    "${booking.deliveryAddress}\n${booking.location}\n" +
                    "${booking.customerContactTelephone}  ${booking.customerContactEmail}"
        requireView().findViewById<CardView>(R.id.cvOrderDetails).visibility = View.VISIBLE
    }

    override fun hideOrderDetails() {
        requireView().findViewById<CardView>(R.id.cvOrderDetails).visibility = View.GONE
    }

    override fun showMessage(message: String) {
        (activity as? BaseActivity)?.showError(message)
    }

    override fun setFilter(fromDate: String, toDate: String, statuses: Array<String>) {
        requireView().findViewById<TextView>(R.id.etDateFrom).text = fromDate
        requireView().findViewById<TextView>(R.id.etDateTo).text = toDate
        // Each box is ticked exactly when its label appears in statuses; boxes not named are
        // unticked.
        statusBoxes().forEach { it.isChecked = statuses.contains(it.text.toString()) }
    }

    override fun toggleFilters() {
        // The keyboard is hidden first so it does not stay open over the panel or the list.
        hideSoftKeyboard()
        val filters = requireView().findViewById<CardView>(R.id.cvFilters)
        // Each call flips the filter panel between shown and gone.
        filters.visibility = if (filters.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    //endregion

    //region Navigator

    override fun navigateToScanAwbForMarkReleased(acceptableRegex: ArrayList<String>) {
        // Separate request codes let onActivityResult tell which mark the scanned codes are for.
        startActivityForResult(scannerIntent(acceptableRegex), RC_SCAN_RELEASED)
    }

    override fun navigateToScanAwbForMarkDelivered(acceptableRegex: ArrayList<String>) {
        startActivityForResult(scannerIntent(acceptableRegex), RC_SCAN_DELIVERED)
    }

    /**
     * Multi-scan: the codes come back together on Done as the "qr_codes" list.
     */
    private fun scannerIntent(acceptableRegex: ArrayList<String>): Intent =
        Intent(context, BarcodeScannerActivity::class.java)
            .putExtra(BarcodeScannerActivity.INTENT_KEY_SINGLE_SCAN, false)
            .putStringArrayListExtra(BarcodeScannerActivity.INTENT_KEY_VALIDATION_REGEX, acceptableRegex)

    //endregion

    companion object {
        // These must differ from each other, since onActivityResult dispatches on them.
        private const val RC_SCAN_RELEASED = 41
        private const val RC_SCAN_DELIVERED = 42
    }
}
