/*
 * Supplies the stack presenter's view and navigator, both starting null, adding nothing else.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.widgets

class DashboardWidgetsStackPresenter : DashboardWidgetsStackContract.Presenter() {

    override var navigator: DashboardWidgetsStackContract.Navigator? = null
    override var view: DashboardWidgetsStackContract.View? = null
}
