/*
 * Loads all warehouses from the ERP server and hands them to a caller-supplied listener, without
 * going through the Interactor base class. getWarehouses builds an ApiService for the URL, sends
 * the string "all" as the request body with a Bearer token, and enqueues the call. Each outcome
 * reaches onSuccess or onFail on the listener.
 */
package ae.norvarix.erpmobile.domain.acm_warehouse

import ae.norvarix.erpmobile.data.api.ApiFactory
import ae.norvarix.erpmobile.data.api.exception.ApiErrorException
import ae.norvarix.erpmobile.data.api.exception.IllegalErpUrlException
import ae.norvarix.erpmobile.data.api.model.ApiService
import ae.norvarix.erpmobile.data.api.model.content.Warehouse
import ae.norvarix.erpmobile.data.api.model.response.GetWarehousesResponse
import ae.norvarix.erpmobile.data.api.model.utils.RequestBodyCreatorService

import android.util.Log

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WarehousesInteractor {
    interface OnWarehousesResponseListener {
        fun onSuccess(warehouses: ArrayList<Warehouse>?)
        fun onFail(t: Throwable)
    }

    fun getWarehouses(
        erpUrl: String,
        token: String,
        listener: OnWarehousesResponseListener
    ) {
        val apiService: ApiService
        try {
            // Any exception while building the service becomes IllegalErpUrlException, and no
            // request is made.
            apiService = ApiFactory.getApiService(erpUrl)
        } catch (e: Exception) {
            listener.onFail(IllegalErpUrlException("Can't create RestService - wrong base URL"))
            return
        }

        val requestToken = "Bearer $token"
        val requestBody = RequestBodyCreatorService.create("all")
        val call=apiService.getWarehouses(requestToken,requestBody)
        call.enqueue(object : Callback<GetWarehousesResponse?> {
            override fun onResponse(
                call: Call<GetWarehousesResponse?>,
                response: Response<GetWarehousesResponse?>
            ) {
                val warehousesResponse = response.body()
                // A null body, responseData or dataList is treated alike and reported with the
                // HTTP status message.
                val warehouses = warehousesResponse?.responseData?.dataList
                if (warehouses != null) {
                    // An exception thrown by the listener's onSuccess is routed to onFail, so both
                    // methods can fire for one response.
                    try {
                        Log.d("asd", "def = " + warehouses.size)
                        listener.onSuccess(warehouses)
                    } catch (e: Exception) {
                        listener.onFail(e)
                    }
                } else {
                    listener.onFail(ApiErrorException(response.message()))
                }
            }

            override fun onFailure(call: Call<GetWarehousesResponse?>, t: Throwable) {
                listener.onFail(t)
            }
        })
    }
}
