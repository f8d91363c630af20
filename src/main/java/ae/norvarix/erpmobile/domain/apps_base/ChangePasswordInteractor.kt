/*
 * Changes a user's password on the ERP server named by the input URL and reports the outcome
 * through a listener. load builds an API service for Input.erpUrl, sends the login with the old
 * and new passwords, authorised by a Bearer token, and enqueues the call so the reply arrives
 * asynchronously. A reply with a body becomes a Result whose status is picked from the server's
 * success flag and error code. A reply without a body, a transport failure or an unusable URL goes
 * to onFail instead, and no state is kept between calls.
 */
package ae.norvarix.erpmobile.domain.apps_base

import ae.norvarix.erpmobile.data.api.ApiFactory
import ae.norvarix.erpmobile.data.api.exception.ApiErrorException
import ae.norvarix.erpmobile.data.api.exception.IllegalErpUrlException
import ae.norvarix.erpmobile.data.api.model.ApiService
import ae.norvarix.erpmobile.data.api.model.request.ChangePasswordRequest
import ae.norvarix.erpmobile.data.api.model.response.ChangePasswordResponse
import ae.norvarix.erpmobile.data.api.model.utils.RequestBodyCreatorService
import ae.norvarix.erpmobile.domain.Interactor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChangePasswordInteractor : Interactor<ChangePasswordInteractor.Input, ChangePasswordInteractor.Result>() {

    override fun load(inputData: Input, callback: OnLoadListener<Result>?) {
        val service: ApiService
        // Any exception while building the service is reported as IllegalErpUrlException, and load
        // returns before any request is made.
        try {
            service = ApiFactory.getApiService(inputData.erpUrl)
        } catch (e: Exception) {
            callback?.onFail(IllegalErpUrlException("Can't create RestService - wrong base URL"))
            return
        }
        val request = ChangePasswordRequest(
            inputData.login,
            inputData.oldPassword,
            inputData.newPassword
        )
        // enqueue returns at once and the callbacks below run later, so load never reports the
        // outcome directly.
        service.changePassword("Bearer " + inputData.token, RequestBodyCreatorService.create(request))
            .enqueue(object : Callback<ChangePasswordResponse> {
                override fun onResponse(
                    call: Call<ChangePasswordResponse>,
                    response: Response<ChangePasswordResponse>
                ) {
                    val body = response.body()
                    val result = Result()
                    // Retrofit leaves the body null for non-2xx replies, so those reach onFail
                    // with the HTTP status message rather than becoming a Result.
                    if (body != null) {
                        result.message = body.responseData.message
                        // Map server error codes to result statuses
                        result.status = if (body.responseData.isStatusSuccess) {
                            // The success flag is checked first, so a reply flagged successful
                            // gives SUCCESS whatever its code; otherwise code 920, for example,
                            // gives INCORRECT_OLD_PASSWORD_ERROR, and any code not listed gives
                            // UNKNOWN_ERROR.
                            Result.Status.SUCCESS
                        } else if (body.responseData.code == 910) {
                            Result.Status.PASSWORDS_ARE_NOT_MUCH_ERROR
                        } else if (body.responseData.code == 911) {
                            Result.Status.PASSWORD_WAS_ALREADY_USED_ERROR
                        } else if (body.responseData.code == 920) {
                            Result.Status.INCORRECT_OLD_PASSWORD_ERROR
                        } else {
                            Result.Status.UNKNOWN_ERROR
                        }
                        callback?.onLoadFinished(result)
                    } else {
                        callback?.onFail(ApiErrorException(response.message()))
                    }
                }

                // Transport-level failures reach the listener as the original throwable, not
                // wrapped.
                override fun onFailure(call: Call<ChangePasswordResponse>, t: Throwable) {
                    callback?.onFail(t)
                }
            })
    }

    class Input(
        val erpUrl: String,
        val token: String,
        val login: String,
        val oldPassword: String,
        val newPassword: String
    )

    /**
     * status defaults to SUCCESS, but onResponse always sets it before the result is delivered.
     */
    class Result(
        var message: String? = null,
        var status: Status = Status.SUCCESS
    ) {

        enum class Status {
            SUCCESS,
            INCORRECT_OLD_PASSWORD_ERROR,
            PASSWORDS_ARE_NOT_MUCH_ERROR,
            PASSWORD_WAS_ALREADY_USED_ERROR,
            UNKNOWN_ERROR
        }
    }
}
