/*
 * Fetches the flights-cargo list for one Serial from the ERP server and hands the list to an
 * optional listener. Input holds the base URL and the serial, and the token is passed separately.
 * If the service can't be built, an IllegalErpUrlException is reported and no request is made.
 * Otherwise the request is enqueued and the answer comes back asynchronously. Because the listener
 * is nullable, each report uses ?., so with a null listener the request still runs but its outcome
 * is dropped.
 */
package ae.norvarix.erpmobile.domain.flights_cargo

import ae.norvarix.erpmobile.data.api.ApiFactory
import ae.norvarix.erpmobile.data.api.exception.ApiErrorException
import ae.norvarix.erpmobile.data.api.exception.IllegalErpUrlException
import ae.norvarix.erpmobile.data.api.model.response.FlightCargo
import ae.norvarix.erpmobile.data.api.model.response.FlightsCargoResponse
import ae.norvarix.erpmobile.data.api.model.utils.RequestBodyCreatorService
import ae.norvarix.erpmobile.domain.Interactor

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import unnamed.GetFlightsCargoRequest
import unnamed.Serial

class GetFlightsCargoInteractor {
    fun load(
        inputData: Input,
        token: String,
        callback: Interactor.OnLoadListener<List<FlightCargo>>?,
    ) {
        val service =
            try {
                ApiFactory.getApiService(inputData.erpUrl)
            } catch (e: Exception) {
                callback?.onFail(IllegalErpUrlException("Can't create RestService - wrong base URL"))
                return
            }

        // The serial is wrapped in GetFlightsCargoRequest before RequestBodyCreatorService turns
        // it into the body.
        service.getFlightsCargo("Bearer $token", RequestBodyCreatorService.create(GetFlightsCargoRequest(inputData.serial)))
            .enqueue(object : Callback<FlightsCargoResponse?> {
                override fun onResponse(
                    call: Call<FlightsCargoResponse?>,
                    response: Response<FlightsCargoResponse?>,
                ) {
                    // Only the inner data list reaches the listener, not the response wrapper. An
                    // answer without it (an HTTP error or the server's failure) goes to onFail.
                    val dataList = response.body()?.data?.dataList
                    if (dataList != null) {
                        // An empty list still counts as success; only a missing data or dataList
                        // takes the failure path.
                        callback?.onLoadFinished(dataList)
                    } else {
                        callback?.onFail(ApiErrorException(response.body()?.message ?: response.message()))
                    }
                }

                override fun onFailure(
                    call: Call<FlightsCargoResponse?>,
                    t: Throwable,
                ) {
                    // Retrofit's Throwable reaches the listener as is, without an
                    // ApiErrorException wrapper.
                    callback?.onFail(t)
                }
            })
    }

    /**
     * erpUrl is used only to build the service, and serial only for the request body.
     */
    class Input(val erpUrl: String, val serial: Serial)
}
