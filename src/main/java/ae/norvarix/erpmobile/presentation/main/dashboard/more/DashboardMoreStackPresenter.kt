/*
 * The More stack's presenter, holding only the view and navigator it is given.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.more

class DashboardMoreStackPresenter : DashboardMoreStackContract.Presenter()
{
    override var view: DashboardMoreStackContract.View? = null
    override var navigator: DashboardMoreStackContract.Navigator? = null


}
