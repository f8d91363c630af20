/*
 * Fetches the vendor list from the ERP server and passes it to an IVendorsInteractor listener.
 * getVendors builds the service for the base URL, posts an empty GetVendorsRequest with a Bearer
 * token, and enqueues the call. Only a reply carrying a non-null data list reaches onSuccess;
 * everything else reaches onFail.
 */
package ae.norvarix.erpmobile.domain.acm_customers

import ae.norvarix.erpmobile.data.api.ApiFactory
import ae.norvarix.erpmobile.data.api.exception.ApiErrorException
import ae.norvarix.erpmobile.data.api.exception.IllegalErpUrlException
import ae.norvarix.erpmobile.data.api.model.request.GetVendorsRequest
import ae.norvarix.erpmobile.data.api.model.response.GetVendorsResponse
import ae.norvarix.erpmobile.data.api.model.utils.RequestBodyCreatorService
import ae.norvarix.erpmobile.domain.acm_customers.interfaces.IVendorsInteractor.OnVendorsResponseListener
import ae.norvarix.erpmobile.domain.acm_customers.interfaces.IVendorsInteractor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VendorsInteractorImpl : IVendorsInteractor {

    override fun getVendors(erpUrl: String, token: String, listener: OnVendorsResponseListener) {
        val apiService = try {
            ApiFactory.getApiService(erpUrl)
        } catch (e: Exception) {
            // A bad base URL fails synchronously, before getVendors returns, so the listener may
            // be called during this method.
            listener.onFail(IllegalErpUrlException("Can't create RestService - wrong base URL"))
            return
        }
        val tokenStr = "Bearer $token"
        val rBody = RequestBodyCreatorService.create(GetVendorsRequest())
        val call = apiService.getVendors(tokenStr, rBody)
        call.enqueue(object : Callback<GetVendorsResponse?> {
            override fun onFailure(call: Call<GetVendorsResponse?>, t: Throwable) {
                listener.onFail(t)
            }

            override fun onResponse(
                call: Call<GetVendorsResponse?>,
                response: Response<GetVendorsResponse?>
            ) {
                val res = response.body()
                // A non-2xx status leaves body() null. That case, or a missing responseData or
                // dataList, reports the HTTP status message as an ApiErrorException.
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
