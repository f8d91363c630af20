/*
 * Fetches branding and feature settings from the ERP server and hands them to a listener as a
 * Result. load builds an API service from Input.erpUrl, posts a GetDecorationsRequest built with
 * no arguments under a Bearer token, and enqueues it. onResponse then copies the success flag, the
 * user data and two scanner settings from the body and resolves a logo link. Relative logo paths
 * are joined to the ERP URL in two different ways, depending on which logo is used. A reply
 * without a body, a transport failure or a bad URL is reported through onFail.
 */
package ae.norvarix.erpmobile.domain.apps_base

import ae.norvarix.erpmobile.data.api.ApiFactory
import ae.norvarix.erpmobile.data.api.exception.ApiErrorException
import ae.norvarix.erpmobile.data.api.exception.IllegalErpUrlException
import ae.norvarix.erpmobile.data.api.model.ApiService
import ae.norvarix.erpmobile.data.api.model.content.UserData
import ae.norvarix.erpmobile.data.api.model.request.GetDecorationsRequest
import ae.norvarix.erpmobile.data.api.model.response.DecorationResponse
import ae.norvarix.erpmobile.data.api.model.utils.RequestBodyCreatorService
import ae.norvarix.erpmobile.domain.Interactor
import android.text.TextUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DecorationsInteractor : Interactor<DecorationsInteractor.Input, DecorationsInteractor.Result>() {

    override fun load(inputData: Input, callback: OnLoadListener<Result>?) {
        val service: ApiService
        // Any failure while building the service ends load early with IllegalErpUrlException, and
        // no request is sent.
        try {
            service = ApiFactory.getApiService(inputData.erpUrl)
        } catch (e: Exception) {
            callback?.onFail(IllegalErpUrlException("Can't create RestService - wrong base URL"))
            return
        }
        service.getDecoration("Bearer " + inputData.token, RequestBodyCreatorService.create(GetDecorationsRequest()))
                .enqueue(object : Callback<DecorationResponse> {
                    override fun onResponse(
                            call: Call<DecorationResponse>,
                            response: Response<DecorationResponse>
                    ) {
                        val body = response.body()
                        val result = Result()
                        if (body != null) {
                            // isAuthorized comes from the body's top-level status flag, not from
                            // responseData.
                            result.isAuthorized = body.isStatusSuccess
                            result.userData = body.responseData.userData
                            // When feature data is missing, both scanner settings become empty
                            // strings instead of null, the same as the Result defaults.
                            result.awbScreen2DScannerMode = body.responseData.appFeaturesData?.awbScreen2DScannerMode
                                    ?: ""
                            result.searchAwbScreenScanStrategy = body.responseData.appFeaturesData?.searchAwbScreenScanStrategy
                                    ?: ""
                            // Prefer the customer logo, fall back to the small default logo
                            if (TextUtils.isEmpty(body.responseData.customerLogo)) {
                                // A default logo path that does not start with "http" is placed
                                // under an apps/dev folder: erpUrl "E" with "logo.png" gives
                                // "E/apps/dev/logo.png".
                                result.erpLogoLink = if (body.responseData.norvarixLogoSmall!!.startsWith("http")) {
                                    body.responseData.norvarixLogoSmall
                                } else {
                                    inputData.erpUrl + "/" + "apps" + "/" + "dev" + "/" + body.responseData.norvarixLogoSmall
                                }
                            } else {
                                // Any value starting with "http" is taken as a full URL and used
                                // unchanged.
                                result.erpLogoLink = if (body.responseData.customerLogo!!.startsWith("http")) {
                                    body.responseData.customerLogo
                                } else {
                                    // Unlike the default-logo branch, no slash is inserted here:
                                    // erpUrl "E" plus "/img/c.png" gives "E/img/c.png".
                                    inputData.erpUrl + body.responseData.customerLogo
                                }
                            }
                            callback?.onLoadFinished(result)
                        } else {
                            // Retrofit leaves the body null for non-2xx replies, so those are
                            // reported with the HTTP status message.
                            callback?.onFail(ApiErrorException(response.message()))
                        }
                    }

                    override fun onFailure(call: Call<DecorationResponse>, t: Throwable) {
                        callback?.onFail(t)
                    }
                })
    }

    class Input(
        val erpUrl: String,
        val token: String
    )

    /**
     * onResponse sets all five fields before delivering a Result, so these defaults are never what
     * a listener sees.
     */
    class Result(
        var isAuthorized: Boolean = false,
        var userData: UserData? = null,
        var erpLogoLink: String = "",
        var awbScreen2DScannerMode: String = "",
        var searchAwbScreenScanStrategy: String = ""
    )
}
