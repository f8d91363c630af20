/*
 * Concrete messenger stack presenter; its view and navigator properties start as null.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.messenger

class DashboardMessengerStackPresenter : DashboardMessengerStackContract.Presenter() {

    override var navigator: DashboardMessengerStackContract.Navigator? = null
    override var view: DashboardMessengerStackContract.View? = null
}
