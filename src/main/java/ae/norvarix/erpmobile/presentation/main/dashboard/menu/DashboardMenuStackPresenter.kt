/*
 * Holds only the navigator and view references the contract requires, and both start as null.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.menu

class DashboardMenuStackPresenter : DashboardMenuStackContract.Presenter() {
    override var navigator: DashboardMenuStackContract.Navigator? = null
    override var view: DashboardMenuStackContract.View? = null
}
