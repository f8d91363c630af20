/*
 * Defines the three roles of the app menu screen and how they reach each other. The presenter
 * answers permission checks and pushes the customer logo to the view. The view turns button clicks
 * into navigator calls: one call per menu destination, plus one for opening a web page in an
 * external browser.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.menu.app_menu

import ae.norvarix.erpmobile.presentation.common.MvpContract

interface AppMenuContract : MvpContract {

    interface Navigator : MvpContract.Navigator {
        fun navigateToRatesFuelRates()
        fun navigateToRatesCustomerFuelRates()
        fun navigateToProductionStatuses()
        fun navigateToProductionWorkflow()
        fun navigateToProductionDriver()
        fun navigateToCustomers()
        fun navigateToMyCustomers()
        fun navigateToCreateAWB()
        fun navigateToSearchAWB()
        fun navigateToMassAWBScan()
        fun navigateToFlightsCargo()
        fun navigateToAccountingReceivable()
        fun navigateToAccountingPayable()
        fun navigateToWebPageInExternalBrowser(url: String)
    }

    interface View : MvpContract.View<AppMenuContract.Presenter, AppMenuContract.Navigator> {
        fun displayCustomerLogo(url: String)
    }

    abstract class Presenter : MvpContract.Presenter<AppMenuContract.View, AppMenuContract.Navigator>() {
        /**
         * Called for every menu button id on each filter pass; false keeps the button hidden
         * whatever the search text.
         */
        abstract fun isMenuItemAccessibleForUser(menuItemId: Int): Boolean
        abstract fun onNeedToReloadData()
    }
}
