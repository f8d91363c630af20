/*
 * Declares the messenger stack's view, presenter and navigator types, which add nothing beyond the
 * common contract.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.messenger

import ae.norvarix.erpmobile.presentation.common.MvpContract

interface DashboardMessengerStackContract : MvpContract {
    interface View : MvpContract.View<Presenter, Navigator>
    abstract class Presenter : MvpContract.Presenter<View, Navigator>()
    interface Navigator : MvpContract.Navigator {
    }
}
