/*
 * Uploads one file for a cake order to the ERP server as a multipart request and reports the
 * outcome through an OnLoadListener. load builds an ApiService for the given base URL, wraps the
 * file in a ProgressRequestBody and adds the order id as a form part. It then enqueues the call,
 * so the result arrives later on Retrofit's callback. Unlike the AWB upload, a server response
 * also tells the progress callback whether the upload finished or failed.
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

class UploadCakeOrderFileInteractor : Interactor<UploadCakeOrderFileInteractor.Input, Boolean>() {

    class Input(
        val erpUrl: String,
        val token: String,
        val orderId: String,
        val file: File,
        val uploadProgressCallback: ProgressRequestBody.UploadProgressCallback? = null
    )

    override fun load(inputData: Input, callback: OnLoadListener<Boolean>?) {
        val api: ApiService = try {
            ApiFactory.getApiService(inputData.erpUrl)
        } catch (e: Exception) {
            // An invalid base URL ends the call here as IllegalErpUrlException, and the progress
            // callback is never notified.
            return callback?.onFail(IllegalErpUrlException("Can't create RestService - wrong base URL")) ?: Unit
        }

        val fileBody = ProgressRequestBody(inputData.file, "multipart/form-data", inputData.uploadProgressCallback)

        val filePart = MultipartBody.Part.createFormData("upl_file", inputData.file.name, fileBody)
        val orderBody = RequestBody.create(MultipartBody.FORM, inputData.orderId)

        api.uploadCakeOrderPostFile("Bearer ${inputData.token}", orderBody, filePart).enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                if (response.code() == 200) {
                    // The progress callback is told first, then the listener gets true; only
                    // status 200 takes this branch.
                    inputData.uploadProgressCallback?.onFinish() 
                    callback?.onLoadFinished(true)
                } else {
                    // Any status other than 200, even another 2xx, signals onError and then fails
                    // with the HTTP status message.
                    inputData.uploadProgressCallback?.onError()
                    callback?.onFail(ApiErrorException(response.message()))
                }
            }

            // A transport failure reaches only the listener; the progress callback gets neither
            // onFinish nor onError.
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                callback?.onFail(t)
            }
        })

    }
}
