/*
 * Declares an asynchronous fetch of the available order status strings, reported through onSuccess
 * or onFail.
 */
package ae.norvarix.erpmobile.domain.acm_cake.interfaces

interface IGetOrderStatusesInteractor {
    interface OnGetOrderStatusesListener {
        fun onFail(t: Throwable)
        fun onSuccess(statuses: ArrayList<String>)
    }

    fun getStatuses(erpUrl: String, token: String, listener: OnGetOrderStatusesListener)
}
