/*
 * Shows a PDF inside a WebView through the bundled pdf.js viewer, loading the URL in pdfUrl once
 * the view is created, or any URL later passed to loadUrl. loadUrl records the document's host,
 * then after a one-second delay points the WebView at the local viewer page with the document URL
 * as its file parameter. The inner WebViewClient takes over http and https requests to that
 * recorded host and sends them through OkHttp with a Cookie header built from CookieStorage. Every
 * other request goes to the WebView's default handling.
 */
package ae.norvarix.erpmobile.presentation.main.production.kitchen

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.presentation.common.BaseFragmentWithOptionsMenu
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.widget.NestedWebView
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import io.pelnevel.okhttpcookiestorage.CookieStorage
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

@Layout(id = R.layout.fragment_pdf_loader)
class PdfLoaderFragment : BaseFragmentWithOptionsMenu() {

    /**
     * Set this before the view is created so that onViewCreated loads it; if it is null, nothing
     * loads until loadUrl is called.
     */
    var pdfUrl: String? = null

    /**
     * Host of the last URL given to loadUrl; shouldInterceptRequest compares it case-insensitively
     * with each request's host. While it is null, no host matches, so every request falls through.
     */
    private var documentHost: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The client and settings are installed before loadUrl so that the viewer's fetch of the
        // document is already intercepted.
        initView()

        pdfUrl?.let {
            loadUrl(it)
        }
    }

    override fun onDestroyView() {
        // The view is still there here; it is gone by onDestroy
        if (view?.findViewById<NestedWebView>(R.id.webView) != null)
            requireView().findViewById<NestedWebView>(R.id.webView).destroy()
        super.onDestroyView()
    }

    private fun initView() {

        requireView().findViewById<NestedWebView>(R.id.webView).webViewClient = AcmWebViewClient()
        val settings = requireView().findViewById<NestedWebView>(R.id.webView).settings
        settings.javaScriptEnabled = true
        settings.builtInZoomControls = true
        settings.allowFileAccess = true
        settings.allowFileAccessFromFileURLs = true
        settings.allowUniversalAccessFromFileURLs = true
        settings.allowContentAccess = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.safeBrowsingEnabled = false
        }
    }

    fun loadUrl(url: String) {
        hideSoftKeyboard()
        // Uri.parse yields a null host for a URL without one, and then no request is taken over.
        documentHost = Uri.parse(url).host
        // The bundled pdf.js viewer fetches the document given in its "file" parameter, which is
        // encoded so the document's own query stays in it. A view left by then loads nothing.
        requireView().findViewById<NestedWebView>(R.id.webView).postDelayed({
            view?.findViewById<NestedWebView>(R.id.webView)?.loadUrl("file:///android_asset/pdfviewer/web/viewer.html?file=${Uri.encode(url)}");
        }, 1000)
    }

    inner class AcmWebViewClient : WebViewClient() {

        override fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            super.onReceivedSslError(view, handler, error)
        }

        // Loads requests to the document's host through OkHttp so the stored session cookies are sent along
        override fun shouldInterceptRequest(
            view: WebView,
            request: WebResourceRequest
        ): WebResourceResponse? {

            val scheme = request.url.scheme?.lowercase()
            val host = request.url.host
            if ((scheme != "http" && scheme != "https") || host == null ||
                !host.equals(documentHost, ignoreCase = true)
            ) {
                return super.shouldInterceptRequest(view, request)
            }

            // Every stored cookie is joined as name=value pairs separated by "; ", so cookies a=1
            // and b=2 give "a=1; b=2". With none stored, the header value is empty.
            var cookies = ""
            for (it in CookieStorage.getInstance().cookies) {
                if (cookies.isNotEmpty()) cookies += "; "
                cookies += "${it.name}=${it.value}"
            }

            val rq = Request.Builder()
                .url(request.url.toString())
                .addHeader("Cookie", cookies)
                .build()
            // A new client is built for each intercepted request.
            val client = OkHttpClient()
            // A failed fetch is left to the WebView, which shows it as a load error
            val response = try {
                // execute blocks; the WebView calls shouldInterceptRequest off the main thread, so
                // a blocking call is allowed here.
                client.newCall(rq).execute()
            } catch (e: IOException) {
                return super.shouldInterceptRequest(view, request)
            }
            val stream = response.body!!.byteStream()
            // Only the body stream is handed back; the MIME type and encoding are null.
            return WebResourceResponse(null,null, stream)
        }
    }
}
