package ae.norvarix.erpmobile.presentation.common

import android.os.Bundle

import java.util.concurrent.atomic.AtomicLong

/**
 * Keeps presenters across view recreation: the Bundle carries only a key, the presenter itself
 * stays here until it is restored.
 */
class PresenterManager private constructor() {

    private val presenters = HashMap<Long, Any>()
    private val nextId = AtomicLong()

    fun savePresenter(presenter: Any, outState: Bundle) {
        val id = nextId.incrementAndGet()
        presenters[id] = presenter
        outState.putLong(KEY_PRESENTER_ID, id)
    }

    /**
     * Null when the Bundle is null or holds no saved presenter.
     */
    @Suppress("UNCHECKED_CAST")
    fun <P> restorePresenter(savedInstanceState: Bundle?): P? {
        if (savedInstanceState == null || !savedInstanceState.containsKey(KEY_PRESENTER_ID))
            return null
        return presenters.remove(savedInstanceState.getLong(KEY_PRESENTER_ID)) as P?
    }

    companion object {
        private const val KEY_PRESENTER_ID = "presenter_id"
        private val instance = PresenterManager()

        @JvmStatic
        fun getInstance(): PresenterManager = instance
    }
}
