/*
 * Declares a contract for fetching fuel rates by date, airport and vendor. The outcome comes back
 * through the listener: onSuccess, whose list may be null, or onFail.
 */
package ae.norvarix.erpmobile.domain.acm_info.interfaces

import ae.norvarix.erpmobile.data.api.model.content.FuelRate

import java.util.ArrayList

interface IFuelRatesInteractor {
    interface OnFuelRatesResponseListener {
        fun onSuccess(fuelRates: ArrayList<FuelRate>?)
        fun onFail(t: Throwable)
    }

    fun getFuelRates(
        erpUrl: String?,
        token: String,
        onDate: String,
        airportId: String,
        vendorId: String,
        listener: OnFuelRatesResponseListener
    )
}
