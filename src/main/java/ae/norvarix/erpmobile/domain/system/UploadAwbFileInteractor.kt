/*
 * Uploads one file for an AWB to the ERP server as a multipart request and reports the outcome
 * through an OnLoadListener. load builds an ApiService for the given base URL, wraps the file in a
 * ProgressRequestBody so upload progress can be reported, adds the AWB id as a form part, and
 * enqueues the call. The call runs asynchronously, so load returns at once and the result arrives
 * later on Retrofit's callback: true on HTTP 200, otherwise a failure.
 */
package ae.norvarix.erpmobile.domain.system

import ae.norvarix.erpmobile.data.api.ApiFactory
import ae.norvarix.erpmobile.data.api.exception.ApiErrorException
import ae.norvarix.erpmobile.data.api.exception.IllegalErpUrlException
import ae.norvarix.erpmobile.data.api.model.ApiService
import ae.norvarix.erpmobile.data.api.model.request.ProgressRequestBody
import ae.norvarix.erpmobile.data.api.model.response.BaseResponse
import ae.norvarix.erpmobile.domain.Interactor

import java.io.File

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UploadAwbFileInteractor : Interactor<UploadAwbFileInteractor.Input, Boolean>() {

    class Input(
        val erpUrl: String,
        val token: String,
        val awbId: String,
        val file: File,
        val uploadProgressCallback: ProgressRequestBody.UploadProgressCallback? = null
    )

    override fun load(inputData: Input, callback: OnLoadListener<Boolean>?) {
        val api: ApiService = try {
            ApiFactory.getApiService(inputData.erpUrl)
        } catch (e: Exception) {
            // A failed service creation is reported as IllegalErpUrlException, and no request is
            // sent; with a null callback the error is dropped.
            return callback?.onFail(IllegalErpUrlException("Can't create RestService - wrong base URL")) ?: Unit
        }

        val fileBody = ProgressRequestBody(inputData.file, "multipart/form-data", inputData.uploadProgressCallback)

        /**
         * The file goes in form field upl_file, with its own name as the filename.
         */
        val filePart = MultipartBody.Part.createFormData("upl_file", inputData.file.name, fileBody)
        val awbBody = RequestBody.create(MultipartBody.FORM, inputData.awbId)
        
        val tokenString = "Bearer ${inputData.token}"

        api.uploadAwbFile(tokenString, awbBody, filePart).enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                // Only exactly 200 counts as success, so a 201 or 204 is reported as
                // ApiErrorException carrying the HTTP status message.
                if (response.code() == 200) {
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
}
