package ae.norvarix.erpmobile.presentation.common

/**
 * For screens that show that work is running.
 */
interface ProgressView {

    fun setProgress(isDisplayProgress: Boolean)
}
