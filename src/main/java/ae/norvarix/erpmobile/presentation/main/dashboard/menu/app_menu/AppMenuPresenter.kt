/*
 * Decides which app menu buttons the logged-in user may see and passes the customer logo to the
 * view. Permissions are read once from AccountStorage when the presenter is built and kept as
 * button ids. The fragment asks isMenuItemAccessibleForUser about each button whenever it filters,
 * so permission changes after construction take effect only with a new presenter.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.menu.app_menu

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.domain.AccountStorage

class AppMenuPresenter : AppMenuContract.Presenter() {

    override var view: AppMenuContract.View? = null
    override var navigator: AppMenuContract.Navigator? = null

    // Ids of the menu buttons the current user has permission to see
    private val accessibleMenuItems = ArrayList<Int>()

    /**
     * One permission can unlock several buttons, and awb_database_browse gates three of them. For
     * example, a user with both awb_database_browse and disableEditAwb gets Search AWB and Flights
     * Cargo but not Mass AWB Scan.
     */
    init {
        val userData = AccountStorage.getInstance().userData
        if (userData.isHavePermission("viewBuyFuelRates"))
        {
            accessibleMenuItems.add(R.id.btnRatesFuelRates)
        }

        if (userData.isHavePermission("viewSellFuelRates"))
        {
            accessibleMenuItems.add(R.id.btnRatesCustomerFuelRates)
        }

        if (userData.isHavePermission("viewKitchenMenu"))
        {
            accessibleMenuItems.add(R.id.btnProductionStatuses)
            accessibleMenuItems.add(R.id.btnProductionWorkflow)
        }

        if (userData.isHavePermission("viewDriversBookings"))
        {
            accessibleMenuItems.add(R.id.btnProductionDriver)
        }

        if (userData.isHavePermission("allowCreateAWB"))
        {
            accessibleMenuItems.add(R.id.btnCreateAWB)
        }

        if (userData.isHavePermission("awb_database_browse"))
        {
            accessibleMenuItems.add(R.id.btnSearchAWB)
        }

        if (userData.isHavePermission("awb_database_browse") && !userData.isHavePermission("disableEditAwb"))
        {
            accessibleMenuItems.add(R.id.btnMassAwbScan)
        }

        if (userData.isHavePermission("awb_database_browse"))
        {
            accessibleMenuItems.add(R.id.btnFlightsCargo)
        }

        if (userData.isHavePermission("AccountsReceivable"))
        {
            accessibleMenuItems.add(R.id.btnAccountingReceivable)
        }

        if (userData.isHavePermission("AccountsPayable"))
        {
            accessibleMenuItems.add(R.id.btnAccountingPayable)
        }
    }

    /**
     * If the logo is null or no view is attached, nothing is pushed and the shown logo stays as it
     * is.
     */
    override fun onNeedToReloadData() {
        val customerLogo = AccountStorage.getInstance().userData.customerLogo
        if (customerLogo != null) {
            view?.displayCustomerLogo(customerLogo)
        }
    }

    override fun isMenuItemAccessibleForUser(menuItemId: Int): Boolean {
        // Each id is added under one condition only, so the list holds no duplicates and a plain
        // contains lookup is enough.
        return accessibleMenuItems.contains(menuItemId)
    }
}
