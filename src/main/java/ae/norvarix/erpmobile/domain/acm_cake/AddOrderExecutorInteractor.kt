/*
 * Sends one order-executor action to the ERP server and reports the outcome to an optional
 * OnLoadListener. load resolves an ApiService for erpUrl, formats actionDate, wraps the action in
 * a one-element list, serializes it and enqueues the call with a bearer token. The result arrives
 * later in the Retrofit callback, and is dropped when callback is null.
 */
package ae.norvarix.erpmobile.domain.acm_cake

import ae.norvarix.erpmobile.data.api.ApiFactory
import ae.norvarix.erpmobile.data.api.exception.ApiErrorException
import ae.norvarix.erpmobile.data.api.exception.IllegalErpUrlException
import ae.norvarix.erpmobile.data.api.model.ApiService
import ae.norvarix.erpmobile.data.api.model.request.AddOrderExecutor
import ae.norvarix.erpmobile.data.api.model.response.BaseResponseWithAnyData
import ae.norvarix.erpmobile.data.api.model.utils.RequestBodyCreatorService
import ae.norvarix.erpmobile.domain.Interactor
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddOrderExecutorInteractor : Interactor<AddOrderExecutorInteractor.Input, Any>() {
    override fun load(inputData: Input, callback: OnLoadListener<Any>?) {

        val apiService: ApiService
        try {
            // Any exception while building the service for erpUrl ends load here with
            // IllegalErpUrlException, so no request is sent.
            apiService = ApiFactory.getApiService(inputData.erpUrl)
        } catch (e: Exception) {
            callback?.onFail(IllegalErpUrlException("Can't create RestService - wrong base URL"))
            return
        }

        // Formatting uses the device's default locale and time zone, so the same Date can yield
        // different text on differently configured devices.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val date = dateFormat.format(inputData.actionDate)

        val requestAction = AddOrderExecutor(
                inputData.orderId,
                inputData.executorId,
                date,
                inputData.actionType
        )

        // Even a single action is sent as a list, so the serialized body is a one-element list
        // rather than a bare object.
        val array = ArrayList<AddOrderExecutor>()
        array.add(requestAction)

        val auth = "Bearer ${inputData.token}"
        val requestBody = RequestBodyCreatorService.create(array)

        apiService.addOrderExecutor(auth, requestBody)
                .enqueue(object : Callback<BaseResponseWithAnyData> {
                    override fun onResponse(call: Call<BaseResponseWithAnyData>,
                                            response: Response<BaseResponseWithAnyData>) {

                        val body = response.body()
                        // Only a non-null responseData counts as success, without checking any
                        // status flag. A missing body, which Retrofit gives for non-2xx replies,
                        // and a body without data both become ApiErrorException with the HTTP
                        // status message.
                        if (response.body()?.responseData != null) {
                            callback?.onLoadFinished(body!!.responseData)
                        } else {
                            val apiErrorException = ApiErrorException(response.message())
                            callback?.onFail(apiErrorException)
                        }
                    }

                    override fun onFailure(call: Call<BaseResponseWithAnyData>, t: Throwable) {
                        callback?.onFail(t)
                    }
                })
    }

    data class Input(
        val erpUrl: String,
        val token: String,
        val orderId: String,
        val executorId: String,
        val actionType: String,
        val actionDate: Date
    )
}
