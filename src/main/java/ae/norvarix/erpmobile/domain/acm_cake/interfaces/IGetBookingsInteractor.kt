/*
 * Declares an asynchronous bookings lookup for one driver over a date range, optionally filtered
 * by status strings.
 */
package ae.norvarix.erpmobile.domain.acm_cake.interfaces

import ae.norvarix.erpmobile.data.api.model.content.Booking
import java.util.Date

interface IGetBookingsInteractor {
    interface OnGetBookingsResponseListener {
        fun onFail(t: Throwable)
        fun onSuccess(driverOrder: ArrayList<Booking>)
    }

    /**
     * toDate comes before fromDate here, so callers passing arguments by position must keep this
     * order.
     */
    fun getBookings(
        erpUrl: String,
        token: String,
        driverId: String,
        toDate: Date,
        fromDate: Date,
        statuses: Array<String>?,
        listener: OnGetBookingsResponseListener
    )
}
