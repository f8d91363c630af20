package ae.norvarix.erpmobile.presentation.main

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.data.api.model.content.Customer
import ae.norvarix.erpmobile.data.api.model.content.Vendor
import ae.norvarix.erpmobile.domain.AccountStorage
import ae.norvarix.erpmobile.domain.acm_customers.CustomerInteractorImpl
import ae.norvarix.erpmobile.domain.acm_customers.VendorsInteractorImpl
import ae.norvarix.erpmobile.domain.acm_customers.interfaces.ICustomersInteractor
import ae.norvarix.erpmobile.domain.acm_customers.interfaces.IVendorsInteractor
import ae.norvarix.erpmobile.presentation.common.AuthListenerActivity
import ae.norvarix.erpmobile.presentation.common.StackHolder
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.main.dashboard.menu.DashboardMenuStackFragment
import ae.norvarix.erpmobile.presentation.main.dashboard.messenger.DashboardMessengerStackFragment
import ae.norvarix.erpmobile.presentation.main.dashboard.more.DashboardMoreStackFragment
import ae.norvarix.erpmobile.presentation.main.dashboard.widgets.DashboardWidgetsStackFragment
import ae.norvarix.erpmobile.presentation.widget.BottomNavigationBar

import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

/**
 * The signed-in home: four tabs, each a StackHolder with its own stack of screens. It also keeps
 * the vendors and customers that the rate filters suggest.
 */
@Layout(id = R.layout.activity_dashboard)
class DashboardActivity : AuthListenerActivity() {

    var GLOBAL_VENDORS: ArrayList<Vendor> = ArrayList()
    var GLOBAL_CUSTOMERS: ArrayList<Customer> = ArrayList()

    private var activeStackHolder: StackHolder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bottomNavigationBar = findViewById<BottomNavigationBar>(R.id.bottomNavigationBar)
        bottomNavigationBar.setOnSelectionChangeListener(object : BottomNavigationBar.OnSelectionChangeListener {
            override fun onSelectionChanged(checkedId: Int) {
                showTab(checkedId)
            }
        })
        if (savedInstanceState == null)
            bottomNavigationBar.setSelectedViewById(R.id.bnbiMenu)
        loadVendorsAndCustomers()
    }

    override fun onBackPressed() {
        // The active tab pops its own stack first; only an empty stack leaves the dashboard.
        if (activeStackHolder?.popBackStack() != true)
            super.onBackPressed()
    }

    /**
     * Hidden tabs resume with the activity too: only a stack in the shown tab takes Back.
     */
    fun setActiveStackHolderFragment(stackHolder: StackHolder) {
        if (generateSequence(stackHolder as Fragment) { it.parentFragment }.none { it.isHidden })
            activeStackHolder = stackHolder
    }

    fun setupActionBar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
    }

    /**
     * Each tab's fragment is made once and then only shown or hidden, so its stack survives a
     * switch to another tab. A new tab makes itself the active stack when it resumes; a shown one
     * is made active here, since showing it doesn't resume it.
     */
    private fun showTab(tabId: Int) {
        val tag = "tab_$tabId"
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.filter { it.tag?.startsWith("tab_") == true }.forEach { transaction.hide(it) }
        val fragment = supportFragmentManager.findFragmentByTag(tag)
        if (fragment == null)
            transaction.add(R.id.flTabs, createTab(tabId), tag)
        else
            transaction.show(fragment)
        transaction.commitNow()
        (fragment as StackHolder?)?.let { setActiveStackHolderFragment(it) }
    }

    private fun createTab(tabId: Int): Fragment = when (tabId) {
        R.id.bnbiMessenger -> DashboardMessengerStackFragment()
        R.id.bnbiWidgets -> DashboardWidgetsStackFragment()
        R.id.bnbiMore -> DashboardMoreStackFragment()
        else -> DashboardMenuStackFragment()
    }

    private fun loadVendorsAndCustomers() {
        val credential = AccountStorage.getInstance().userCredential
        VendorsInteractorImpl().getVendors(credential.erpLink, credential.token, object : IVendorsInteractor.OnVendorsResponseListener {
            override fun onSuccess(vendors: ArrayList<Vendor>) {
                GLOBAL_VENDORS = vendors
            }

            override fun onFail(t: Throwable) {}
        })
        CustomerInteractorImpl().getCustomers(credential.erpLink, credential.token, object : ICustomersInteractor.OnCustomersResponseListener {
            override fun onSuccess(customers: ArrayList<Customer>) {
                GLOBAL_CUSTOMERS = customers
            }

            override fun onFail(t: Throwable) {}
        })
    }
}
