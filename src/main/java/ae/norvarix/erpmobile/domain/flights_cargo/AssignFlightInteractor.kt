/*
 * Sends one flight assignment to the ERP server at the given base URL and reports the result
 * through the listener. The request carries the awbId values, the flight id and the from/to pair.
 * The service is built first; if that throws, the listener gets an IllegalErpUrlException and
 * nothing is sent. Otherwise Retrofit's enqueue queues the call, so the result arrives later in
 * onResponse or onFailure and not as a return value. Each path ends in one listener call.
 */
package ae.norvarix.erpmobile.domain.flights_cargo

import ae.norvarix.erpmobile.data.api.ApiFactory
import ae.norvarix.erpmobile.data.api.exception.ApiErrorException
import ae.norvarix.erpmobile.data.api.exception.IllegalErpUrlException
import ae.norvarix.erpmobile.data.api.model.response.BaseResponse
import ae.norvarix.erpmobile.data.api.model.utils.RequestBodyCreatorService
import ae.norvarix.erpmobile.domain.Interactor

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AssignFlightInteractor {
    fun load(
        url: String,
        token: String,
        awbId: Array<String>,
        flightId: String,
        from: String,
        to: String,
        callback: Interactor.OnLoadListener<Any>,
    ) {
        val service =
            try {
                ApiFactory.getApiService(url)
            } catch (e: Exception) {
                callback.onFail(IllegalErpUrlException("Can't create RestService - wrong base URL"))
                return
            }

        // The token gets the "Bearer " prefix here, and all four request values go into one body
        // built by RequestBodyCreatorService.
        service.assignFlight("Bearer $token", RequestBodyCreatorService.create(awbId, flightId, from, to))
            .enqueue(object : Callback<BaseResponse?> {
                override fun onResponse(
                    call: Call<BaseResponse?>,
                    response: Response<BaseResponse?>,
                ) {
                    // This call has no payload to pass on, so the listener gets a fresh Any(). An
                    // HTTP error or the server's failure status goes to onFail.
                    val body = response.body()
                    if (body != null && body.isStatusSuccess) {
                        callback.onLoadFinished(Any())
                    } else {
                        // With no parsed body the message falls back to the HTTP reason phrase, so
                        // a bare 500 reports response.message().
                        callback.onFail(ApiErrorException(body?.message ?: response.message()))
                    }
                }

                override fun onFailure(
                    call: Call<BaseResponse?>,
                    t: Throwable,
                ) {
                    // Retrofit's Throwable is passed on unchanged, not wrapped in
                    // ApiErrorException.
                    callback.onFail(t)
                }
            })
    }
}
