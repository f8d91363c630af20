/*
 * Serializable request body that wraps the Serial filter under the JSON key serial.
 */
package unnamed

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class GetFlightsCargoRequest(
    @SerializedName("serial")
    val serial: Serial
) : Serializable
