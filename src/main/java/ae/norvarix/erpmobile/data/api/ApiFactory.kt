package ae.norvarix.erpmobile.data.api

import ae.norvarix.erpmobile.data.api.exception.IllegalErpUrlException
import ae.norvarix.erpmobile.data.api.model.ApiService

import android.os.Handler
import android.os.Looper

import io.pelnevel.okhttpcookiestorage.CookieStorage

import java.io.IOException

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Builds the ApiService for the user's ERP link. String bodies go out as they are (the envelopes
 * of RequestBodyCreatorService), every other body and every answer is JSON. The session cookies
 * live in CookieStorage, where the PDF viewer reads them too. Answers reach their callbacks on the
 * main thread, where the screens handle them.
 */
object ApiFactory {

    private const val HTTP_UNAUTHORIZED = 401

    private val mainThread = Handler(Looper.getMainLooper())

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .cookieJar(CookieStorage.getInstance())
            .addInterceptor { chain ->
                val response = chain.proceed(chain.request())
                // The server drops a session by answering 401: every screen listening returns to
                // the start, and the call ends as a failure, so no caller reads the empty answer.
                if (response.code == HTTP_UNAUTHORIZED) {
                    mainThread.post { ApiEventManager.getInstance().notifyDeauthorize() }
                    response.close()
                    throw IOException("The session was dropped (HTTP 401)")
                }
                response
            }
            .build()
    }

    @JvmStatic
    fun getApiService(erpUrl: String?): ApiService {
        val baseUrl = erpUrl?.toHttpUrlOrNull() ?: throw IllegalErpUrlException("Wrong ERP link: $erpUrl")
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .callbackExecutor { mainThread.post(it) }
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
