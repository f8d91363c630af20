/*
 * Posts a status change for an invoice id to the ERP server, together with the driver id from
 * AccountStorage, and passes the outcome to the Interactor callback. load first builds an
 * ApiService from the base URL, then enqueues the call with the token as a bearer header, so the
 * outcome arrives later on Retrofit's callback. A null callback still sends the request.
 */
package ae.norvarix.erpmobile.domain.acm_cake

import ae.norvarix.erpmobile.data.api.ApiFactory
import ae.norvarix.erpmobile.data.api.exception.ApiErrorException
import ae.norvarix.erpmobile.data.api.exception.IllegalErpUrlException
import ae.norvarix.erpmobile.data.api.model.ApiService
import ae.norvarix.erpmobile.data.api.model.response.BaseResponse
import ae.norvarix.erpmobile.data.api.model.utils.RequestBodyCreatorService
import ae.norvarix.erpmobile.domain.AccountStorage
import ae.norvarix.erpmobile.domain.Interactor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SetBookingsStatusByInvoiceIdInteractor : Interactor<SetBookingsStatusByInvoiceIdInteractor.Input, Boolean>() {

    class Input(
            val erpUrl: String,
            val token: String,
            val invoiceId: String,
            val status: String
    )

    override fun load(inputData: Input, callback: OnLoadListener<Boolean>?) {
        /**
         * Any exception while building the service is reported as IllegalErpUrlException and ends
         * load before a request exists.
         */
        val apiService: ApiService = try {
            ApiFactory.getApiService(inputData.erpUrl)
        } catch (e: Exception) {
            callback?.onFail(IllegalErpUrlException("Can't create RestService - wrong base URL"))
            return
        }

        /**
         * The values are of mixed types, with the driver id an Int and the rest Strings, hence
         * MutableMap<String, Any>.
         */
        val map: MutableMap<String, Any> = mutableMapOf()
        map["booking_id"] = inputData.invoiceId
        map["status"] = inputData.status
        map["driver_id"] = AccountStorage.getInstance().userData.customerId.toInt()

        apiService.setBookingsStatusByInvoiceId(
                "Bearer ${inputData.token}",
                RequestBodyCreatorService.create(map)
        ).enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                // A null body, as Retrofit gives for non-2xx replies, fails with the HTTP status
                // message.
                val responseBody = response.body() ?: run {
                    callback?.onFail(ApiErrorException(response.message()))
                    return
                }
                callback?.onLoadFinished(responseBody.isStatusSuccess)
            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                // Network errors and body conversion failures reach onFail unchanged.
                callback?.onFail(t)
            }
        })
    }

}
