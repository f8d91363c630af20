/*
 * Shows the customer list. A CustomersPresenter is created in onCreate, and this fragment is
 * attached as its view while resumed and detached on pause. On first creation it sets up the list
 * layout and pull-to-refresh, then asks the presenter to load. The presenter reports back through
 * setRefreshing and fillCustomersList.
 */
package ae.norvarix.erpmobile.presentation.main.clients

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.data.api.model.content.Customer
import ae.norvarix.erpmobile.presentation.common.BaseFragmentWithOptionsMenu
import ae.norvarix.erpmobile.presentation.common.annotion.ActionMenu
import ae.norvarix.erpmobile.presentation.common.annotion.Layout

import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

@Layout(R.layout.fragment_customers_list)
@ActionMenu(R.menu.menu_customers_list)
class CustomersListFragment : BaseFragmentWithOptionsMenu(), CustomersContract.View {


    //region MVP

    override lateinit var presenter: CustomersContract.Presenter


    override val navigator: CustomersContract.Navigator
        get() {
            TODO("not implemented")
        }

    override fun setTitle(title: String) {
        TODO("not implemented")
    }

    //endregion


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = CustomersPresenter()
    }

    override fun onResume() {
        super.onResume()
        // The view is attached before presenter.onRefresh below, so the presenter has a view to
        // send its refresh state and results to.
        presenter.attachView(this)

        (activity as CustomersActivity).setupActionBar(requireView().findViewById(R.id.toolbar))
        requireView().findViewById<Toolbar>(R.id.toolbar).title = "Customers"

        // Setup and the first load happen only when isFirstCreated() holds, so a later resume
        // reattaches the presenter and resets the toolbar without loading again.
        if (isFirstCreated()) {
            initViews()

            // The spinner is shown at once; loadCustomers also calls setRefreshing(true) through
            // the presenter.
            requireView().findViewById<SwipeRefreshLayout>(R.id.srlStatuses).isRefreshing = true
            presenter.onRefresh()
        }
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    private fun initViews() {

        requireView().findViewById<RecyclerView>(R.id.rvStatuses).layoutManager = LinearLayoutManager(
            activity,
            RecyclerView.VERTICAL,
            false)


        requireView().findViewById<SwipeRefreshLayout>(R.id.srlStatuses)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {

                // A swipe goes straight to presenter.onRefresh, which loads the whole list again.
                override fun onRefresh() {
                    presenter.onRefresh()
                }

            })
    }

    override fun fillCustomersList(customers: ArrayList<Customer>) {

        // Arriving results end the spinner; the presenter also calls setRefreshing(false) right
        // after this.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlStatuses).isRefreshing = false
    }

    override fun setRefreshing(refreshing: Boolean) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlStatuses).isRefreshing = refreshing
    }

}
