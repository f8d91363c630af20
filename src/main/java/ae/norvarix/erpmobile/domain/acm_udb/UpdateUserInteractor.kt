/*
 * Sends a user-data update to the ERP server and turns the result into a Boolean for the
 * Interactor callback. load builds an ApiService for the given base URL, wraps the UserData in a
 * request body with a Bearer token, and enqueues the call. Every outcome (bad URL, empty body,
 * server-reported failure or transport error) ends in one callback method. A null callback
 * silently drops the outcome.
 */
package ae.norvarix.erpmobile.domain.acm_udb

import ae.norvarix.erpmobile.data.api.ApiFactory
import ae.norvarix.erpmobile.data.api.exception.ApiErrorException
import ae.norvarix.erpmobile.data.api.exception.IllegalErpUrlException
import ae.norvarix.erpmobile.data.api.model.ApiService
import ae.norvarix.erpmobile.data.api.model.content.UserData
import ae.norvarix.erpmobile.data.api.model.request.UpdateUserRequest
import ae.norvarix.erpmobile.data.api.model.response.BaseResponse
import ae.norvarix.erpmobile.data.api.model.utils.RequestBodyCreatorService
import ae.norvarix.erpmobile.domain.Interactor

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateUserInteractor : Interactor<UpdateUserInteractor.Input, Boolean>() {
    class Input(val erpUrl: String, val token: String, val userData: UserData)

    internal override fun load(inputData: Input, callback: Interactor.OnLoadListener<Boolean>?) {
        val apiService: ApiService
        try {
            // Any exception from ApiFactory is mapped to IllegalErpUrlException, and load returns
            // before any request is built.
            apiService = ApiFactory.getApiService(inputData.erpUrl)
        } catch (e: Exception) {
            callback?.onFail(IllegalErpUrlException("Can't create RestService - wrong base URL"))
            return
        }

        val request = UpdateUserRequest(inputData.userData)
        val requestToken = "Bearer " + inputData.token
        val requestBody = RequestBodyCreatorService.create(request)
        val call: Call<BaseResponse> = apiService.updateUser(requestToken, requestBody)
        call.enqueue(object : Callback<BaseResponse?> {
            override fun onResponse(call: Call<BaseResponse?>, response: Response<BaseResponse?>) {
                val baseResponse = response.body()
                // A null body, such as on a non-2xx HTTP response, is reported with the HTTP
                // status message.
                if (baseResponse == null) {
                    callback?.onFail(ApiErrorException(response.message()))
                } else if (baseResponse.isStatusSuccess) {
                    // This branch is only reached when isStatusSuccess is true, so onLoadFinished
                    // always receives true.
                    callback?.onLoadFinished(baseResponse.isStatusSuccess)
                } else {
                    callback?.onFail(ApiErrorException(baseResponse.message))
                }
            }

            override fun onFailure(call: Call<BaseResponse?>, t: Throwable) {
                callback?.onFail(t)
            }
        })
    }
}
