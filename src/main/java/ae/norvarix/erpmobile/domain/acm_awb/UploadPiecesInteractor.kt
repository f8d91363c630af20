/*
 * Uploads a list of pieces to the ERP server and reports true or an exception to an optional
 * OnLoadListener. load builds an ApiService from Input.erpUrl, then enqueues one asynchronous
 * updatePieces call; with a null listener the outcome is dropped.
 */
package ae.norvarix.erpmobile.domain.acm_awb

import ae.norvarix.erpmobile.data.api.ApiFactory
import ae.norvarix.erpmobile.data.api.exception.ApiErrorException
import ae.norvarix.erpmobile.data.api.exception.IllegalErpUrlException
import ae.norvarix.erpmobile.data.api.model.ApiService
import ae.norvarix.erpmobile.data.api.model.content.Piece
import ae.norvarix.erpmobile.data.api.model.response.BaseResponse
import ae.norvarix.erpmobile.data.api.model.utils.RequestBodyCreatorService
import ae.norvarix.erpmobile.domain.Interactor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UploadPiecesInteractor : Interactor<UploadPiecesInteractor.Input, Boolean>() {

    internal override fun load(inputData: UploadPiecesInteractor.Input, callback: OnLoadListener<Boolean>?) {
        val restService: ApiService
        try {
            restService = ApiFactory.getApiService(inputData.erpUrl)
        } catch (e: Exception) {
            // Any exception from building the service stops load here, before a request exists.
            callback?.onFail(IllegalErpUrlException("Can't create RestService - wrong base URL"))
            return
        }

        val rest = restService.updatePieces("Bearer " + inputData.token,
                RequestBodyCreatorService.create(listOf(inputData.pieces)))

        rest.enqueue(object: Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                val body = response.body()
                // In Retrofit a non-2xx reply has a null body, so it fails the same way as an
                // unsuccessful status.
                if (body != null && body.isStatusSuccess) {
                    callback?.onLoadFinished(true)
                } else {
                    callback?.onFail(ApiErrorException(response.message()))
                }
            }
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                // Network and conversion errors are passed on as they are.
                callback?.onFail(t)
            }
        })
    }

    class Input(val erpUrl: String, val token: String, val awbNo: String? = null, val masterAwbNo: String? = null, val pieces: List<Piece>)

}
