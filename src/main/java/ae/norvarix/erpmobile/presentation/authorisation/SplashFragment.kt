/*
 * Splash screen fragment with no behaviour of its own; BaseFragment inflates its layout from the
 * @Layout annotation.
 */
package ae.norvarix.erpmobile.presentation.authorisation

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.presentation.common.BaseFragment
import ae.norvarix.erpmobile.presentation.common.annotion.Layout

@Layout(id = R.layout.fragment_splash)
class SplashFragment : BaseFragment()
