/*
 * Sends a status change for one order id to the ERP server and reports the outcome through
 * OnSetOrderStatusById. The request is built from a typed SetOrderStatusByIdRequest rather than a
 * map, and unlike the booking interactors it carries no driver id. The call is enqueued with the
 * token as a bearer header, so the listener is called later from Retrofit's callback.
 */
package ae.norvarix.erpmobile.domain.acm_cake

import ae.norvarix.erpmobile.data.api.ApiFactory
import ae.norvarix.erpmobile.data.api.exception.ApiErrorException
import ae.norvarix.erpmobile.data.api.exception.IllegalErpUrlException
import ae.norvarix.erpmobile.data.api.model.ApiService
import ae.norvarix.erpmobile.data.api.model.request.SetOrderStatusByIdRequest
import ae.norvarix.erpmobile.data.api.model.response.SetOrderStatusByIdResponse
import ae.norvarix.erpmobile.data.api.model.utils.RequestBodyCreatorService
import ae.norvarix.erpmobile.domain.acm_cake.interfaces.ISetOrderStatusByIdInteractor.OnSetOrderStatusById
import ae.norvarix.erpmobile.domain.acm_cake.interfaces.ISetOrderStatusByIdInteractor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SetOrderStatusByIdInteractorImpl : ISetOrderStatusByIdInteractor {

    /**
     * Only success or failure is reported, and no response data reaches the listener.
     */
    override fun setOrderStatusById(erpUrl: String, token: String, id: String, status: String, listener: OnSetOrderStatusById) {
        // If ApiFactory throws for this base URL, the listener gets IllegalErpUrlException and
        // nothing is sent.
        val apiService: ApiService = try {
            ApiFactory.getApiService(erpUrl)
        } catch (e: Exception) {
            listener.onFail(IllegalErpUrlException("Can't create RestService - wrong base URL"))
            return
        }
        // The id parameter fills the bookingId field of the request.
        val setOrderStatusByIdRequest = SetOrderStatusByIdRequest(
                bookingId = id,
                status = status
        )
        apiService.setOrderStatusById(
                "Bearer $token",
                    RequestBodyCreatorService.create(setOrderStatusByIdRequest)
        ).enqueue(object : Callback<SetOrderStatusByIdResponse> {
            override fun onResponse(call: Call<SetOrderStatusByIdResponse>?, response: Response<SetOrderStatusByIdResponse>?) {
                val orderStatusByIdResponse = response?.body()
                // Any parsed body counts as success, and its contents are not inspected.
                if (orderStatusByIdResponse != null) {
                    listener.onSuccess()
                } else {
                    // A null body, as Retrofit gives for non-2xx replies, fails with the HTTP
                    // status message.
                    listener.onFail(ApiErrorException(response!!.message()))
                }
            }

            override fun onFailure(call: Call<SetOrderStatusByIdResponse>?, t: Throwable?) {
                listener.onFail(t!!)
            }
        })
    }
}
