/*
 * Fetches a list of users from the ERP server for the Interactor callback. load creates an
 * ApiService from the URL, posts a GetUsersRequest carrying the perpage value with a Bearer token,
 * and enqueues it. The result delivered is the dataList inside the response data.
 */
package ae.norvarix.erpmobile.domain.acm_udb

import ae.norvarix.erpmobile.data.api.ApiFactory
import ae.norvarix.erpmobile.data.api.exception.ApiErrorException
import ae.norvarix.erpmobile.data.api.exception.IllegalErpUrlException
import ae.norvarix.erpmobile.data.api.model.ApiService
import ae.norvarix.erpmobile.data.api.model.content.User
import ae.norvarix.erpmobile.data.api.model.request.GetUsersRequest
import ae.norvarix.erpmobile.data.api.model.response.GetUsersResponse
import ae.norvarix.erpmobile.data.api.model.utils.RequestBodyCreatorService
import ae.norvarix.erpmobile.domain.Interactor

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UsersInteractor : Interactor<UsersInteractor.Input, ArrayList<User>>() {
    class Input(val erpUrl: String, val token: String, val perpage: Int)

    internal override fun load(
        inputData: Input,
        callback: Interactor.OnLoadListener<ArrayList<User>>?
    ) {
        val apiService: ApiService
        try {
            // A failing ApiFactory call ends the load with IllegalErpUrlException before any
            // request is sent.
            apiService = ApiFactory.getApiService(inputData.erpUrl)
        } catch (e: Exception) {
            callback?.onFail(IllegalErpUrlException("Can't create RestService - wrong base URL"))
            return
        }

        val request = GetUsersRequest(GetUsersRequest.RequestData(inputData.perpage))
        val requestToken = "Bearer " + inputData.token
        val requestBody = RequestBodyCreatorService.create(request)
        val call = apiService.getUsers(requestToken, requestBody)
        call.enqueue(object : Callback<GetUsersResponse?> {
            override fun onResponse(
                call: Call<GetUsersResponse?>,
                response: Response<GetUsersResponse?>
            ) {
                val getUsersResponse = response.body()
                // A missing body, missing responseData or missing dataList all collapse to null
                // here and are reported with the HTTP message. A successful HTTP reply without
                // data therefore still fails.
                val users = getUsersResponse?.responseData?.dataList
                if (users != null) {
                    // Exceptions thrown by the listener's own onLoadFinished are caught and passed
                    // to onFail, so a listener may receive both calls.
                    try {
                        callback?.onLoadFinished(users)
                    } catch (e: Exception) {
                        callback?.onFail(e)
                    }
                } else {
                    callback?.onFail(ApiErrorException(response.message()))
                }
            }

            override fun onFailure(call: Call<GetUsersResponse?>, t: Throwable) {
                callback?.onFail(t)
            }
        })
    }
}
