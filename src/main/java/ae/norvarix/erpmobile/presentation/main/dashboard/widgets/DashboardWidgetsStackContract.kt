/*
 * Ties the widgets stack's View, abstract Presenter and Navigator to one another through
 * MvpContract's generic type parameters.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.widgets

import ae.norvarix.erpmobile.presentation.common.MvpContract

interface DashboardWidgetsStackContract : MvpContract {

    interface View : MvpContract.View<Presenter, Navigator>

    abstract class Presenter : MvpContract.Presenter<View, Navigator>()

    interface Navigator : MvpContract.Navigator
}
