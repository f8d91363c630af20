/*
 * Declares a contract for fetching sell fuel rates by date, airport, vendor and customer. The
 * outcome arrives through onSuccess, whose list may be null, or through onFail with a Throwable.
 */
package ae.norvarix.erpmobile.domain.acm_info.interfaces

import ae.norvarix.erpmobile.data.api.model.content.FuelRate

import java.util.ArrayList

interface ISellFuelRatesInteractor {
    interface OnSellFuelRatesResponseListener {
        fun onSuccess(fuelRates: ArrayList<FuelRate>?)
        fun onFail(t: Throwable)
    }

    fun getSellFuelRates(
        erpUrl: String?,
        token: String,
        onDate: String,
        airportId: String,
        vendorId: String,
        customerId: String,
        listener: OnSellFuelRatesResponseListener
    )
}
