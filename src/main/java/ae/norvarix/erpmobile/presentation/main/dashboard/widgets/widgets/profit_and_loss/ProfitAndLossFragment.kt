/*
 * Shows the profit and loss dashboard widget purely from its layout resource, adding nothing to
 * the base fragment.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.widgets.widgets.profit_and_loss

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.presentation.common.BaseFragment
import ae.norvarix.erpmobile.presentation.common.annotion.Layout

@Layout(id = R.layout.fragment_widget_profit_and_loss)
class ProfitAndLossFragment : BaseFragment() {
}
