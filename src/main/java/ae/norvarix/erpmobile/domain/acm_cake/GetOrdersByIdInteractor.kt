/*
 * Loads full Order records for a list of order ids. getOrders builds the ApiService for erpUrl and
 * wraps all ids in a single GetOrdersRequest inside a one-element list. It serializes the list and
 * enqueues it with a bearer token. OnLoadListener then gets the orders or a Throwable.
 */
package ae.norvarix.erpmobile.domain.acm_cake

import ae.norvarix.erpmobile.data.api.ApiFactory
import ae.norvarix.erpmobile.data.api.exception.ApiErrorException
import ae.norvarix.erpmobile.data.api.exception.IllegalErpUrlException
import ae.norvarix.erpmobile.data.api.model.ApiService
import ae.norvarix.erpmobile.data.api.model.content.Order
import ae.norvarix.erpmobile.data.api.model.request.GetOrdersRequest
import ae.norvarix.erpmobile.data.api.model.response.GetOrdersResponse
import ae.norvarix.erpmobile.data.api.model.utils.RequestBodyCreatorService
import java.text.ParseException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetOrdersByIdInteractor {

    fun getOrders(
        erpUrl: String,
        token: String,
        ordersIds: ArrayList<String>,
        listener: OnLoadListener
    ) {

        val apiService: ApiService
        try {
            apiService = ApiFactory.getApiService(erpUrl)
        } catch (e: Exception) {
            listener.onFail(IllegalErpUrlException("Can't create RestService - wrong base URL"))
            return
        }

        // All ids go into one request object. For ids a, b and c, the body is a list holding one
        // GetOrdersRequest with three ids, not three requests.
        val array = ArrayList<GetOrdersRequest>(1)
        array.add(GetOrdersRequest(ordersIds))

        val auth = "Bearer $token"
        val requestBody = RequestBodyCreatorService.create(array)

        apiService.getOrders(auth, requestBody).enqueue(object : Callback<GetOrdersResponse> {
            override fun onResponse(call: Call<GetOrdersResponse>,
                                    response: Response<GetOrdersResponse>) {

                if (response.body() != null) {
                    // A body with a null dataList is reported through onFail with its message.
                    if (response.body()!!.responseData?.dataList != null) {
                        // onLoad may throw ParseException. This catch turns that, or any other
                        // exception from the listener, into an onFail call after onLoad has
                        // already begun.
                        try {
                            listener.onLoad(response.body()!!.responseData.dataList!!)
                        } catch (e: Exception) {
                            listener.onFail(e)
                        }

                    } else {
                        listener.onFail(ApiErrorException(response.body()!!.message))
                    }
                } else {
                    // Without a body, which Retrofit gives for non-2xx replies, only the HTTP
                    // status message is available to report.
                    val apiErrorException = ApiErrorException(response.message())
                    listener.onFail(apiErrorException)
                }
            }

            override fun onFailure(call: Call<GetOrdersResponse>, t: Throwable) {
                listener.onFail(t)
            }
        })
    }

    interface OnLoadListener {

        fun onFail(t: Throwable)

        @Throws(ParseException::class)
        fun onLoad(orders: ArrayList<Order>)
    }
}
