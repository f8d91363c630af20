/*
 * Asks the ERP server for the list of string ids that belong to one booking id, and hands them to
 * the caller through OnLoadListener. getBookingOrdersIds builds the service for the given base
 * URL. It sends the id wrapped in a one-element list with a Bearer token, then reports the outcome
 * through either onFail or onLoad.
 */
package ae.norvarix.erpmobile.domain.acm_cake.interfaces

import ae.norvarix.erpmobile.data.api.ApiFactory
import ae.norvarix.erpmobile.data.api.exception.ApiErrorException
import ae.norvarix.erpmobile.data.api.exception.IllegalErpUrlException
import ae.norvarix.erpmobile.data.api.model.response.StringArrayResponse
import ae.norvarix.erpmobile.data.api.model.utils.RequestBodyCreatorService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BookingOrdersIdsIdInteractor {

    interface OnLoadListener {
        fun onFail(t: Throwable)
        fun onLoad(ids: ArrayList<String>)
    }

    fun getBookingOrdersIds(erpUrl: String, token: String, bookingId: String, listener: OnLoadListener) {
        val apiService = try {
            ApiFactory.getApiService(erpUrl)
        } catch (e: Exception) {
            // A bad base URL is reported synchronously, before this method returns. Every other
            // outcome arrives later from the enqueued call.
            listener.onFail(IllegalErpUrlException("Can't create RestService - wrong base URL"))
            return
        }
        val request = arrayListOf(bookingId)
        val tokenStr = "Bearer $token"
        val rBody = RequestBodyCreatorService.create(request)
        val call = apiService.getBookingOrdersIds(tokenStr, rBody)
        call.enqueue(object : Callback<StringArrayResponse> {
            override fun onFailure(call: Call<StringArrayResponse>, t: Throwable) {
                listener.onFail(t)
            }

            override fun onResponse(call: Call<StringArrayResponse>, response: Response<StringArrayResponse>) {
                val res = response.body()
                // A non-2xx reply leaves body() null, so it also lands in onFail, with the HTTP
                // status message as the text.
                if (res != null && res.isStatusSuccess) {
                    listener.onLoad(res.responseData)
                } else {
                    listener.onFail(ApiErrorException(response.message()))
                }
            }
        })
    }
}
