/*
 * Fetches charter enquiry notifications for a list of statuses from the ERP server and hands them
 * to a load listener. load builds an API service for the given URL, wraps the statuses in a
 * request body and enqueues the call with the token as a Bearer header, so the outcome arrives
 * later on the Retrofit callback. Each failure path, bad URL, missing data or transport error,
 * ends in onFail, and with a null listener nothing is reported.
 */
package ae.norvarix.erpmobile.domain.acm_enquiries

import ae.norvarix.erpmobile.data.api.ApiFactory
import ae.norvarix.erpmobile.data.api.exception.ApiErrorException
import ae.norvarix.erpmobile.data.api.exception.IllegalErpUrlException
import ae.norvarix.erpmobile.data.api.model.ApiService
import ae.norvarix.erpmobile.data.api.model.content.EnquiryNotification
import ae.norvarix.erpmobile.data.api.model.request.GetCharterEnquiriesWidgetRequest
import ae.norvarix.erpmobile.data.api.model.response.GetCharterEnquiriesWidgetResponse
import ae.norvarix.erpmobile.data.api.model.utils.RequestBodyCreatorService
import ae.norvarix.erpmobile.domain.Interactor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetCharterEnquiriesWidgetInteractor : Interactor<GetCharterEnquiriesWidgetInteractor.Input, ArrayList<EnquiryNotification>>() {

    /**
     * Statuses are sent exactly as given, so an empty list goes to the server unchanged.
     */
    class Input(val erpUrl: String,
                val token: String,
                val statuses: ArrayList<String>)

    override fun load(inputData: Input, callback: Interactor.OnLoadListener<ArrayList<EnquiryNotification>>?) {
        val apiService: ApiService
        try {
            apiService = ApiFactory.getApiService(inputData.erpUrl)
        } catch (e: Exception) {
            // Any exception from building the service is replaced by IllegalErpUrlException, which
            // drops the original cause, and load returns before any request is made.
            callback?.onFail(IllegalErpUrlException("Can't create RestService - wrong base URL"))
            return
        }

        val requestData = GetCharterEnquiriesWidgetRequest.RequestData(inputData.statuses)
        val request = GetCharterEnquiriesWidgetRequest(requestData)
        apiService.getCharterEnquiriesWidget("Bearer ${inputData.token}",
                RequestBodyCreatorService.create(request))
                .enqueue(object : Callback<GetCharterEnquiriesWidgetResponse> {
                    override fun onResponse(
                            call: Call<GetCharterEnquiriesWidgetResponse>,
                            response: Response<GetCharterEnquiriesWidgetResponse>
                    ) {
                        val enquiriesResponse = response.body()
                        // A null body, as on non-2xx responses, or a body without responseData
                        // becomes ApiErrorException with the HTTP status message, not a message
                        // from the server.
                        if (enquiriesResponse?.responseData != null) {
                            callback?.onLoadFinished(enquiriesResponse.responseData.dataList)
                        } else {
                            callback?.onFail(ApiErrorException(response.message()))
                        }

                    }

                    override fun onFailure(call: Call<GetCharterEnquiriesWidgetResponse>, t: Throwable) {
                        callback?.onFail(t)
                    }
                })
    }
}
