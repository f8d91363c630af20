package ae.norvarix.erpmobile.presentation.common

import androidx.fragment.app.Fragment

/**
 * A dashboard tab that keeps its own stack of screens.
 */
interface StackHolder {

    /**
     * False when nothing is stacked, so the activity handles Back itself.
     */
    fun popBackStack(): Boolean

    fun addFragment(fragment: Fragment)

    fun replaceCurrentFragment(fragment: Fragment)
}
