/*
 * Loads one page of customers from the ERP server through the shared Interactor base, taking every
 * query value from the nested Input. load turns Input into a single GetCustomersListRequest
 * wrapped in a list and posts it with a Bearer token. The reply's data list goes to onLoadFinished
 * and any error goes to onFail. The callback is nullable, so with null the request is still sent
 * but its result is dropped.
 */
package ae.norvarix.erpmobile.domain.acm_customers

import ae.norvarix.erpmobile.data.api.ApiFactory
import ae.norvarix.erpmobile.data.api.exception.ApiErrorException
import ae.norvarix.erpmobile.data.api.exception.IllegalErpUrlException
import ae.norvarix.erpmobile.data.api.model.content.Customer
import ae.norvarix.erpmobile.data.api.model.request.GetCustomersListRequest
import ae.norvarix.erpmobile.data.api.model.response.GetCustomersListResponse
import ae.norvarix.erpmobile.data.api.model.utils.RequestBodyCreatorService
import ae.norvarix.erpmobile.domain.Interactor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CustomersListInteractor : Interactor<CustomersListInteractor.Input, ArrayList<Customer>>() {

    override fun load(inputData: Input, callback: OnLoadListener<ArrayList<Customer>>?) {
        val apiService = try {
            ApiFactory.getApiService(inputData.erpUrl)
        } catch (e: Exception) {
            // URL errors reach the callback synchronously; all later outcomes come from the
            // enqueued call.
            callback?.onFail(IllegalErpUrlException("Can't create RestService - wrong base URL"))
            return
        }
        // The request constructor takes amd before page and perpage, an order that differs from
        // Input's fields, so keep the two in step when editing.
        val request = arrayListOf(
            GetCustomersListRequest(
                inputData.id, inputData.status, inputData.searchType,
                inputData.searchStr, inputData.amd, inputData.page, inputData.perpage
            )
        )
        val tokenStr = "Bearer ${inputData.token}"
        val rBody = RequestBodyCreatorService.create(request)
        val call = apiService.getCustomersList(tokenStr, rBody)
        call.enqueue(object : Callback<GetCustomersListResponse?> {
            override fun onFailure(call: Call<GetCustomersListResponse?>, t: Throwable) {
                callback?.onFail(t)
            }

            override fun onResponse(
                call: Call<GetCustomersListResponse?>,
                response: Response<GetCustomersListResponse?>
            ) {
                val res = response.body()
                val ret = res?.responseData?.dataList
                // ret is non-null only when the body, responseData and dataList all exist, which
                // is what makes the !! below hold.
                if (ret != null) {
                    try {
                        callback?.onLoadFinished(res!!.responseData.dataList)
                    } catch (e: Exception) {
                        callback?.onFail(e)
                    }
                } else {
                    callback?.onFail(ApiErrorException(response.message()))
                }
            }
        })
    }

    /**
     * Only erpUrl and token are required. The defaults ask for page 1 with 100 per page, amd 0 and
     * an empty id.
     */
    data class Input(
        val erpUrl: String,
        val token: String,
        val id: String = "",
        val status: String ?= null,
        val searchType: String ?= null,
        val searchStr: String ?= null,
        val perpage: Int = 100,
        val page: Int = 1,
        val amd: Int = 0
    )
}
