/*
 * Hosts the dashboard widgets tab as a container whose child fragment manager keeps a stack of
 * screens in R.id.flContainer, with WidgetsFragment placed as the root on first view creation. On
 * each resume it hands itself to DashboardActivity as the active stack holder. The presenter is
 * made in onCreate and attached only between onStart and onStop. It is saved through
 * PresenterManager, and onViewStateRestored replaces it with the restored instance, or with a
 * fresh one when nothing was saved.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.widgets

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.presentation.common.BaseFragment
import ae.norvarix.erpmobile.presentation.common.PresenterManager
import ae.norvarix.erpmobile.presentation.common.StackHolder
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.main.DashboardActivity
import ae.norvarix.erpmobile.presentation.main.dashboard.widgets.widgets.WidgetsFragment

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

@Layout(id = R.layout.dashboard_tab_stack_fragment)
class DashboardWidgetsStackFragment : BaseFragment(), DashboardWidgetsStackContract.View, StackHolder {
    /**
     * An object with no overrides, returned as this view's navigator.
     */
    private val mNavigator = object : DashboardWidgetsStackContract.Navigator {

    }
    override val navigator: DashboardWidgetsStackContract.Navigator?
        get() = mNavigator
    override lateinit var presenter: DashboardWidgetsStackContract.Presenter

    private fun initUI() {
        setupRootChildFragment()
    }

    private fun setupRootChildFragment() {
        // Runs only for a view made without saved state; a restored view keeps its child stack.
        replaceCurrentFragment(WidgetsFragment())
    }

    /**
     * Pops only while more than one child entry exists, so the root screen stays. For example, 2
     * entries pops to 1 and returns true, while 1 or 0 entries returns false. The pop is queued by
     * the FragmentManager rather than run at once.
     */
    override fun popBackStack(): Boolean {
        return if (childFragmentManager.backStackEntryCount > 1) {
            childFragmentManager.popBackStack()
            true
        } else {
            false
        }
    }

    /**
     * Both helpers target the same child container and pass the fragment's tag, which is null for
     * a fragment not yet added.
     */
    override fun addFragment(fragment: Fragment) = addFragment(R.id.flContainer, fragment, fragment.tag)

    override fun replaceCurrentFragment(fragment: Fragment) = switchToFragment(R.id.flContainer, fragment, fragment.tag)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new presenter is made on every creation, also after a restore; onViewStateRestored
        // runs before onStart and may swap it for the saved one.
        presenter = createPresenter()
    }

    fun createPresenter(): DashboardWidgetsStackPresenter = DashboardWidgetsStackPresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null)
            initUI()
    }

    override fun onResume() {
        super.onResume()
        (activity as DashboardActivity).setActiveStackHolderFragment(this)
    }

    override fun onStart() {
        super.onStart()
        // Pairs with detachView in onStop, so the presenter holds this view only while the
        // fragment is started.
        presenter.attachView(this)
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the presenter so onViewStateRestored can hand the same instance back after
        // recreation.
        PresenterManager.getInstance().savePresenter(presenter, outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        val presenter = PresenterManager.getInstance()
            .restorePresenter<DashboardWidgetsStackContract.Presenter>(savedInstanceState)
        // A null result, as on first creation with no bundle, falls back to a new presenter in
        // place of the one from onCreate.
        this.presenter = presenter ?: createPresenter()
    }
}
