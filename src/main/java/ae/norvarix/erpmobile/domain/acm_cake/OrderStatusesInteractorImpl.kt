/*
 * Fetches the list of order statuses from the ERP server. getStatuses builds the ApiService for
 * erpUrl and sends a request with no body, carrying only the bearer token. It reports to
 * OnGetOrderStatusesListener either the status list or a Throwable.
 */
package ae.norvarix.erpmobile.domain.acm_cake

import ae.norvarix.erpmobile.data.api.ApiFactory
import ae.norvarix.erpmobile.data.api.exception.ApiErrorException
import ae.norvarix.erpmobile.data.api.exception.IllegalErpUrlException
import ae.norvarix.erpmobile.data.api.model.ApiService
import ae.norvarix.erpmobile.data.api.model.response.GetOrderStatusesResponse
import ae.norvarix.erpmobile.domain.acm_cake.interfaces.IGetOrderStatusesInteractor.OnGetOrderStatusesListener
import ae.norvarix.erpmobile.domain.acm_cake.interfaces.IGetOrderStatusesInteractor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderStatusesInteractorImpl : IGetOrderStatusesInteractor {

    override fun getStatuses(erpUrl: String, token: String, listener: OnGetOrderStatusesListener) {
        val apiService: ApiService
        try {
            apiService = ApiFactory.getApiService(erpUrl)
        } catch (e: Exception) {
            // A bad erpUrl ends the call with IllegalErpUrlException before any request is made.
            listener.onFail(IllegalErpUrlException("Can't create RestService - wrong base URL"))
            return
        }

        val auth = "Bearer $token"
        apiService.getOrderStatuses(auth).enqueue(object : Callback<GetOrderStatusesResponse> {

            override fun onResponse(call: Call<GetOrderStatusesResponse>,
                                    response: Response<GetOrderStatusesResponse>) {
                if (response.body() != null) {
                    // Success depends on the body's isStatusSuccess flag, not on whether data is
                    // present. A failed flag reports the server's own message from the body.
                    if (response.body()!!.isStatusSuccess) {
                        // Exceptions thrown while reading responseData or inside onSuccess are
                        // routed to onFail.
                        try {
                            listener.onSuccess(response.body()!!.responseData.dataList)
                        } catch (e: Exception) {
                            listener.onFail(e)
                        }
                    } else {
                        val apiErrorException = ApiErrorException(response.body()!!.message)
                        listener.onFail(apiErrorException)
                    }
                } else {
                    // Without a body, only the HTTP status message is available.
                    val apiErrorException = ApiErrorException(response.message())
                    listener.onFail(apiErrorException)
                }
            }

            override fun onFailure(call: Call<GetOrderStatusesResponse>, t: Throwable) {
                listener.onFail(t)
            }
        })
    }

}
