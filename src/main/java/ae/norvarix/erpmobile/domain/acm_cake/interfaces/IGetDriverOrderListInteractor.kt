/*
 * Contract for loading the bookings that match a driver Filter; the result comes back later
 * through an OnOrdersLoaded callback.
 */
package ae.norvarix.erpmobile.domain.acm_cake.interfaces

import ae.norvarix.erpmobile.data.api.model.content.Booking
import ae.norvarix.erpmobile.presentation.main.production.driver.Filter

import java.util.ArrayList

interface IGetDriverOrderListInteractor {

    /**
     * Each load ends in exactly one of these calls.
     */
    abstract class OnOrdersLoaded {
        abstract fun onLoad(bookings: ArrayList<Booking>)
        abstract fun onFail(throwable: Throwable)
    }

    /**
     * The listener is nullable, so a caller may pass none.
     */
    fun loadBookingsList(filter: Filter, listener: OnOrdersLoaded?)
}
