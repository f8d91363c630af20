/*
 * Defines the MVP roles of the customers screen. The View gets customer lists, the refresh state
 * and a title, the Presenter gets the user's actions and refresh requests, and the Navigator adds
 * nothing to the base MvpContract.Navigator.
 */
package ae.norvarix.erpmobile.presentation.main.clients

import ae.norvarix.erpmobile.data.api.model.content.Customer
import ae.norvarix.erpmobile.presentation.common.MvpContract

interface CustomersContract {

    interface View : MvpContract.View<Presenter, Navigator> {

        fun fillCustomersList(customers: ArrayList<Customer>)

        fun setRefreshing(refreshing: Boolean)

        fun setTitle(title: String)

    }


    abstract class Presenter : MvpContract.Presenter<View, Navigator>() {

        abstract fun onActionSearchClicked()

        abstract fun onActionFiltersClicked()

        abstract fun onActionSortClicked()

        abstract fun onCustomerClicked(customerId: String)

        abstract fun onRefresh()

    }


    interface Navigator : MvpContract.Navigator {


    }


}
