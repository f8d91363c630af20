/*
 * Loads customers for the list screen. loadCustomers reads the stored user credential and asks
 * CustomersListInteractor for one large page. On success it passes the list to the view and clears
 * refreshing, and on failure it only clears refreshing. Every view call goes through ?., so
 * nothing happens on the view side while view is null.
 */
package ae.norvarix.erpmobile.presentation.main.clients

import ae.norvarix.erpmobile.data.api.model.content.Customer
import ae.norvarix.erpmobile.domain.AccountStorage
import ae.norvarix.erpmobile.domain.Interactor
import ae.norvarix.erpmobile.domain.acm_customers.CustomersListInteractor

class CustomersPresenter : CustomersContract.Presenter() {


    //region MVP
    override var navigator: CustomersContract.Navigator? = null


    override var view: CustomersContract.View? = null


    override fun onActionSearchClicked() {
        TODO("not implemented")
    }

    override fun onActionFiltersClicked() {
        TODO("not implemented")
    }

    override fun onActionSortClicked() {
        TODO("not implemented")
    }

    override fun onCustomerClicked(customerId: String) {
        TODO("not implemented")
    }
    //endregion


    override fun onRefresh() {
        loadCustomers()
    }

    fun loadCustomers() {

        view?.setRefreshing(true)

        // The request is built from the credential's erpLink and token.
        val userCredential = AccountStorage.getInstance().userCredential

        val input = CustomersListInteractor.Input(
            userCredential.erpLink,
            userCredential.token,
            perpage = 100000,
            page = 1
        )

        CustomersListInteractor().load(input, object : Interactor.OnLoadListener<ArrayList<Customer>> {

            override fun onLoadFinished(result: ArrayList<Customer>) {
                view?.fillCustomersList(result)
                view?.setRefreshing(false)
            }

            override fun onFail(throwable: Throwable) {
                view?.setRefreshing(false)
            }

        })

    }


}
