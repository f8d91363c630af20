/*
 * Sets one AWB's status on the ERP server and reports success as true, or failure as an exception,
 * to an optional OnLoadListener. load builds an ApiService from Input.erpUrl, then enqueues a
 * single asynchronous request, so it returns before either callback method runs.
 */
package ae.norvarix.erpmobile.domain.acm_awb

import ae.norvarix.erpmobile.data.api.ApiFactory
import ae.norvarix.erpmobile.data.api.exception.ApiErrorException
import ae.norvarix.erpmobile.data.api.exception.IllegalErpUrlException
import ae.norvarix.erpmobile.data.api.model.ApiService
import ae.norvarix.erpmobile.data.api.model.response.BaseResponse
import ae.norvarix.erpmobile.data.api.model.utils.RequestBodyCreatorService
import ae.norvarix.erpmobile.domain.Interactor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SetAwbStatusInteractor : Interactor<SetAwbStatusInteractor.Input, Boolean>() {

    internal override fun load(inputData: SetAwbStatusInteractor.Input, callback: OnLoadListener<Boolean>?) {
        val restService: ApiService
        try {
            restService = ApiFactory.getApiService(inputData.erpUrl)
        } catch (e: Exception) {
            callback?.onFail(IllegalErpUrlException("Can't create RestService - wrong base URL"))
            return
        }

        // The values are sent in a fixed order: awbId first, then status.
        val argList = listOf(inputData.awbId, inputData.status)
        val rest = restService.setAwbStatus("Bearer " + inputData.token, RequestBodyCreatorService.create(argList))

        rest.enqueue(object: Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                val body = response.body()
                // Retrofit gives a null body for non-2xx replies, so those fail here too, with the
                // HTTP reason phrase as the message.
                if (body != null && body.isStatusSuccess) {
                    callback?.onLoadFinished(true)
                } else {
                    callback?.onFail(ApiErrorException(response.message()))
                }
            }
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                callback?.onFail(t)
            }
        })
    }

    class Input(val erpUrl: String, val token: String, val awbId: String, val status: String)

}
