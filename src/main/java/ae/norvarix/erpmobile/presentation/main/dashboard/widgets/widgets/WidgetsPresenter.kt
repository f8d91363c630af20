/*
 * Supplies the widgets presenter's view and navigator, typed by the stack contract, both starting
 * null.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.widgets.widgets

import ae.norvarix.erpmobile.presentation.main.dashboard.widgets.DashboardWidgetsStackContract

class WidgetsPresenter : DashboardWidgetsStackContract.Presenter() {

    override var navigator: DashboardWidgetsStackContract.Navigator? = null
    override var view: DashboardWidgetsStackContract.View? = null
}
