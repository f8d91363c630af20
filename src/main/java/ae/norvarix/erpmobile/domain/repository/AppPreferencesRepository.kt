/*
 * Gives AppSettingsPrefs a Repository type without adding any members of its own.
 */
package ae.norvarix.erpmobile.domain.repository

import ae.norvarix.erpmobile.data.preferences.AppSettingsPrefs

import com.pelnevel.mysizes.domain.repository.common.Repository

class AppPreferencesRepository : AppSettingsPrefs(), Repository {

}
