/*
 * Holds a stack of child fragments in flContainer for a dashboard tab, with an AppMenuFragment as
 * its root. Menu choices arrive through mAppMenuNavigator, which either adds a fragment into
 * flContainer or starts another activity. On each resume this fragment registers itself with
 * DashboardActivity as the active stack holder. The presenter is created in onCreate, attached
 * between onStart and onStop, saved through PresenterManager and replaced in onViewStateRestored.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.menu

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.presentation.common.BaseFragment
import ae.norvarix.erpmobile.presentation.common.PresenterManager
import ae.norvarix.erpmobile.presentation.common.StackHolder
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.main.DashboardActivity
import ae.norvarix.erpmobile.presentation.main.clients.CustomersActivity
import ae.norvarix.erpmobile.presentation.main.dashboard.menu.app_menu.AppMenuContract
import ae.norvarix.erpmobile.presentation.main.dashboard.menu.app_menu.AppMenuFragment
import ae.norvarix.erpmobile.presentation.main.production.driver.DriverFragment
import ae.norvarix.erpmobile.presentation.main.production.kitchen.StatusesFragment
import ae.norvarix.erpmobile.presentation.main.production.kitchen.WorkflowFragment
import ae.norvarix.erpmobile.presentation.main.rates.CustomerFuelRatesFragment
import ae.norvarix.erpmobile.presentation.main.rates.FuelRatesFragment
import ae.norvarix.erpmobile.presentation.main.shipments.flights_cargo.FlightsCargoFragment
import ae.norvarix.erpmobile.presentation.main.shipments.flow.AwbFlowFragment

import aero.norvarix.erp.activity.FlutterAccountingActivity
import aero.norvarix.erp.activity.FlutterCreateAwbActivity
import aero.norvarix.erp.activity.FlutterMassAwbScanActivity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

@Layout(R.layout.dashboard_tab_stack_fragment)
class DashboardMenuStackFragment :
    BaseFragment(),
    DashboardMenuStackContract.View,
    DashboardMenuStackContract.Navigator,
    StackHolder {



    //region Child fragments

    private lateinit var mAppMenuFragment: AppMenuFragment
    //endregion


    //region MVP
    override lateinit var presenter: DashboardMenuStackContract.Presenter


    override val navigator: DashboardMenuStackContract.Navigator
        get() = this


    /**
     * The navigator given to the menu. Rates, production, AWB search and flights cargo screens are
     * added into flContainer with a null tag. Customers, mass AWB scan, accounting and create-AWB
     * start separate activities instead.
     */
    private val mAppMenuNavigator: AppMenuContract.Navigator = object : AppMenuContract.Navigator {

        override fun navigateToWebPageInExternalBrowser(url: String) {
            // ACTION_VIEW with the parsed URL lets the system pick an app; startActivity throws
            // ActivityNotFoundException when no installed app can handle it.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
        }

        override fun navigateToRatesFuelRates() {
            addFragment(R.id.flContainer, FuelRatesFragment(), null)
        }

        override fun navigateToRatesCustomerFuelRates() {
            addFragment(R.id.flContainer, CustomerFuelRatesFragment(), null)
        }

        override fun navigateToProductionStatuses() {
            addFragment(R.id.flContainer, StatusesFragment(), null)
        }

        override fun navigateToProductionWorkflow() {
            addFragment(R.id.flContainer, WorkflowFragment(), null)
        }

        override fun navigateToProductionDriver() {
            addFragment(R.id.flContainer, DriverFragment(), null)
        }

        override fun navigateToCustomers() {
            // Customers opens as its own activity rather than in this child stack, so backing out
            // of it returns to what this stack was showing.
            startActivity(Intent(context, CustomersActivity::class.java))
        }

        override fun navigateToMyCustomers() {
            TODO("not implemented")
        }

        override fun navigateToSearchAWB() {
            addFragment(R.id.flContainer, AwbFlowFragment(), null)
        }

        override fun navigateToMassAWBScan() {
            // requireContext throws IllegalStateException if the fragment is not attached, and
            // this holds for every init call below.
            val intent = FlutterMassAwbScanActivity.init(requireContext())
            startActivity(intent)
        }

        override fun navigateToAccountingPayable() {
            // Payable and receivable open the same activity and differ only in the accountingType
            // string passed to init.
            startActivity(
                FlutterAccountingActivity.init(
                    requireContext(),
                    accountingType = "payable"
                )
            )
        }

        override fun navigateToAccountingReceivable() {
            startActivity(
                FlutterAccountingActivity.init(
                    requireContext(),
                    accountingType = "receivable"
                )
            )
        }

        override fun navigateToFlightsCargo() {
            addFragment(R.id.flContainer, FlightsCargoFragment(), null)
        }

        override fun navigateToCreateAWB() {
            startActivity(
                FlutterCreateAwbActivity.init(requireContext())
            )
        }
    }

    //endregion


    //region Lifecycle


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onCreate runs these too. A view restored from saved state keeps the child stack it had,
        // so flContainer is switched to the menu only without one.
        initChildFragments()
        if (savedInstanceState == null)
            initUI()
    }


    /**
     * Runs from onCreate and again from onViewCreated. Each time, the menu is looked up by the
     * "AppMenuFragment" tag that setupRootChildFragment uses, and a new one is built only when
     * none is found.
     */
    private fun initChildFragments() {
        // A menu restored with the child stack is kept; it gets the navigator again too.
        mAppMenuFragment = childFragmentManager.findFragmentByTag("AppMenuFragment") as AppMenuFragment? ?: AppMenuFragment()
        mAppMenuFragment.setAppMenuNavigator(mAppMenuNavigator)
    }

    private fun initUI() {
        setupRootChildFragment()
    }
    //endregion


    //region StackHolder interface implementation
    private fun setupRootChildFragment() {
        // This tag must match the lookup in initChildFragments, or a restored menu would not be
        // found and a second instance would be built.
        switchToFragment(R.id.flContainer, mAppMenuFragment, "AppMenuFragment")
    }

    /**
     * With an empty child back stack it returns false and leaves back handling to the caller.
     * Otherwise it queues one pop, which is asynchronous, and returns true. For example, one
     * pushed screen gives a count of 1, so the pop is queued and true comes back.
     */
    override fun popBackStack(): Boolean {

        if (childFragmentManager.backStackEntryCount <= 0)
            return false

        childFragmentManager.popBackStack()

        return true

    }

    override fun addFragment(fragment: Fragment) {
        // This uses the fragment's own tag, which is null for a fragment that has never been
        // added.
        addFragment(R.id.flContainer, fragment, fragment.tag)
    }

    override fun replaceCurrentFragment(fragment: Fragment) {
        // Unlike addFragment, this swaps out what flContainer shows through switchToFragment.
        switchToFragment(R.id.flContainer, fragment, fragment.tag)
    }
    //endregion


    //region Presenter
    fun createPresenter(): DashboardMenuStackPresenter {
        // Serves both onCreate and the fallback in onViewStateRestored when no saved presenter is
        // found.
        return DashboardMenuStackPresenter()
    }
    //endregion


    //region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initChildFragments()

        // This presenter is replaced in onViewStateRestored, which runs after onCreate and before
        // onStart, so the one attached in onStart is the restored or freshly built one.
        presenter = createPresenter()

        if (savedInstanceState == null)
            initUI()

    }

    override fun onResume() {
        // The cast throws ClassCastException if the host activity is not a DashboardActivity.
        // Whichever stack fragment resumed last is the one registered.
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
        // The presenter is stored in outState so that onViewStateRestored can read it back after
        // recreation.
        PresenterManager.getInstance().savePresenter(presenter, outState)

    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // A null bundle, as on first creation, or a missing saved presenter falls back to a new
        // one. The result is cast to the contract type and throws ClassCastException if the saved
        // presenter is of another type.
        presenter = (PresenterManager.getInstance().restorePresenter(savedInstanceState) ?: createPresenter()) as DashboardMenuStackContract.Presenter
    }
    //endregion

}
