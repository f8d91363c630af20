/*
 * Serializable, mutable holder for an auth token, ERP link and cookie.
 */
package ae.norvarix.erpmobile.data.preferences.model

import java.io.Serializable

data class UserCredential(
        var token: String,
        var erpLink: String,
        var cookie: String
) : Serializable
