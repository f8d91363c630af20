/*
 * Declares the MVP roles for the More tab's stack, which adds no methods of its own.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.more

import ae.norvarix.erpmobile.presentation.common.MvpContract

interface DashboardMoreStackContract : MvpContract
{
    interface View: MvpContract.View<Presenter, Navigator>

    abstract class Presenter : MvpContract.Presenter<View, Navigator>()

    interface Navigator : MvpContract.Navigator
}
