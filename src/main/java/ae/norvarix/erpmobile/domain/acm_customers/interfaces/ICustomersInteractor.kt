/*
 * Declares the contract for fetching customers from an ERP server, with the result delivered later
 * to a success-or-failure listener.
 */
package ae.norvarix.erpmobile.domain.acm_customers.interfaces

import ae.norvarix.erpmobile.data.api.model.content.Customer

interface ICustomersInteractor {
    interface OnCustomersResponseListener {
        fun onSuccess(customers: ArrayList<Customer>)
        fun onFail(t: Throwable)
    }

    fun getCustomers(erpUrl: String, token: String, listener: OnCustomersResponseListener)
}
