/*
 * Declares setting one booking's status by its id, with completion or error reported through the
 * nested listener.
 */
package ae.norvarix.erpmobile.domain.acm_cake.interfaces

interface ISetBookingStatusByIdInteractor {
    interface OnSetBookingStatusById {
        fun onFail(t: Throwable)
        fun onSuccess()
    }

    fun setBookingStatusById(erpUrl: String, token: String, id: String, status: String, listener: OnSetBookingStatusById)
}
