/*
 * Declares setting the status of the bookings tied to one invoice id, with the outcome reported
 * through the nested listener.
 */
package ae.norvarix.erpmobile.domain.acm_cake.interfaces

interface ISetBookingsStatusByInvoiceIdInteractor {
    interface OnSetBookingsStatusByInvoiceId {
        fun onFail(t: Throwable)
        fun onSuccess()
    }

    fun setBookingsStatusByInvoiceId(erpUrl: String, token: String, id: String, status: String, listener: OnSetBookingsStatusByInvoiceId)
}
