/*
 * Fetches AWB data from the ERP API by AWB number, master AWB number, or both. load builds an
 * ApiService for the caller's ERP URL and posts a GetAwbByNoRequest with a bearer token. Each
 * outcome is delivered through the nullable OnLoadListener rather than returned.
 */
package ae.norvarix.erpmobile.domain.acm_awb

import ae.norvarix.erpmobile.data.api.ApiFactory
import ae.norvarix.erpmobile.data.api.exception.ApiErrorException
import ae.norvarix.erpmobile.data.api.exception.IllegalErpUrlException
import ae.norvarix.erpmobile.data.api.model.ApiService
import ae.norvarix.erpmobile.data.api.model.content.Awb
import ae.norvarix.erpmobile.data.api.model.request.GetAwbByNoRequest
import ae.norvarix.erpmobile.data.api.model.response.GetAwbByNoResponse
import ae.norvarix.erpmobile.data.api.model.utils.RequestBodyCreatorService
import ae.norvarix.erpmobile.domain.Interactor

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Interactor getting AWB by No
 */
class GetAwbByNoInteractor : Interactor<GetAwbByNoInteractor.Input, Awb>() {

    override fun load(inputData: Input, callback: OnLoadListener<Awb>?) {
        val service: ApiService

        // A bad base URL fails here, before any request is made. The original exception is
        // replaced by IllegalErpUrlException, and load stops.
        try {
            service = ApiFactory.getApiService(inputData.erpUrl)
        } catch (e: Exception) {
            callback?.onFail(IllegalErpUrlException("Can't create RestService - wrong base URL"))
            return
        }


        service
                .getAwbByNo("Bearer " + inputData.token, RequestBodyCreatorService.create(GetAwbByNoRequest(inputData.awbNo, inputData.masterAwbNo)))
                .enqueue(object : Callback<GetAwbByNoResponse> {
                    override fun onResponse(call: Call<GetAwbByNoResponse>, response: Response<GetAwbByNoResponse>) {
                        // Any null link sends the HTTP status message to onFail. This covers an
                        // error status with no parsed body, and a body that lacks responseData or
                        // dataList.
                        val resultData = response.body()?.responseData?.dataList
                        if (resultData != null) {
                            callback?.onLoadFinished(resultData)
                            return
                        } else {
                            callback?.onFail(ApiErrorException(response.message()))
                        }
                    }

                    // Handles transport problems such as a lost connection or a timeout, and
                    // passes the throwable on unchanged.
                    override fun onFailure(call: Call<GetAwbByNoResponse>, t: Throwable) {
                        callback?.onFail(t)
                    }
                })
    }

    /**
     * Both numbers default to null, so a caller can leave one of them out.
     */
    class Input(val erpUrl: String, val token: String,
                val awbNo: String? = null, val masterAwbNo: String? = null)
}
