/*
 * Shows the customers screen. On creation it builds one CustomersListFragment and switches
 * flContainer to it, and the fragment later passes its own toolbar to setupActionBar, which makes
 * it the action bar with an up arrow.
 */
package ae.norvarix.erpmobile.presentation.main.clients

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.presentation.common.AuthListenerActivity
import ae.norvarix.erpmobile.presentation.common.annotion.Layout

import android.os.Bundle

import androidx.appcompat.widget.Toolbar

@Layout(R.layout.activity_customers)
class CustomersActivity : AuthListenerActivity(), CustomersContract.Navigator {


    //region MEMBERS
    lateinit var mCustomersListFragment: CustomersListFragment
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment must exist before initUI runs, because reading the lateinit field before it
        // is assigned throws.
        initFragments()
        initUI()
    }

    private fun initFragments() {
        mCustomersListFragment = CustomersListFragment()
    }

    private fun initUI() {
        switchToFragment(R.id.flContainer, mCustomersListFragment, null)
    }

    fun setupActionBar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    companion object {
    }


}
