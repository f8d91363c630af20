/*
 * Ties the widgets screen's View, abstract Presenter and Navigator to one another through
 * MvpContract's generic types.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.widgets.widgets

import ae.norvarix.erpmobile.presentation.common.MvpContract

interface WidgetsContract : MvpContract {

    interface View : MvpContract.View<Presenter, Navigator>

    abstract class Presenter : MvpContract.Presenter<View, Navigator>()

    interface Navigator : MvpContract.Navigator
}
