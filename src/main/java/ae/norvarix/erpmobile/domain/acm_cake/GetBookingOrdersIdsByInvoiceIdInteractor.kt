/*
 * Looks up the booking order ids tied to one invoice. getBookingOrdersIdsByInvoiceId builds the
 * ApiService for erpUrl and sends the invoice id as a one-element list with a bearer token. It
 * then delivers the outcome asynchronously to the OnLoadListener: the ids on success, or a
 * Throwable otherwise.
 */
package ae.norvarix.erpmobile.domain.acm_cake

import ae.norvarix.erpmobile.data.api.ApiFactory
import ae.norvarix.erpmobile.data.api.exception.ApiErrorException
import ae.norvarix.erpmobile.data.api.exception.IllegalErpUrlException
import ae.norvarix.erpmobile.data.api.model.ApiService
import ae.norvarix.erpmobile.data.api.model.response.StringArrayResponse
import ae.norvarix.erpmobile.data.api.model.utils.RequestBodyCreatorService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetBookingOrdersIdsByInvoiceIdInteractor {

    fun getBookingOrdersIdsByInvoiceId(
        erpUrl: String,
        token: String,
        invoiceId: String,
        listener: OnLoadListener
    ) {
        val apiService: ApiService
        try {
            // A failure to build the service is reported as IllegalErpUrlException, and the method
            // stops before any request.
            apiService = ApiFactory.getApiService(erpUrl)
        } catch (e: Exception) {
            listener.onFail(IllegalErpUrlException("Can't create RestService - wrong base URL"))
            return
        }

        val array = ArrayList<String>(1)
        array.add(invoiceId)

        val auth = "Bearer $token"
        val requestBody = RequestBodyCreatorService.create(array)

        apiService.getBookingOrdersIdsByInvoiceId(auth, requestBody)
            .enqueue(object : Callback<StringArrayResponse> {
                override fun onResponse(call: Call<StringArrayResponse>,
                                        response: Response<StringArrayResponse>) {
                    val orderIdsArrayResponse = response.body()
                    // Success needs both a body and isStatusSuccess. A null body and a failed
                    // status both surface only the HTTP status message, not any message inside the
                    // body.
                    if (orderIdsArrayResponse != null && orderIdsArrayResponse.isStatusSuccess) {
                        listener.onLoad(orderIdsArrayResponse.responseData)
                    } else {
                        val apiErrorException = ApiErrorException(response.message())
                        listener.onFail(apiErrorException)
                    }
                }

                override fun onFailure(call: Call<StringArrayResponse>, t: Throwable) {
                    listener.onFail(t)
                }
            })
    }

    interface OnLoadListener {
        /**
         * ids is nullable, so a successful answer whose responseData is null arrives here as null
         * rather than through onFail.
         */
        fun onLoad(ids: ArrayList<String>?)
        fun onFail(t: Throwable)
    }
}
