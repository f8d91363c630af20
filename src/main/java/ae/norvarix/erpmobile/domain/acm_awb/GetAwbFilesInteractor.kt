/*
 * Loads the attachment files of one AWB from the ERP API. load creates an ApiService for the given
 * ERP URL and posts the AWB id with a bearer token. It hands the returned file list, or an error,
 * to the nullable OnLoadListener.
 */
package ae.norvarix.erpmobile.domain.acm_awb

import ae.norvarix.erpmobile.data.api.ApiFactory
import ae.norvarix.erpmobile.data.api.exception.ApiErrorException
import ae.norvarix.erpmobile.data.api.exception.IllegalErpUrlException
import ae.norvarix.erpmobile.data.api.model.ApiService
import ae.norvarix.erpmobile.data.api.model.content.AttachmentFile
import ae.norvarix.erpmobile.data.api.model.response.GetAwbFilesResponse
import ae.norvarix.erpmobile.data.api.model.utils.RequestBodyCreatorService
import ae.norvarix.erpmobile.domain.Interactor

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetAwbFilesInteractor : Interactor<GetAwbFilesInteractor.Input, ArrayList<AttachmentFile>>() {

    override fun load(inputData: Input, callback: OnLoadListener<ArrayList<AttachmentFile>>?) {
        val service: ApiService

        // An error while building the service for the base URL becomes IllegalErpUrlException and
        // ends load before any network call.
        try {
            service = ApiFactory.getApiService(inputData.erpUrl)
        } catch (e: Exception) {
            callback?.onFail(IllegalErpUrlException("Can't create RestService - wrong base URL"))
            return
        }


        // The request takes a list of ids, so the single awbId is wrapped in a one-element list.
        val ids = ArrayList<String>()
        ids.add(inputData.awbId)

        service
                .getAwbFiles("Bearer " + inputData.token, RequestBodyCreatorService.create(ids))
                .enqueue(object : Callback<GetAwbFilesResponse> {
                    override fun onResponse(call: Call<GetAwbFilesResponse>, response: Response<GetAwbFilesResponse>) {
                        // onFail receives response.message() when the body is null, as on a
                        // non-2xx status, or when responseData or dataList is missing.
                        val resultData = response.body()?.responseData?.dataList
                        if (resultData != null) {
                            callback?.onLoadFinished(resultData)
                            return
                        } else {
                            callback?.onFail(ApiErrorException(response.message()))
                        }
                    }

                    override fun onFailure(call: Call<GetAwbFilesResponse>, t: Throwable) {
                        callback?.onFail(t)
                    }
                })
    }

    class Input(val erpUrl: String, val token: String, val awbId: String )
}
