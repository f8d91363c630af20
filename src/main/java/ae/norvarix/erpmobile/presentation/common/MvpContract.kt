package ae.norvarix.erpmobile.presentation.common

/**
 * The shape every screen contract extends: a view that owns its presenter and names its
 * navigator, and a presenter that holds both while the view is attached.
 */
interface MvpContract {

    interface View<P, N : Navigator> {
        var presenter: P
        val navigator: N?
    }

    abstract class Presenter<V : View<*, N>, N : Navigator> {
        abstract var view: V?
        abstract var navigator: N?

        // An answer that came while no view was attached; the next attachView shows it.
        private var missedAnswer: (() -> Unit)? = null

        /**
         * The view's navigator comes along with it, since nothing else hands it to the presenter.
         */
        open fun attachView(view: V) {
            this.view = view
            navigator = view.navigator
            missedAnswer?.also { missedAnswer = null }?.invoke()
        }

        /** Keeps answer for the next attachView when no view is attached now. */
        protected fun keepIfNoView(answer: () -> Unit) {
            if (view == null) missedAnswer = answer
        }

        open fun detachView() {
            view = null
            navigator = null
        }
    }

    interface Navigator
}
