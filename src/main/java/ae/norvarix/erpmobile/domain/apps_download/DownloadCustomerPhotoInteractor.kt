/*
 * Fetches one customer's photo from the ERP server and hands it to the listener as a decoded
 * Bitmap. load first builds the ApiService from the given link, then wraps the customer id in a
 * request and sends it with a Bearer token. The answer's body is decoded inside the Retrofit
 * callback, so decoding runs on the main thread, where ApiFactory delivers callbacks.
 */
package ae.norvarix.erpmobile.domain.apps_download

import ae.norvarix.erpmobile.data.api.ApiFactory
import ae.norvarix.erpmobile.data.api.exception.ApiErrorException
import ae.norvarix.erpmobile.data.api.exception.IllegalErpUrlException
import ae.norvarix.erpmobile.data.api.model.ApiService
import ae.norvarix.erpmobile.data.api.model.request.DownloadCustomerPhotoRequest
import ae.norvarix.erpmobile.data.api.model.utils.RequestBodyCreatorService
import ae.norvarix.erpmobile.domain.Interactor

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Downloads the photo of one customer and decodes it. An answer that is not an image (an error
 * page, an empty body) reaches onFail.
 */
class DownloadCustomerPhotoInteractor : Interactor<DownloadCustomerPhotoInteractor.Input, Bitmap>() {
    /**
     * Everything one download needs: the ERP base link, the session token without its Bearer
     * prefix, and the id of the customer whose photo is wanted.
     */
    class Input(val erpUrl: String, val token: String, val customerId: String)

    internal override fun load(inputData: Input, callback: Interactor.OnLoadListener<Bitmap>?) {
        val apiService: ApiService
        try {
            apiService = ApiFactory.getApiService(inputData.erpUrl)
        } catch (e: Exception) {
            // Any failure to build the service, not only a malformed link, is reported as
            // IllegalErpUrlException, and no request is sent.
            callback?.onFail(IllegalErpUrlException("Can't create RestService - wrong base URL"))
            return
        }

        val request = DownloadCustomerPhotoRequest(DownloadCustomerPhotoRequest.RequestData(inputData.customerId))
        /**
         * The token gets the Bearer prefix, so token abc is sent as "Bearer abc".
         */
        val requestToken = "Bearer " + inputData.token
        val requestBody = RequestBodyCreatorService.create(request)
        apiService.downloadCustomerPhoto(requestToken, requestBody).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The body is closed once decoded, which releases the connection.
                val bitmap = response.body()?.use { BitmapFactory.decodeStream(it.byteStream()) }
                // A null bitmap covers both a missing body and bytes BitmapFactory cannot decode;
                // response.message() is then the HTTP reason phrase.
                if (bitmap != null) {
                    callback?.onLoadFinished(bitmap)
                } else {
                    callback?.onFail(ApiErrorException(response.message()))
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // Network errors land here, and so does a 401, which ApiFactory's interceptor
                // turns into an IOException.
                callback?.onFail(t)
            }
        })
    }
}
