/*
 * Requests sell fuel rates for a date, airport, vendor and customer and passes the returned list
 * unchanged to a listener. getSellFuelRates builds the API service, then posts a
 * GetFuelRatesRequest carrying the customer id to the sell-rates endpoint with a Bearer token, and
 * reports asynchronously. A bad base URL or a transport failure reaches onFail directly. A null
 * body or a body without a data list becomes ApiErrorException.
 */
package ae.norvarix.erpmobile.domain.acm_info

import ae.norvarix.erpmobile.data.api.ApiFactory
import ae.norvarix.erpmobile.data.api.exception.ApiErrorException
import ae.norvarix.erpmobile.data.api.exception.IllegalErpUrlException
import ae.norvarix.erpmobile.data.api.model.ApiService
import ae.norvarix.erpmobile.data.api.model.request.GetFuelRatesRequest
import ae.norvarix.erpmobile.data.api.model.response.GetFuelRatesResponse
import ae.norvarix.erpmobile.data.api.model.utils.RequestBodyCreatorService
import ae.norvarix.erpmobile.domain.acm_info.interfaces.ISellFuelRatesInteractor.OnSellFuelRatesResponseListener
import ae.norvarix.erpmobile.domain.acm_info.interfaces.ISellFuelRatesInteractor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SellFuelRatesInteractorImpl : ISellFuelRatesInteractor {

    override fun getSellFuelRates(
        erpUrl: String?,
        token: String,
        onDate: String,
        airportId: String,
        vendorId: String,
        customerId: String,
        listener: OnSellFuelRatesResponseListener
    ) {
        val apiService: ApiService
        try {
            apiService = ApiFactory.getApiService(erpUrl)
        } catch (e: Exception) {
            listener.onFail(IllegalErpUrlException("Can't create RestService - wrong base URL"))
            return
        }

        // This uses the same request type as the plain fuel-rate query, with customerId as a
        // fourth argument.
        val request = GetFuelRatesRequest(onDate, airportId, vendorId, customerId)

        // The reply is parsed as GetFuelRatesResponse, the same shape the buy-side query uses, so
        // both listeners receive the same kind of list.
        apiService.getSellFuelRatesList("Bearer $token", RequestBodyCreatorService.create(request)).enqueue(object : Callback<GetFuelRatesResponse> {
            override fun onResponse(call: Call<GetFuelRatesResponse>, response: Response<GetFuelRatesResponse>) {
                val fuelRatesResponse = response.body()
                if (fuelRatesResponse != null) {
                    if (fuelRatesResponse.responseData?.dataList != null) {
                        // The try only catches exceptions thrown by the listener's onSuccess, and
                        // it redirects them to the listener's onFail.
                        try {
                            listener.onSuccess(fuelRatesResponse.responseData.dataList)
                        } catch (e: Exception) {
                            listener.onFail(e)
                        }
                    } else {
                        listener.onFail(ApiErrorException(fuelRatesResponse.message))
                    }
                } else {
                    listener.onFail(ApiErrorException(response.message()))
                }
            }

            override fun onFailure(call: Call<GetFuelRatesResponse>, t: Throwable) {
                listener.onFail(t)
            }
        })
    }

}
