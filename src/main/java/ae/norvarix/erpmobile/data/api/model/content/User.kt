/*
 * Holds a user that Gson maps from JSON, Serializable for Java serialization.
 */
package ae.norvarix.erpmobile.data.api.model.content

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only isOnline is mutable and defaults to false; the name and email fields may be null.
 */
data class User(
    @SerializedName("id") val id: String,
    @SerializedName("login") val login: String,
    @SerializedName("fname") val firstName: String?,
    @SerializedName("sname") val secondName: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("isOnline") var isOnline: Boolean = false
) : Serializable
