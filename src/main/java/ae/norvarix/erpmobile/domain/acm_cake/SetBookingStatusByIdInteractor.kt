/*
 * Sends a status change for one booking to the ERP server and hands the result to the Interactor
 * callback. load builds an ApiService for the given base URL, packs the request fields into a body
 * and enqueues the call, so the outcome arrives asynchronously. A null callback still sends the
 * request but drops its outcome.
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

class SetBookingStatusByIdInteractor : Interactor<SetBookingStatusByIdInteractor.Input, Boolean>() {

    class Input(
            val erpUrl: String,
            val token: String,
            val bookingId: String,
            val status:String
    )

    override fun load(inputData: Input, callback: OnLoadListener<Boolean>?) {
        /**
         * A URL that ApiFactory rejects is reported as IllegalErpUrlException, and no request is
         * made.
         */
        val apiService: ApiService = try {
            ApiFactory.getApiService(inputData.erpUrl)
        } catch (e: Exception) {
            callback?.onFail(IllegalErpUrlException("Can't create RestService - wrong base URL"))
            return
        }

        val map: MutableMap<String, Any> = mutableMapOf()
        map["booking_id"] = inputData.bookingId
        map["status"] = inputData.status
        /**
         * The driver id comes from the account in AccountStorage, not from Input.
         */
        map["driver_id"] = AccountStorage.getInstance().userData.customerId.toInt()

        apiService.setBookingStatusById(
                "Bearer ${inputData.token}",
                    RequestBodyCreatorService.create(map)
        ).enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                // Retrofit gives a null body for non-2xx responses, so the HTTP status message
                // becomes the error.
                val responseBody = response.body() ?: run {
                    callback?.onFail(ApiErrorException(response.message()))
                    return
                }
                // A parsed body always ends in onLoadFinished, so a refused change arrives as
                // false rather than as onFail.
                callback?.onLoadFinished(responseBody.isStatusSuccess)
            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                callback?.onFail(t)
            }
        })
    }

}
