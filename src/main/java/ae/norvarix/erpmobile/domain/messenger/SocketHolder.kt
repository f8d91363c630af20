/*
 * Keeps one Socket.IO client for the whole app, built from a fixed https address. The query asks
 * for the websocket transport, engine protocol 3 and USER_ID. initSocketIO must run before socket
 * is read, or the getter throws IllegalStateException. Calling it again replaces the stored
 * client, and it only creates the client without connecting it.
 */
package ae.norvarix.erpmobile.domain.messenger

import android.net.Uri

import io.socket.client.IO
import io.socket.client.Socket

import java.net.URISyntaxException

object SocketHolder {
    /**
     * The user this app connects as; the server lists it among the online clients too.
     */
    const val USER_ID: String = "203"

    private var mSocket: Socket? = null

    fun initSocketIO() {
        val socketUrl =
            Uri.Builder()
                .scheme("https")
                .authority("demo-sample.example")
                .appendQueryParameter("transport", "websocket")
                .appendQueryParameter("namespace", "demo-sample")
                .appendQueryParameter("EIO", "3")
                .appendQueryParameter("user", USER_ID)
                .build().toString()
        try {
            val options = IO.Options()
            // Restricts the client to websocket, matching the transport query parameter.
            options.transports = arrayOf("websocket")
            mSocket = IO.socket(socketUrl, options)
        } catch (e: URISyntaxException) {
            e.printStackTrace()
            // A malformed URL is rethrown unchecked, so the caller sees the failure and isn't left
            // with an unset socket.
            throw RuntimeException(e)
        }
    }

    val socket: Socket
        get() =
            mSocket ?: throw IllegalStateException("SocketHolder has not been initialized!")
}
