/*
 * Exposes UserDataPrefs under a repository name, adding no members.
 */
package ae.norvarix.erpmobile.domain.repository

import ae.norvarix.erpmobile.data.preferences.UserDataPrefs

class UserPreferencesRepository : UserDataPrefs() {

}
