/*
 * Fetches the full customer list from the ERP server and passes it to an ICustomersInteractor
 * listener. getCustomers builds the service for the base URL, posts an empty GetCustomersRequest
 * with a Bearer token, and enqueues the call. The reply must hold a non-null data list before
 * onSuccess runs.
 */
package ae.norvarix.erpmobile.domain.acm_customers

import ae.norvarix.erpmobile.data.api.ApiFactory
import ae.norvarix.erpmobile.data.api.exception.ApiErrorException
import ae.norvarix.erpmobile.data.api.exception.IllegalErpUrlException
import ae.norvarix.erpmobile.data.api.model.request.GetCustomersRequest
import ae.norvarix.erpmobile.data.api.model.response.GetCustomersResponse
import ae.norvarix.erpmobile.data.api.model.utils.RequestBodyCreatorService
import ae.norvarix.erpmobile.domain.acm_customers.interfaces.ICustomersInteractor.OnCustomersResponseListener
import ae.norvarix.erpmobile.domain.acm_customers.interfaces.ICustomersInteractor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CustomerInteractorImpl : ICustomersInteractor {

    override fun getCustomers(erpUrl: String, token: String, listener: OnCustomersResponseListener) {
        val apiService = try {
            ApiFactory.getApiService(erpUrl)
        } catch (e: Exception) {
            // A bad base URL is reported right away, before getCustomers returns. Every other
            // outcome comes later from the enqueued call.
            listener.onFail(IllegalErpUrlException("Can't create RestService - wrong base URL"))
            return
        }
        val tokenStr = "Bearer $token"
        val rBody = RequestBodyCreatorService.create(GetCustomersRequest())
        val call = apiService.getCustomers(tokenStr, rBody)
        call.enqueue(object : Callback<GetCustomersResponse?> {
            override fun onFailure(call: Call<GetCustomersResponse?>, t: Throwable) {
                listener.onFail(t)
            }

            override fun onResponse(
                call: Call<GetCustomersResponse?>,
                response: Response<GetCustomersResponse?>
            ) {
                val res = response.body()
                // A non-2xx reply gives a null body, and a body without responseData or dataList
                // also counts as failure. Both cases report the HTTP status message.
                if (res != null && res.responseData?.dataList != null) {
                    try {
                        listener.onSuccess(res.responseData.dataList)
                    } catch (e: Exception) {
                        listener.onFail(e)
                    }
                } else {
                    listener.onFail(ApiErrorException(response.message()))
                }
            }
        })
    }
}
