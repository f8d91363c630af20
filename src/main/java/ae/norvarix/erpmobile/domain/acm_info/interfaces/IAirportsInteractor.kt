/*
 * Declares a contract where getAirports takes an ERP URL and token and reports either an airport
 * list or a Throwable to the listener.
 */
package ae.norvarix.erpmobile.domain.acm_info.interfaces

import ae.norvarix.erpmobile.data.database.content.Airport

import java.util.ArrayList

interface IAirportsInteractor {
    interface OnAirportsResponseListener {
        fun onSuccess(airports: ArrayList<Airport>)
        fun onFail(t: Throwable)
    }

    fun getAirports(erpUrl: String?, token: String, listener: OnAirportsResponseListener)
}
