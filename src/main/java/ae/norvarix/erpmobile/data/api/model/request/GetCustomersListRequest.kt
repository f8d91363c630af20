/*
 * Paged customer query: page and perpage have no defaults and must be passed, while the filters
 * are optional.
 */
package ae.norvarix.erpmobile.data.api.model.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GetCustomersListRequest(
    @SerializedName("id") val id: String = "",
    @SerializedName("status") val status: String? = null,
    @SerializedName("search_type") val searchType: String? = null,
    @SerializedName("search_str") val searchStr: String? = null,
    @SerializedName("amd") val amd: Int = 0,
    @SerializedName("page") val page: Int,
    @SerializedName("perpage") val perpage: Int
) : Serializable
