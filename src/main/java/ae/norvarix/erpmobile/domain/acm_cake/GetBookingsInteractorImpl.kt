/*
 * Fetches bookings for one driver within a date range. getBookings builds the ApiService for
 * erpUrl and fills a GetBookingsRequest from its arguments plus fixed values. It serializes the
 * request and enqueues it with a bearer token. The OnGetBookingsResponseListener then receives
 * either the booking data or a Throwable.
 */
package ae.norvarix.erpmobile.domain.acm_cake

import ae.norvarix.erpmobile.data.api.ApiFactory
import ae.norvarix.erpmobile.data.api.exception.ApiErrorException
import ae.norvarix.erpmobile.data.api.exception.IllegalErpUrlException
import ae.norvarix.erpmobile.data.api.model.ApiService
import ae.norvarix.erpmobile.data.api.model.request.GetBookingsRequest
import ae.norvarix.erpmobile.data.api.model.response.GetBookingsResponse
import ae.norvarix.erpmobile.data.api.model.utils.RequestBodyCreatorService
import ae.norvarix.erpmobile.domain.acm_cake.interfaces.IGetBookingsInteractor.OnGetBookingsResponseListener
import ae.norvarix.erpmobile.domain.acm_cake.interfaces.IGetBookingsInteractor
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetBookingsInteractorImpl : IGetBookingsInteractor {

    override fun getBookings(
        erpUrl: String,
        token: String,
        driverId: String,
        toDate: Date,
        fromDate: Date,
        statuses: Array<String>?,
        listener: OnGetBookingsResponseListener
    ) {
        val apiService: ApiService
        try {
            apiService = ApiFactory.getApiService(erpUrl)
        } catch (e: Exception) {
            listener.onFail(IllegalErpUrlException("Can't create RestService - wrong base URL"))
            return
        }

        // Besides driverId, the two dates and statuses, the request carries fixed values set here,
        // so every call sends the same settings for the remaining fields. statuses may be null.
        val request = GetBookingsRequest(
            driverId,
            toDate,
            fromDate,
            1,
            200,
            1,
            1,
            0,
            "delivery",
            statuses
        )

        val auth = "Bearer $token"
        val requestBody = RequestBodyCreatorService.create(request)

        apiService.getBookings(auth, requestBody).enqueue(object : Callback<GetBookingsResponse> {

            override fun onResponse(call: Call<GetBookingsResponse>,
                                    response: Response<GetBookingsResponse>) {
                // A body without data, as the server's failure answer, is reported through onFail.
                if (response.body() != null) {
                    if (response.body()!!.responseData?.data != null) {
                        // An exception thrown from inside onSuccess is caught and sent to onFail,
                        // so a listener can see onSuccess begin and then onFail for the same call.
                        try {
                            listener.onSuccess(response.body()!!.responseData.data)
                        } catch (e: Exception) {
                            listener.onFail(e)
                        }

                    } else {
                        listener.onFail(ApiErrorException(response.body()!!.message))
                    }
                } else {
                    // A null body, which Retrofit gives for non-2xx replies, reports the HTTP
                    // status message instead of the server's own message.
                    val apiErrorException = ApiErrorException(response.message())
                    listener.onFail(apiErrorException)
                }
            }

            // Network errors and failures to convert the reply arrive here and are passed on
            // unchanged.
            override fun onFailure(call: Call<GetBookingsResponse>, t: Throwable) {
                listener.onFail(t)
            }
        })

    }
}
