/*
 * Base contract for one-shot loads that report either a result or a failure through
 * OnLoadListener.
 */
package ae.norvarix.erpmobile.domain

abstract class Interactor<INPUT, RESULT> {

    internal abstract fun load(inputData: INPUT, callback: OnLoadListener<RESULT>?)

    interface OnLoadListener<RESULT> {
        fun onLoadFinished(result: RESULT)
        fun onFail(throwable: Throwable)
    }
}
