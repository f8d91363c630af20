/*
 * Sends one attachment for an AWB to the ERP server and reports the result as true or as an
 * exception to an optional OnLoadListener. load first builds an ApiService from Input.erpUrl,
 * wraps the attachment in an UpdateAwbFileRequest, and enqueues one asynchronous call whose
 * outcome reaches the listener later through onResponse or onFailure.
 */
package ae.norvarix.erpmobile.domain.acm_awb

import ae.norvarix.erpmobile.data.api.ApiFactory
import ae.norvarix.erpmobile.data.api.exception.ApiErrorException
import ae.norvarix.erpmobile.data.api.exception.IllegalErpUrlException
import ae.norvarix.erpmobile.data.api.model.ApiService
import ae.norvarix.erpmobile.data.api.model.content.AttachmentFile
import ae.norvarix.erpmobile.data.api.model.request.UpdateAwbFileRequest
import ae.norvarix.erpmobile.data.api.model.response.BaseResponse
import ae.norvarix.erpmobile.data.api.model.utils.RequestBodyCreatorService
import ae.norvarix.erpmobile.domain.Interactor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateAwbFileInteractor : Interactor<UpdateAwbFileInteractor.Input, Boolean>() {

    internal override fun load(inputData: UpdateAwbFileInteractor.Input, callback: OnLoadListener<Boolean>?) {
        val restService: ApiService
        try {
            restService = ApiFactory.getApiService(inputData.erpUrl)
        } catch (e: Exception) {
            // A failed service build ends here with no request sent, and the original exception is
            // not kept.
            callback?.onFail(IllegalErpUrlException("Can't create RestService - wrong base URL"))
            return
        }

        // The token gets a "Bearer " prefix, so a token "abc" goes out as "Bearer abc".
        val rest = restService.updateAwbFile("Bearer " + inputData.token, RequestBodyCreatorService.create(UpdateAwbFileRequest(inputData.attachment)))

        rest.enqueue(object: Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                val body = response.body()
                // Success needs both a body and its success status; anything else fails with the
                // HTTP reason phrase.
                if (body != null && body.isStatusSuccess) {
                    callback?.onLoadFinished(true)
                } else {
                    callback?.onFail(ApiErrorException(response.message()))
                }
            }
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                // Transport errors reach the listener unchanged.
                callback?.onFail(t)
            }
        })
    }

    class Input(val erpUrl: String, val token: String, val attachment: AttachmentFile)

}
