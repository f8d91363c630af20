/*
 * Fetches and lists sell fuel rates for one date, with a slide-down panel that filters by airport,
 * vendor and customer. onResume sets up the toolbar, puts today's date in the date field only on
 * first creation, and wires the listeners. Each time the panel opens, it rebuilds suggestion lists
 * together with maps from each shown label to its id. Applying the filters turns the typed text
 * back into ids through those maps and then loads rates. Rates are fetched only on apply or
 * pull-to-refresh, and both reuse the FILTER_ fields kept from the last apply.
 */
package ae.norvarix.erpmobile.presentation.main.rates

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.data.api.model.content.FuelRate
import ae.norvarix.erpmobile.data.database.DatabaseDAO
import ae.norvarix.erpmobile.data.preferences.model.UserCredential
import ae.norvarix.erpmobile.domain.AccountStorage
import ae.norvarix.erpmobile.domain.acm_info.SellFuelRatesInteractorImpl
import ae.norvarix.erpmobile.domain.acm_info.interfaces.ISellFuelRatesInteractor
import ae.norvarix.erpmobile.presentation.common.BaseActivity
import ae.norvarix.erpmobile.presentation.common.BaseFragmentWithOptionsMenu
import ae.norvarix.erpmobile.presentation.common.annotion.ActionMenu
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.main.DashboardActivity
import ae.norvarix.erpmobile.presentation.util.AutoSuggestAdapter
import android.app.DatePickerDialog
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.AutoCompleteTextView
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@Layout(id = R.layout.fragment_rates_customer_fuel)
@ActionMenu(id = R.menu.menu_fuel_rates)
class CustomerFuelRatesFragment : BaseFragmentWithOptionsMenu() {

    /**
     * Writes dates as year-month-day in the default locale, the same shape the date picker writes
     * by hand.
     */
    val sdfOnDate: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

    var stringList : ArrayList<String> = ArrayList()
    /**
     * Keys are the exact labels shown as suggestions, so lookups succeed only for text that
     * matches a label verbatim. If two entries give the same label, the later id overwrites the
     * earlier one.
     */
    var mapAirports: MutableMap<String, Int> = mutableMapOf()
    var mapVendors: MutableMap<String, String> = mutableMapOf()
    var mapCustomers: MutableMap<String, String> = mutableMapOf()

    /**
     * The value -1 and the empty strings below mean "no filter". loadCustomerFuelRates sends an
     * empty parameter for them.
     */
    var FILTER_AIRPORT_ID: Int = -1
    var FILTER_VENDOR_ID: String = ""
    var FILTER_CUSTOMER_ID: String = ""
    var FILTER_ON_DATE: String = ""

    /**
     * initViews runs on every resume and sets the same listeners again, replacing the earlier
     * ones.
     */
    override fun onResume() {
        super.onResume()

        val activity = activity as DashboardActivity
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        activity.setupActionBar(toolbar)

        // Only the first creation writes today's date, so a date the user picked is kept when they
        // return to the screen.
        if (isFirstCreated()) {
            onDateSelected(Date())
        }

        initViews()
    }

    /**
     * The filters action toggles the panel. isShown is true only when the overlay and all its
     * ancestors are visible.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_filters) {
            if (requireView().findViewById<RelativeLayout>(R.id.rlFilters).isShown) {
                hideFilters()
            } else {
                showFilters()
            }
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Makes the overlay visible, then slides the card from its hidden offset back to its resting
     * position.
     */
    private fun showFilters() {
        requireView().findViewById<RelativeLayout>(R.id.rlFilters).visibility = View.VISIBLE
        requireView().findViewById<CardView>(R.id.cvFilters).animate().translationY(0F).setInterpolator(DecelerateInterpolator(2F)).start()

        // Suggestion lists are rebuilt 250 ms after every opening of the panel, so they reflect
        // the current airports, vendors and customers each time, unless the view is gone by then.
        requireView().findViewById<AutoCompleteTextView>(R.id.actvAirport).postDelayed({
            if (view != null) {
                setupAirports()
                setupVendors()
                setupCustomers()
            }
        },250)

    }

    /**
     * Slides the card up by its own height: height - 2*height = -height, so a 400 px card ends at
     * -400. The overlay is set to GONE 300 ms later, and that is skipped if the view is destroyed
     * by then.
     */
    private fun hideFilters() {
        hideSoftKeyboard()
        requireView().findViewById<CardView>(R.id.cvFilters).let {
            it.animate()
                .translationY((it.height - (it.height * 2)).toFloat())
                .setInterpolator(AccelerateInterpolator(2F))
                .start()
        }

        requireView().findViewById<RelativeLayout>(R.id.rlFilters).postDelayed({
            view?.findViewById<RelativeLayout>(R.id.rlFilters)?.visibility = View.GONE
        }, 300)
    }

