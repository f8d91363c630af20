/*
 * Shows fuel rates for one date in a list, with an optional airport and vendor filter panel. The
 * first resume fills the date field with today and loads rates, and every resume sets up the
 * toolbar and the listeners again. The filter panel slides in and out from an options menu item.
 * Opening it rebuilds the suggestion lists from the local airport table and the activity's vendor
 * list, mapping each shown text to an id. Apply turns the typed text into ids kept in the FILTER_
 * fields, which loadFuelRates reads; each load puts a new adapter on the list.
 */
package ae.norvarix.erpmobile.presentation.main.rates

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.data.api.model.content.FuelRate
import ae.norvarix.erpmobile.data.database.DatabaseDAO
import ae.norvarix.erpmobile.domain.AccountStorage
import ae.norvarix.erpmobile.domain.acm_info.FuelRatesInteractorImpl
import ae.norvarix.erpmobile.domain.acm_info.interfaces.IFuelRatesInteractor
import ae.norvarix.erpmobile.presentation.common.BaseActivity
import ae.norvarix.erpmobile.presentation.common.BaseFragmentWithOptionsMenu
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.main.DashboardActivity
import ae.norvarix.erpmobile.presentation.util.AutoSuggestAdapter

import android.app.DatePickerDialog
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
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

@Layout(id = R.layout.fragment_rates_fuel)
class FuelRatesFragment : BaseFragmentWithOptionsMenu() {

    /**
     * Same year-month-day pattern the date picker writes, so the date field holds one format
     * whether it was set on first load or by the picker.
     */
    val sdfOnDate = SimpleDateFormat("yyyy-MM-dd")

    var stringList = ArrayList<String>()
    /**
     * Maps suggestion text to airport id; rebuilt each time the filters open, and airports with
     * identical text keep only the last id.
     */
    var mapAirports = mutableMapOf<String,Int>()
    var mapVendors = mutableMapOf<String,String>()
    /**
     * Minus one means no airport filter; loadFuelRates then sends an empty string instead of an
     * id.
     */
    var FILTER_AIRPORT_ID = -1
    /**
     * Empty means no vendor filter.
     */
    var FILTER_VENDOR_ID = ""
    var FILTER_ON_DATE = ""

    override fun onResume() {
        super.onResume()
        (this.activity as DashboardActivity).apply {
            // Runs on every resume, not only the first.
            this.setupActionBar(this@FuelRatesFragment.requireView().findViewById<Toolbar>(R.id.toolbar))
        }

        if (isFirstCreated()) {
            onDateSelected(Date())
            // The date is read back from the field, so the request carries exactly the text the
            // user sees.
            val onDateString = this.requireView().findViewById<TextInputEditText>(R.id.etOnDate).text.toString()
            loadFuelRates(onDateString)
        }

        // Called on every resume; setting a listener replaces the earlier one rather than adding
        // another.
        initViews()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_fuel_rates, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_filters) {
            // The panel's current visibility decides whether this menu item opens or closes it.
            if (this.requireView().findViewById<RelativeLayout>(R.id.rlFilters).isShown) {
                hideFilters()
            } else {
                showFilters()
            }
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }


    private fun showFilters() {
        this.requireView().findViewById<RelativeLayout>(R.id.rlFilters).visibility = View.VISIBLE
        // Zero is the card's resting position; hideFilters moves it up from here.
        this.requireView().findViewById<CardView>(R.id.cvFilters)
            .animate()
            .translationY(0f)
            .setInterpolator(DecelerateInterpolator(2f))
            .start()
        (requireView().findViewById<AutoCompleteTextView>(R.id.actvAirport)).postDelayed({
            // Both suggestion lists are rebuilt 250 ms after each opening, once the slide-in is
            // under way, so they reflect the current airports and vendors every time, unless the
            // view is gone by then.
            if (view != null) {
                setupAirports()
                setupVendors()
            }
        }, 250)
    }

