/*
 * Declares the contract for fetching vendors from an ERP server, with the result delivered later
 * to a success-or-failure listener.
 */
package ae.norvarix.erpmobile.domain.acm_customers.interfaces

import ae.norvarix.erpmobile.data.api.model.content.Vendor

interface IVendorsInteractor {
    interface OnVendorsResponseListener {
        fun onSuccess(vendors: ArrayList<Vendor>)
        fun onFail(t: Throwable)
    }

    fun getVendors(erpUrl: String, token: String, listener: OnVendorsResponseListener)
}
