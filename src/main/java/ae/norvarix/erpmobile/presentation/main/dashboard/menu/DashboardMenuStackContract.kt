/*
 * Declares empty MVP roles for the dashboard menu stack, binding View, Presenter and Navigator
 * together through the MvpContract generics.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.menu

import ae.norvarix.erpmobile.presentation.common.MvpContract

interface DashboardMenuStackContract : MvpContract {

    interface View : MvpContract.View<Presenter, Navigator>

    abstract class Presenter : MvpContract.Presenter<View, Navigator>()

    interface Navigator : MvpContract.Navigator
}