    /**
     * Airport labels are IATA/ICAO, two spaces, the airport name, then the country in parentheses.
     * The map is replaced, not merged, so stale airports drop out.
     */
    private fun setupAirports() {
        val airportsData =  DatabaseDAO.getInstance().loadAirports(null, null)
        val arrayList: ArrayList<String> = ArrayList()
        mapAirports = mutableMapOf<String, Int>()
        for(ap in  airportsData) {
            var str = "${ap.iata}/${ap.icao}  ${ap.airportName} (${ap.countryName})"
            mapAirports[str] = ap.id
            arrayList.add(str)
        }
        // With threshold 3, suggestions appear only after three characters are typed.
        val adapter = AutoSuggestAdapter(activity, android.R.layout.simple_list_item_1, arrayList)
        requireView().findViewById<AutoCompleteTextView>(R.id.actvAirport).setAdapter(adapter)
        requireView().findViewById<AutoCompleteTextView>(R.id.actvAirport).threshold = 3
    }

    /**
     * Returns -1 for empty text or for text that is not one of the current labels.
     */
    private fun getAirportIdByName(airport: String): Int {
        return if (!TextUtils.isEmpty(airport) && mapAirports[airport] != null) mapAirports[airport]!! else -1
    }

    /**
     * Vendor labels are the company, then a space and the country, with each part added only if it
     * is non-empty. Vendors come from the activity's GLOBAL_VENDORS.
     */
    private fun setupVendors() {
        val vendors = (activity as DashboardActivity).GLOBAL_VENDORS
        val arrayList: ArrayList<String> = ArrayList()
        mapVendors = mutableMapOf<String, String>()
        for (v in vendors) {
            var str = ""
            if(!TextUtils.isEmpty(v.company)) str = "" + v.company
            if(!TextUtils.isEmpty(v.countryName)) str += " " + v.countryName
            mapVendors[str] = v.id
            arrayList.add(str)
        }
        val adapter = AutoSuggestAdapter(activity, android.R.layout.simple_list_item_1, arrayList)
        requireView().findViewById<AutoCompleteTextView>(R.id.actvVendor).setAdapter(adapter)
        requireView().findViewById<AutoCompleteTextView>(R.id.actvVendor).threshold = 2
    }

    /**
     * Returns an empty string when the text matches no vendor label, and the caller treats that as
     * "no vendor filter".
     */
    private fun getVendorsIdByName(vendor: String): String {
        return if (!TextUtils.isEmpty(vendor) && mapVendors[vendor] != null) mapVendors[vendor]!! else ""
    }

    /**
     * Customer labels join company and country with ", " rather than the space vendors use.
     * Customers come from GLOBAL_CUSTOMERS.
     */
    private fun setupCustomers() {
        Log.d("AtrL:", "setupCustomers")
        val customers = (activity as DashboardActivity).GLOBAL_CUSTOMERS
        val arrayList: ArrayList<String> = ArrayList()
        mapCustomers = mutableMapOf<String, String>()
        for (customer  in customers) {
            var str = ""
            if(!TextUtils.isEmpty(customer.company)) str = "" + customer.company
            if(!TextUtils.isEmpty(customer.countryName)) str += ", " + customer.countryName
            mapCustomers[str] = customer.id
            arrayList.add(str)
        }
        val adapter = AutoSuggestAdapter(activity, android.R.layout.simple_list_item_1, arrayList)
        requireView().findViewById<AutoCompleteTextView>(R.id.actvCustomer).setAdapter(adapter)
        requireView().findViewById<AutoCompleteTextView>(R.id.actvCustomer).threshold = 2
    }

    /**
     * Returns an empty string for unknown or empty text, which disables the customer filter.
     */
    private fun getCustomerIdByName(customer: String): String {
        return if (!TextUtils.isEmpty(customer) && mapCustomers[customer] != null) mapCustomers[customer]!! else ""
    }

