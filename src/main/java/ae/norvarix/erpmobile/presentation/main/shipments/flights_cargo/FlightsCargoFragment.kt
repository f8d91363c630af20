/*
 * Lists flight cargo records for a date range and opens a record's detail activity when its card
 * is tapped. A mutable Filter holds the range, date field, cargo-only and UTC choices. The filter
 * panel's controls write into that Filter, and Apply hides the panel and calls load. load builds
 * an interactor request from the Filter and, on success, replaces the adapter's items and display
 * mode. Startup runs hideFilters, then setUpFilter, then load, so the first fetch uses the default
 * filter: both dates today and departure as the date field.
 */
package ae.norvarix.erpmobile.presentation.main.shipments.flights_cargo

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.data.api.model.response.FlightCargo
import ae.norvarix.erpmobile.domain.AccountStorage
import ae.norvarix.erpmobile.domain.Interactor
import ae.norvarix.erpmobile.domain.flights_cargo.GetFlightsCargoInteractor
import ae.norvarix.erpmobile.presentation.common.BaseActivity
import ae.norvarix.erpmobile.presentation.common.BaseFragmentWithOptionsMenu
import ae.norvarix.erpmobile.presentation.common.annotion.ActionMenu
import ae.norvarix.erpmobile.presentation.common.annotion.Layout

import aero.norvarix.erp.activity.FlutterFlightCargosActivity

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import unnamed.Serial

@Layout(id = R.layout.fragment_flights_cargo)
@ActionMenu(id = R.menu.menu_flights_cargo)
class FlightsCargoFragment : BaseFragmentWithOptionsMenu() {
    /**
     * Shared state for every filter control and for load; it lives as long as the fragment
     * instance.
     */
    private val filter = Filter()

    /**
     * Records with a null id are ignored on tap, and no activity is started for them.
     */
    private val adapter = FlightsCargoAdapter {
        it.id?.let { id ->
            startActivity(FlutterFlightCargosActivity.withFlightNo(requireContext(), id))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as BaseActivity).setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // The panel starts hidden, the controls are wired before the first fetch, and that fetch
        // uses the default Filter values.
        hideFilters()
        setUpFilter()
        load()
    }

    private fun setUpFilter() {
        // The button label is the only place the chosen date is shown, so each picker callback
        // rewrites it with the same dd-MM-yyyy pattern.
        requireView().findViewById<Button>(R.id.btnFromDate).text = SimpleDateFormat("dd-MM-yyyy")
            .format(Date(filter.from.timeInMillis))
        requireView().findViewById<Button>(R.id.btnFromDate).setOnClickListener {
            DatePickerDialog(
                requireContext(),
                DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                    filter.from.set(Calendar.YEAR, year)
                    // Only year, month and day change; the Calendar keeps the time of day from
                    // when the Filter was created.
                    filter.from.set(Calendar.MONTH, month)
                    filter.from.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    requireView().findViewById<Button>(R.id.btnFromDate).text = SimpleDateFormat("dd-MM-yyyy")
                        .format(Date(filter.from.timeInMillis))
                },
                filter.from.get(Calendar.YEAR),
                filter.from.get(Calendar.MONTH),
                filter.from.get(Calendar.DAY_OF_MONTH),
            ).show()
        }

