/*
 * Shows the dashboard's widget cards, each holding a child fragment for flight time, profit and
 * loss, or enquiry notifications. A card is revealed only when the stored user data grants its
 * matching permission. The three child fragments are built in onCreate and placed into their
 * containers by initUI on every onViewCreated. Like its parent stack fragment, it registers itself
 * with the activity as the active stack holder on resume and attaches its presenter only while
 * started. It also saves and restores the presenter through PresenterManager.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.widgets.widgets

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.domain.AccountStorage
import ae.norvarix.erpmobile.presentation.common.BaseActivity
import ae.norvarix.erpmobile.presentation.common.BaseFragment
import ae.norvarix.erpmobile.presentation.common.PresenterManager
import ae.norvarix.erpmobile.presentation.common.StackHolder
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.main.DashboardActivity
import ae.norvarix.erpmobile.presentation.main.dashboard.widgets.DashboardWidgetsStackContract
import ae.norvarix.erpmobile.presentation.main.dashboard.widgets.widgets.enquiry_notification.EnquiryNotification
import ae.norvarix.erpmobile.presentation.main.dashboard.widgets.widgets.flight_time.FlightTimeFragment
import ae.norvarix.erpmobile.presentation.main.dashboard.widgets.widgets.profit_and_loss.ProfitAndLossFragment

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

@Layout(id = R.layout.dashboard_widgets_fragment)
class WidgetsFragment : BaseFragment(), DashboardWidgetsStackContract.View, StackHolder {
    /**
     * Set in initFragments during onCreate, which runs before onViewCreated, so initUI always
     * finds these initialised.
     */
    lateinit var mFlightTimeFragment: FlightTimeFragment
    lateinit var mProfitAndLossFragment: ProfitAndLossFragment
    lateinit var mEnquiryNotification: EnquiryNotification

    /**
     * An object with no overrides, returned as this view's navigator.
     */
    private val mNavigator = object : DashboardWidgetsStackContract.Navigator {

    }
    override val navigator: DashboardWidgetsStackContract.Navigator?
        get() = mNavigator
    override lateinit var presenter: DashboardWidgetsStackContract.Presenter

    /**
     * Same rule as the stack fragment: it pops only above one child entry, and with one or none it
     * returns false.
     */
    override fun popBackStack(): Boolean {
        return if (childFragmentManager.backStackEntryCount > 1) {
            childFragmentManager.popBackStack()
            true
        } else {
            false
        }
    }

    override fun addFragment(fragment: Fragment) =
        addFragment(R.id.flContainer, fragment, fragment.tag)

    override fun replaceCurrentFragment(fragment: Fragment) =
        switchToFragment(R.id.flContainer, fragment, fragment.tag)

    private fun initUI() {
        (activity as BaseActivity).setSupportActionBar(view!!.findViewById<Toolbar>(R.id.toolbar))
        // The permission checks are independent. A user with FlightTime and ProfitLoss but not
        // EnquiryNotification gets two cards made visible, while the third keeps its layout
        // visibility and gets no fragment.
        val userData = AccountStorage.getInstance().userData
        if (userData.isHavePermission("FlightTime")) {
            view!!.findViewById<CardView>(R.id.cvFlightTime).visibility = View.VISIBLE
            // A null tag places the child by container id only.
            switchToFragment(R.id.llFlightTimeContainer, mFlightTimeFragment, null)
        }
        if (userData.isHavePermission("ProfitLoss")) {
            view!!.findViewById<CardView>(R.id.cvProfitAndLoss).visibility = View.VISIBLE
            switchToFragment(R.id.llProfitAndLossContainer, mProfitAndLossFragment, null)
        }
        if (userData.isHavePermission("EnquiryNotification")) {
            view!!.findViewById<CardView>(R.id.cvEnquiryNotifications).visibility = View.VISIBLE
            switchToFragment(R.id.llEnquiryNotificationsContainer, mEnquiryNotification, null)
        }
    }

    private fun initFragments() {
        mFlightTimeFragment = FlightTimeFragment()
        mProfitAndLossFragment = ProfitAndLossFragment()
        mEnquiryNotification = EnquiryNotification()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the lateinit presenter is already set while the base
        // class's onCreate runs.
        presenter = createPresenter()
        super.onCreate(savedInstanceState)
        // Runs on every onCreate, also after a restore, so each new instance of this fragment
        // builds its own child fragments.
        initFragments()
    }

    /**
     * Returns the widgets screen's own presenter, which is a DashboardWidgetsStackContract.Presenter
     * as this view declares.
     */
    fun createPresenter(): WidgetsPresenter = WidgetsPresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Unlike the stack fragment, this calls initUI on every view creation, also after a
        // restore, so cards are re-shown and children re-placed each time.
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
        // Stores the presenter so onViewStateRestored can return the same instance after
        // recreation.
        PresenterManager.getInstance().savePresenter(presenter, outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        val presenter = PresenterManager.getInstance()
            .restorePresenter<DashboardWidgetsStackContract.Presenter>(savedInstanceState)
        // With no saved presenter, a new WidgetsPresenter replaces the one made in onCreate.
        this.presenter = presenter ?: createPresenter()
    }
}