    private fun initViews() {

        requireView().findViewById<TextInputEditText>(R.id.etOnDate).setOnClickListener { showDatePicker() }

        // A tap on the dimmed background outside the card closes the panel without applying
        // anything.
        requireView().findViewById<View>(R.id.filtersBackground).setOnClickListener { hideFilters() }

        // Each field is resolved to an id, and a field that matches no label is cleared. That way
        // the panel shows only filters that were actually applied before the rates are loaded.
        requireView().findViewById<MaterialButton>(R.id.btnApplyFilters).setOnClickListener {
            hideFilters()

            FILTER_AIRPORT_ID = getAirportIdByName(requireView().findViewById<AutoCompleteTextView>(R.id.actvAirport).text.toString())
            if (FILTER_AIRPORT_ID < 0)
                requireView().findViewById<AutoCompleteTextView>(R.id.actvAirport).setText("")

            FILTER_VENDOR_ID = getVendorsIdByName(requireView().findViewById<AutoCompleteTextView>(R.id.actvVendor).text.toString())
            if (TextUtils.isEmpty(FILTER_VENDOR_ID))
                requireView().findViewById<AutoCompleteTextView>(R.id.actvVendor).setText("")

            FILTER_CUSTOMER_ID = getCustomerIdByName(requireView().findViewById<AutoCompleteTextView>(R.id.actvCustomer).text.toString())
            if (TextUtils.isEmpty(FILTER_CUSTOMER_ID))
                requireView().findViewById<AutoCompleteTextView>(R.id.actvCustomer).setText("")

            // The date is sent as the text in the field. The field is filled by onDateSelected or
            // by the picker, both in year-month-day form.
            loadCustomerFuelRates(requireView().findViewById<TextInputEditText>(R.id.etOnDate).text.toString())
        }

        // The swipe spinner is stopped at once rather than when the response arrives. showProgress
        // covers the wait instead.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlFuelRates).setOnRefreshListener {
            loadCustomerFuelRates(requireView().findViewById<TextInputEditText>(R.id.etOnDate).text.toString())
            requireView().findViewById<SwipeRefreshLayout>(R.id.srlFuelRates).isRefreshing = false
        }

        val linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvFuelRates).layoutManager = linearLayoutManager
    }

    /**
     * Used only on first creation; later dates come from the picker callback.
     */
    private fun onDateSelected(date: Date) {
        requireView().findViewById<TextInputEditText>(R.id.etOnDate).setText(sdfOnDate.format(date))
    }

    /**
     * The picker always opens on today's date, not on the date currently in the field.
     */
    private fun showDatePicker() {
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)
        // Calendar months are 0-based, hence the +1. Month and day are zero-padded, as sdfOnDate
        // writes them: the third month's fifth day becomes "-03-05".
        DatePickerDialog(requireActivity(), {view, year, monthOfYear, dayOfMonth ->
            requireView().findViewById<TextInputEditText>(R.id.etOnDate).setText("%d-%02d-%02d".format(year, monthOfYear + 1, dayOfMonth))
        }, year, month, day).show()
    }

    /**
     * Reads the stored credential on each call for the ERP link and token, and passes unset
     * filters as empty strings.
     */
    private fun loadCustomerFuelRates(onDate: String) {
        showProgress()
        val credential: UserCredential = AccountStorage.getInstance().userCredential
        SellFuelRatesInteractorImpl().getSellFuelRates(credential.erpLink, credential.token, onDate, if (FILTER_AIRPORT_ID > -1) FILTER_AIRPORT_ID.toString() else "", if (!TextUtils.isEmpty(FILTER_VENDOR_ID )) FILTER_VENDOR_ID else "", if (!TextUtils.isEmpty(FILTER_CUSTOMER_ID )) FILTER_CUSTOMER_ID else "", object : ISellFuelRatesInteractor.OnSellFuelRatesResponseListener {
            override fun onSuccess(list: ArrayList<FuelRate>?) {
                // A null list, or a view already gone, keeps the rows shown; progress is hidden in
                // either case.
                if (view != null) list?.let {  updateDataList(it) }
                hideProgress()
            }

            // The error text is shown only when the host is a BaseActivity. The list keeps its
            // previous rows.
            override fun onFail(t: Throwable) {
                hideProgress()
                (activity as? BaseActivity)?.showError("" + t.message)
            }

        })
    }

    /**
     * A new adapter is built from the response each time, so the rows are fully replaced rather
     * than appended.
     */
    private fun updateDataList(it: ArrayList<FuelRate>) {
        val adapter = FuelRatesAdapter(it, requireContext())
        requireView().findViewById<RecyclerView>(R.id.rvFuelRates).adapter = adapter
    }
}