        requireView().findViewById<Button>(R.id.btnToDate).text = SimpleDateFormat("dd-MM-yyyy")
            .format(Date(filter.to.timeInMillis))
        requireView().findViewById<Button>(R.id.btnToDate).setOnClickListener {
            DatePickerDialog(
                requireContext(),
                DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                    filter.to.set(Calendar.YEAR, year)
                    filter.to.set(Calendar.MONTH, month)
                    filter.to.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    requireView().findViewById<Button>(R.id.btnToDate).text = SimpleDateFormat("dd-MM-yyyy")
                        .format(Date(filter.to.timeInMillis))
                },
                filter.to.get(Calendar.YEAR),
                filter.to.get(Calendar.MONTH),
                filter.to.get(Calendar.DAY_OF_MONTH),
            ).show()
        }

        // These checkboxes only update the Filter. The list changes after Apply, and cbUtc's value
        // reaches the adapter only when a load succeeds.
        requireView().findViewById<CheckBox>(R.id.cbUtc).setOnCheckedChangeListener { _, isChecked ->
            filter.isUtc = isChecked
        }
        requireView().findViewById<CheckBox>(R.id.cbCargoOnly).setOnCheckedChangeListener { _, isChecked ->
            filter.isCargoOnly = isChecked
        }

        requireView().findViewById<Button>(R.id.btnDateType).setOnClickListener {
            val builder = AlertDialog.Builder(requireContext())
            // The dialog's item index picks the date type: index 0 is departure, 1 is arrival, and
            // anything else is create. For example, tapping "Arrival" gives index 1, the label
            // ARRIVAL and the request value arrival_date.
            builder.setItems(arrayOf("Departure", "Arrival", "Create")) { _, which ->
                filter.dateType = when (which) {
                    0 -> DateType.DEPARTURE
                    1 -> DateType.ARRIVAL
                    else -> DateType.CREATE
                }
                requireView().findViewById<Button>(R.id.btnDateType).text = when (which) {
                    0 -> "DEPARTURE"
                    1 -> "ARRIVAL"
                    else -> "CREATE"
                }
            }
            builder.show()
        }

        // Apply is the only control that fetches again after startup.
        requireView().findViewById<Button>(R.id.btnApply).setOnClickListener {
            hideFilters()
            load()
        }
    }

    /**
     * Reads the stored credential on every call, so a changed account or ERP link is used on the
     * next load.
     */
    private fun load() {
        val credential = AccountStorage.getInstance().userCredential
        val dialog = ProgressDialog(context)
        dialog.show()
        // The year sent in the request comes from the from date only, even when the to date falls
        // in a later year.
        GetFlightsCargoInteractor().load(
            GetFlightsCargoInteractor.Input(
                erpUrl = credential.erpLink,
                serial = Serial(
                    fromDate = Date(filter.from.timeInMillis),
                    toDate = Date(filter.to.timeInMillis),
                    year = filter.from.get(Calendar.YEAR),
                    dateFieldFilter = filter.dateType.date,
                    cargoOnly = filter.isCargoOnly
                )
            ), credential.token,
            object : Interactor.OnLoadListener<List<FlightCargo>> {
                // The list is replaced rather than appended, and isUtc is set before the notify,
                // so every row is rebound in the mode chosen for this fetch.
                override fun onLoadFinished(result: List<FlightCargo>) {
                    adapter.items.clear()
                    adapter.items.addAll(result)
                    adapter.isUtc = filter.isUtc
                    adapter.notifyDataSetChanged()
                    dialog.dismiss()
                }

                // On failure the old list stays visible and only the progress dialog and an error
                // message change.
                override fun onFail(throwable: Throwable) {
                    Log.d("FAIL", "FAIL")
                    dialog.dismiss()
                    (activity as? BaseActivity)?.showError("" + throwable.message)
                }
            }
        )
    }
    /**
     * The filters menu item toggles the panel based on whether clFilter is currently on screen;
     * other items go to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_filters) {
            if (requireView().findViewById<ConstraintLayout>(R.id.clFilter).isShown) {
                hideFilters()
            } else {
                showFilters()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showFilters() {
        // The full-screen background both shows the panel and closes it when tapped.
        requireView().findViewById<FrameLayout>(R.id.clFilterBg).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.clFilterBg).setOnClickListener {
            hideFilters()
        }
    }

    private fun hideFilters() {
        requireView().findViewById<FrameLayout>(R.id.clFilterBg).visibility = View.GONE
        // Removing the listener stops a tap on the hidden background from calling hideFilters
        // again.
        requireView().findViewById<FrameLayout>(R.id.clFilterBg).setOnClickListener(null)
    }

    /**
     * Both Calendars default to the current moment, so the initial range covers today only.
     */
    class Filter(
        var from: Calendar = Calendar.getInstance(),
        var to: Calendar = Calendar.getInstance(),
        var dateType: DateType = DateType.DEPARTURE,
        var isCargoOnly: Boolean = false,
        var isUtc: Boolean = false
    )

    /**
     * Each value is the string sent as dateFieldFilter (date_field_filter) in the request.
     */
    enum class DateType(val date: String) {
        DEPARTURE("departure_date"),
        ARRIVAL("arrival_date"),
        CREATE("create_date")
    }
}
