/*
 * Loads the pieces list for an AWB from the ERP API. load resolves an ApiService for the caller's
 * ERP URL and reuses GetAwbByNoRequest as the request body, carrying the AWB and master AWB
 * numbers. The resulting list, or an error, is reported through the nullable OnLoadListener.
 */
package ae.norvarix.erpmobile.domain.acm_awb

import ae.norvarix.erpmobile.data.api.ApiFactory
import ae.norvarix.erpmobile.data.api.exception.ApiErrorException
import ae.norvarix.erpmobile.data.api.exception.IllegalErpUrlException
import ae.norvarix.erpmobile.data.api.model.ApiService
import ae.norvarix.erpmobile.data.api.model.content.Piece
import ae.norvarix.erpmobile.data.api.model.request.GetAwbByNoRequest
import ae.norvarix.erpmobile.data.api.model.response.GetPiecesResponse
import ae.norvarix.erpmobile.data.api.model.utils.RequestBodyCreatorService
import ae.norvarix.erpmobile.domain.Interactor

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Interactor of getting pieces list
 */
class GetPiecesInteractor : Interactor<GetPiecesInteractor.Input, List<Piece>>() {

    override fun load(inputData: GetPiecesInteractor.Input, callback: OnLoadListener<List<Piece>>?) {
        val service: ApiService

        // If the service cannot be built from erpUrl, the cause is replaced by
        // IllegalErpUrlException and no request is sent.
        try {
            service = ApiFactory.getApiService(inputData.erpUrl)
        } catch (e: Exception) {
            callback?.onFail(IllegalErpUrlException("Can't create RestService - wrong base URL"))
            return
        }


        // The token is sent with a "Bearer " prefix. enqueue runs the call asynchronously, so the
        // callback fires after load has returned.
        service
                .getPieces("Bearer " + inputData.token, RequestBodyCreatorService.create(GetAwbByNoRequest(inputData.awbNo, inputData.masterAwbNo)))
                .enqueue(object : Callback<GetPiecesResponse> {
                    override fun onResponse(call: Call<GetPiecesResponse>, response: Response<GetPiecesResponse>) {
                        // A missing body, responseData or dataList, for example on an error
                        // status, is reported as an ApiErrorException carrying the HTTP status
                        // message.
                        val resultData = response.body()?.responseData?.dataList
                        if (resultData != null) {
                            callback?.onLoadFinished(resultData)
                            return
                        } else {
                            callback?.onFail(ApiErrorException(response.message()))
                        }
                    }

                    // Network-level failures reach the listener unchanged.
                    override fun onFailure(call: Call<GetPiecesResponse>, t: Throwable) {
                        callback?.onFail(t)
                    }
                })
    }

    class Input(val erpUrl: String, val token: String,
                val awbNo: String? = null, val masterAwbNo: String? = null)
}