    private fun hideFilters() {
        hideSoftKeyboard()
        this.requireView().findViewById<CardView>(R.id.cvFilters)
            .animate()
            .translationY((this.requireView().findViewById<CardView>(R.id.cvFilters).height - this.requireView().findViewById<CardView>(R.id.cvFilters).height * 2).toFloat())
            .setInterpolator(AccelerateInterpolator(2f))
            .start()
        (requireView().findViewById<RelativeLayout>(R.id.rlFilters)).postDelayed({
            // Safe calls because the view may be gone when the delayed action runs.
            this.view?.findViewById<RelativeLayout>(R.id.rlFilters)?.visibility =
                View.GONE
        }, 300)
    }

    private fun setupAirports() {

        val airportsDB = DatabaseDAO.getInstance().loadAirports(null, null)
        val airportNames = ArrayList<String>()
        // A fresh map, so airports no longer in the table cannot match.
        this.mapAirports = mutableMapOf()

        for (activeAirport in airportsDB) {
            // The text must match exactly for a later lookup, including the two spaces before the
            // name.
            val representedAirport = "${activeAirport.iata}/${activeAirport.icao}  ${activeAirport.airportName} (${activeAirport.countryName})"
            this.mapAirports[representedAirport] = activeAirport.id
            airportNames.add(representedAirport)
        }

        val adapter = AutoSuggestAdapter(activity, android.R.layout.simple_list_item_1, airportNames)
        this.requireView().findViewById<AutoCompleteTextView>(R.id.actvAirport).setAdapter(adapter)
        (requireView().findViewById<AutoCompleteTextView>(R.id.actvAirport)).threshold = 3

    }

    private fun getAirportIdByName(airportName: String) : Int {
        // Only text that exactly matches a suggestion gives an id; anything typed by hand and not
        // picked gives -1.
        return if (!TextUtils.isEmpty(airportName) && this.mapAirports[airportName] != null) {
            this.mapAirports[airportName]!!
        } else {
            -1
        }
    }

    private fun setupVendors() {

        val vendorsDB = (activity as DashboardActivity).GLOBAL_VENDORS
        val vendorNames = ArrayList<String>()
        this.mapVendors = mutableMapOf()

        for (activeVendor in vendorsDB) {
            // The text is the company, then a space and the country; with no company it begins
            // with a space, and with neither it is empty.
            var representedVendor = ""
            if (!TextUtils.isEmpty(activeVendor.company)) {
                representedVendor = "${activeVendor.company}"
            }
            if (!TextUtils.isEmpty(activeVendor.countryName)) {
                representedVendor = "$representedVendor ${activeVendor.countryName}"
            }
            // Vendors with the same text keep only the last id in the map, while the list still
            // shows each of them.
            this.mapVendors[representedVendor] = activeVendor.id
            vendorNames.add(representedVendor)
        }

        val adapter = AutoSuggestAdapter(activity, android.R.layout.simple_list_item_1, vendorNames)
        this.requireView().findViewById<AutoCompleteTextView>(R.id.actvVendor).setAdapter(adapter)
        (requireView().findViewById<AutoCompleteTextView>(R.id.actvVendor)).threshold = 2

    }

    private fun getVendorsIdByName(vendorName: String) : String {
        // An unmatched name gives an empty id, which means no vendor filter.
        return if (!TextUtils.isEmpty(vendorName) && this.mapVendors[vendorName] != null) {
            this.mapVendors[vendorName]!!
        } else {
            ""
        }
    }

