/*
 * Declares setting one order's status by its id; onSuccess carries no data and onFail carries the
 * error.
 */
package ae.norvarix.erpmobile.domain.acm_cake.interfaces

interface ISetOrderStatusByIdInteractor {
    interface OnSetOrderStatusById {
        fun onFail(t: Throwable)
        fun onSuccess()
    }

    fun setOrderStatusById(erpUrl: String, token: String, id: String, status: String, listener: OnSetOrderStatusById)
}
