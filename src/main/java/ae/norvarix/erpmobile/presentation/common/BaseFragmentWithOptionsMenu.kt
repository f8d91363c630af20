package ae.norvarix.erpmobile.presentation.common

import android.os.Bundle

/**
 * A BaseFragment that puts its @ActionMenu into the activity's action bar.
 */
abstract class BaseFragmentWithOptionsMenu : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }
}