    private fun initViews() {

        this.requireView().findViewById<TextInputEditText>(R.id.etOnDate).setOnClickListener {
            showDatePicker()
        }

        this.requireView().findViewById<View>(R.id.filtersBackground).setOnClickListener {
            hideFilters()
        }

        this.requireView().findViewById<MaterialButton>(R.id.btnApplyFilters).setOnClickListener {

            // The panel closes first; the field text is read afterwards, since the views stay in
            // place.
            hideFilters()

            // set filters
            this@FuelRatesFragment.FILTER_AIRPORT_ID = getAirportIdByName(this@FuelRatesFragment.requireView().findViewById<AutoCompleteTextView>(R.id.actvAirport).text.toString())
            // Unmatched airport text is cleared, so the field shows only a filter that is actually
            // in effect.
            if (this@FuelRatesFragment.FILTER_AIRPORT_ID < 0) {
                this@FuelRatesFragment.requireView().findViewById<AutoCompleteTextView>(R.id.actvAirport).setText("")
            }
            this@FuelRatesFragment.FILTER_VENDOR_ID = getVendorsIdByName(this@FuelRatesFragment.requireView().findViewById<AutoCompleteTextView>(R.id.actvVendor).text.toString())
            // Likewise for the vendor field when no vendor id was found.
            if (TextUtils.isEmpty(this@FuelRatesFragment.FILTER_VENDOR_ID)) {
                this@FuelRatesFragment.requireView().findViewById<AutoCompleteTextView>(R.id.actvVendor).setText("")
            }

            val onDateString = this@FuelRatesFragment.requireView().findViewById<TextInputEditText>(R.id.etOnDate).text.toString()
            loadFuelRates(onDateString)
        }

        this.requireView().findViewById<SwipeRefreshLayout>(R.id.srlFuelRates).setOnRefreshListener {
            val onDateString = this@FuelRatesFragment.requireView().findViewById<TextInputEditText>(R.id.etOnDate).text.toString()
            loadFuelRates(onDateString)
            // The pull indicator stops as soon as the request is sent; the progress shown by
            // loadFuelRates covers the wait.
            this.requireView().findViewById<SwipeRefreshLayout>(R.id.srlFuelRates).isRefreshing = false
        }

        val rvLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        this.requireView().findViewById<RecyclerView>(R.id.rvFuelRates).layoutManager = rvLayoutManager
    }

    private fun onDateSelected(selectedDate: Date) {
        // Used only for the first load; later dates come from the picker.
        this.requireView().findViewById<TextInputEditText>(R.id.etOnDate).setText(sdfOnDate.format(selectedDate))
    }

    private fun showDatePicker() {
        val calendar: Calendar = Calendar.getInstance()
        val year: Int = calendar.get(Calendar.YEAR)
        val month: Int = calendar.get(Calendar.MONTH)
        val day: Int = calendar.get(Calendar.DAY_OF_MONTH)

        // The picker always opens on today, not on the field's date. It only writes the field,
        // zero-based month plus one, e.g. 2 becomes "03"; rates reload only on Apply or pull to
        // refresh.
        val datePickerDialog = DatePickerDialog(
            this.requireActivity(), {
                    _, dpYear, dpMonth, dpDay ->
                val generatedDate = "%d-%02d-%02d".format(dpYear, dpMonth + 1, dpDay)
                (this.requireView().findViewById<TextInputEditText>(R.id.etOnDate)).setText(generatedDate)
            },
            year, month, day)

        datePickerDialog.show()
    }

    private fun loadFuelRates(onDate: String) {

        this.showProgress()

        val credentials = AccountStorage.getInstance().userCredential
        // Credentials come from the shared account storage; unset filters go as empty strings, so
        // only the date is always sent.
        FuelRatesInteractorImpl().getFuelRates(credentials.erpLink, credentials.token, onDate,if(this.FILTER_AIRPORT_ID > -1) "${this.FILTER_AIRPORT_ID}" else "",if(!TextUtils.isEmpty(FILTER_VENDOR_ID)) FILTER_VENDOR_ID else "",object : IFuelRatesInteractor.OnFuelRatesResponseListener {
            override fun onSuccess(fuelRates: ArrayList<FuelRate>?) {
                // A null result, or a view already gone, keeps the list shown; progress is hidden
                // either way.
                if (fuelRates != null && this@FuelRatesFragment.view != null) {
                    // A view already destroyed would make requireView throw, hence the check
                    // above.
                    updateDataList(fuelRates)
                }
                hideProgress()
            }

            override fun onFail(t: Throwable) {
                // The error message is shown only when the host activity is a BaseActivity; the
                // list keeps its previous rows.
                this@FuelRatesFragment.hideProgress()
                (this@FuelRatesFragment.activity as? BaseActivity)?.showError("${t.message}")
            }

        })
    }

    private fun updateDataList(fuelRates: ArrayList<FuelRate>) {

        // Each load builds a new adapter and replaces the old one rather than updating its data.
        val viewAdapter = FuelRatesAdapter(fuelRates, this.requireContext())
        this.requireView().findViewById<RecyclerView>(R.id.rvFuelRates).adapter = viewAdapter

    }
}
