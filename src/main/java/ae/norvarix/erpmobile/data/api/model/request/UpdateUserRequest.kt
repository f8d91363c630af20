/*
 * Wraps a UserData under the JSON key serial, a private field that Gson reaches by reflection.
 */
package ae.norvarix.erpmobile.data.api.model.request

import ae.norvarix.erpmobile.data.api.model.content.UserData

import com.google.gson.annotations.SerializedName

data class UpdateUserRequest(@SerializedName("serial") private val serial: UserData)
