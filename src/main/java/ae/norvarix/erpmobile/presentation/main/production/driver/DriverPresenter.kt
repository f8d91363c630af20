/*
 * Drives the driver bookings screen: it loads bookings for the current filter, shows them, and
 * changes booking status from scanned codes. The scan buttons send the navigator to the scanner
 * with the accepted code patterns. Codes come back through onMarkedToSetReleased or
 * onMarkedToSetDelivered, where each code's prefix picks a per-booking or per-invoice call, and
 * every success hides the details and reloads the list. The filter and the last loaded list
 * persist between calls. Most methods dereference view with !!, so they need an attached view.
 */
package ae.norvarix.erpmobile.presentation.main.production.driver

import ae.norvarix.erpmobile.data.api.model.content.Booking
import ae.norvarix.erpmobile.domain.AccountStorage
import ae.norvarix.erpmobile.domain.Interactor
import ae.norvarix.erpmobile.domain.acm_cake.GetDriverBookingsListInteractor
import ae.norvarix.erpmobile.domain.acm_cake.SetBookingStatusByIdInteractor
import ae.norvarix.erpmobile.domain.acm_cake.SetBookingsStatusByInvoiceIdInteractor
import ae.norvarix.erpmobile.domain.acm_cake.interfaces.IGetDriverOrderListInteractor
import android.text.format.DateUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DriverPresenter: DriverContract.Presenter() {

	override var view: DriverContract.View? = null
	/**
	 * Holds the last list from onRefresh, which onBookingClicked searches; it stays empty until
	 * the first load succeeds.
	 */
	private var driverOrders: ArrayList<Booking> = ArrayList()

	// The navigator comes from the view, since its setter stores nothing.
	override var navigator: DriverContract.Navigator?
		get() = view!!.navigator
		set(value) {}

	internal var sdf = SimpleDateFormat("yyyy MMM dd", Locale.US)
	/**
	 * Read once with !! to build the default filter; later changes to the filter do not update it.
	 */
	private var statuses: Array<String>? = arrayOf("CHECKED", "RELEASED")
	/**
	 * Default window runs from one day ago to three days ahead, covering CHECKED and
	 * RELEASED bookings.
	 */
	private var driverFilter = Filter(Date(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS), Date(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS * 3), statuses!!)

	companion object {
		// A 201- prefix marks a booking id and 301- an invoice id, each followed by digits only,
		// e.g. 201-4521.
		private val ACCEPTABLE_BARCODES_REGEX = arrayListOf("^(201)-\\d+$", "^(301)-\\d+$")
	}

	/**
	 * A code with neither prefix throws IllegalStateException and ends the loop. Codes earlier in
	 * the list have already started their requests, and later ones are never sent.
	 */
	private fun processCodes(ids: ArrayList<String>, newStatus: String) {
		ids.forEach {
			when {
				isBookingId(it) -> setBookingStatus(trimPrefix(it), newStatus)
				isInvoiceId(it) -> setBookingStatusByInvoiceId(trimPrefix(it), newStatus)
				else -> error("Variable \"id\" has no prefix")
			}
		}
	}

	private fun isBookingId(id: String): Boolean {
		return id.startsWith("201-")
	}

	private fun isInvoiceId(id: String): Boolean {
		return id.startsWith("301-")
	}

	/**
	 * Drops everything up to and including the first dash, so 301-88 becomes 88; a code without a
	 * dash is returned unchanged.
	 */
	private fun trimPrefix(id: String): String {
		val delimiterIndex = id.indexOf('-')
		return if (delimiterIndex != -1) {
			id.removeRange(0..delimiterIndex)
		} else {
			id
		}
	}

	private fun setBookingStatus(bookingId: String, status: String) {
		val userCredential = AccountStorage.getInstance().userCredential
		val input = SetBookingStatusByIdInteractor.Input(userCredential.erpLink, userCredential.token, bookingId, status)
		SetBookingStatusByIdInteractor()
				.load(input, object: Interactor.OnLoadListener<Boolean> {
					// Each successful code triggers its own refresh, so three scanned codes reload
					// the list three times.
					override fun onLoadFinished(result: Boolean) {
						view!!.hideOrderDetails()
						onRefresh()
					}

					override fun onFail(throwable: Throwable) {
						view!!.showMessage(throwable.localizedMessage ?: throwable.toString())
					}
				})
	}

	private fun setBookingStatusByInvoiceId(invoiceId: String, status: String) {
		val userCredential = AccountStorage.getInstance().userCredential
		val input = SetBookingsStatusByInvoiceIdInteractor.Input(userCredential.erpLink, userCredential.token, invoiceId, status)
		SetBookingsStatusByInvoiceIdInteractor()
				.load(input, object: Interactor.OnLoadListener<Boolean> {
					override fun onLoadFinished(result: Boolean) {
						view!!.hideOrderDetails()
						onRefresh()
					}

					override fun onFail(throwable: Throwable) {
						view!!.showMessage(throwable.localizedMessage ?: throwable.toString())
					}
				})
	}

	override fun onSetReleasedClicked() {
		navigator?.navigateToScanAwbForMarkReleased(ACCEPTABLE_BARCODES_REGEX)
	}

	override fun onSetDeliveredClicked() {
		navigator?.navigateToScanAwbForMarkDelivered(ACCEPTABLE_BARCODES_REGEX)
	}

	override fun onActionFiltersClicked() {
		val sdf = SimpleDateFormat("yyyy MMM dd", Locale.US)
		view!!.setFilter(sdf.format(driverFilter.dateFrom), sdf.format(driverFilter.dateTo), driverFilter.statuses)
		view!!.toggleFilters()
	}

	/**
	 * If either date fails to parse, the previous filter is kept, but the list still reloads.
	 */
	override fun applyFilter(fromDate: String, toDate: String, statuses: Array<String>) {
		view!!.toggleFilters()
		val sdf = SimpleDateFormat("yyyy MMM dd", Locale.US)
		try {
			this.driverFilter = Filter(sdf.parse(fromDate), sdf.parse(toDate), statuses)
		} catch (e: ParseException) {
			e.printStackTrace()
		}
		onRefresh()
	}

    /**
     * Booking ids are strings, so the int is compared as decimal text; if nothing matches, no
     * details are shown.
     */
    override fun onBookingClicked(bookingId: Int) {
		for (booking in driverOrders) {
			if(booking.id == bookingId.toString()){
				view!!.showOrderDetails(booking)
				break
			}
		}
	}

	override fun onRefresh() {
		view!!.setProgress(true)
		GetDriverBookingsListInteractor().loadBookingsList(driverFilter, object: IGetDriverOrderListInteractor.OnOrdersLoaded(){
			override fun onLoad(driverOrders: ArrayList<Booking>) {
				this@DriverPresenter.driverOrders = driverOrders

				view!!.populateOrdersList(driverOrders)

				// Periods shorter than 30 days omit the year
				val sdf = SimpleDateFormat(if(driverFilter.dateTo.time - driverFilter.dateFrom.time < 2592000000) "dd MMMM" else  "dd MMM yyyy", Locale.US)
				// The default window spans four days (one back, three ahead), so it is shown in
				// the format without a year.
				view!!.setToolbarSubtitle("From  " +sdf.format(driverFilter.dateFrom) + "  to  " +sdf.format(driverFilter.dateTo))
				view!!.setProgress(false)
			}

			// Uses safe calls, unlike onLoad, so a failure arriving after the view detaches is
			// simply dropped.
			override fun onFail(t: Throwable) {
				view?.setProgress(false)
				view?.showMessage(t.localizedMessage ?: t.toString())
			}
		})
	}

	override fun onMarkedToSetReleased(ids: ArrayList<String>) {
		processCodes(ids, "RELEASED")
	}

	override fun onMarkedToSetDelivered(ids: ArrayList<String>) {
		processCodes(ids, "DELIVERED")
	}
}
