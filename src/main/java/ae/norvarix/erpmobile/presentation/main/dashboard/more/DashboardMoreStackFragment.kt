/*
 * Acts as the More tab's fragment stack. Its child FragmentManager holds a root MoreFragment in
 * flContainer, plus any screens pushed through the StackHolder methods, and the fragment is its
 * own navigator. The root is placed only when there is no saved state, so a recreated fragment
 * keeps its restored children. On resume it registers itself with the hosting DashboardActivity as
 * the active stack. Its presenter is created in onCreate, swapped for a saved one in
 * onViewStateRestored, and attached from onStart to onStop, which Android runs after the restore
 * step.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.more

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.presentation.common.BaseFragment
import ae.norvarix.erpmobile.presentation.common.PresenterManager
import ae.norvarix.erpmobile.presentation.common.StackHolder
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.main.DashboardActivity
import ae.norvarix.erpmobile.presentation.main.dashboard.more.more.MoreFragment

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

@Layout(id = R.layout.dashboard_tab_stack_fragment)
class DashboardMoreStackFragment :
    BaseFragment(),
    DashboardMoreStackContract.View,
    DashboardMoreStackContract.Navigator,
    StackHolder {

    //region MVP stuff
    override lateinit var presenter: DashboardMoreStackContract.Presenter
    /**
     * Returns the fragment itself, so the presenter's navigation requests are handled here.
     */
    override val navigator: DashboardMoreStackContract.Navigator get() = this
    //endregion

    //region UI setup

    private fun initUI() {
        setupRootChildFragment()
    }
    //endregion

    //region StackHolder implementation
    override fun popBackStack(): Boolean {
        // With one screen pushed over MoreFragment, a pop is requested and true is returned. At
        // the root, false is returned so the caller can handle back itself. FragmentManager queues
        // the pop rather than applying it at once.
        if (childFragmentManager.backStackEntryCount > 0) {

            childFragmentManager.popBackStack()

            return true
        }
        return false
    }

    override fun addFragment(fragment: Fragment) {
        addFragment(R.id.flContainer, fragment, fragment.tag)
    }

    /**
     * Swaps the visible child in flContainer; the root MoreFragment is installed this way.
     */
    override fun replaceCurrentFragment(fragment: Fragment) {
        switchToFragment(R.id.flContainer, fragment, fragment.tag)
    }
    //endregion

    //region Creation helpers
    fun createPresenter(): DashboardMoreStackPresenter {
        return DashboardMoreStackPresenter()
    }
    //endregion

    //region Fragment lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initChildFragments()

        // A fresh presenter for a first start; onViewStateRestored may replace it when there is
        // saved state.
        presenter = createPresenter()

        if (savedInstanceState == null)
            initUI()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initUI runs here as well as in onCreate; a view restored from saved state keeps the
        // child stack it had, so the root MoreFragment is placed only without one.
        initChildFragments()

        if (savedInstanceState == null)
            initUI()
    }

    /**
     * Requires the host activity to be a DashboardActivity; any other host makes the cast below
     * throw.
     */
    override fun onResume() {
        super.onResume()

        // Persist this stack as an active one
        (activity as DashboardActivity).setActiveStackHolderFragment(this)
    }

    override fun onStart() {
        super.onStart()

        // Attaching here binds the view to whichever presenter survived onViewStateRestored.
        presenter.attachView(this)
    }

    override fun onStop() {
        super.onStop()

        presenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Save presenter state
        PresenterManager.getInstance().savePresenter(presenter, outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Uses the presenter that PresenterManager kept for this saved state, or a new one when
        // savedInstanceState is null or holds none.
        presenter =
            (PresenterManager.getInstance()
                .restorePresenter(
                    savedInstanceState
                ) as DashboardMoreStackContract.Presenter?) ?: createPresenter()
    }
    //endregion

    //region Private helpers
    private fun initChildFragments() {

    }

    private fun setupRootChildFragment() {
        // Goes through replaceCurrentFragment, the same path other screens use to swap the stack's
        // visible child.
        this.replaceCurrentFragment(MoreFragment())
    }
    //endregion
}
