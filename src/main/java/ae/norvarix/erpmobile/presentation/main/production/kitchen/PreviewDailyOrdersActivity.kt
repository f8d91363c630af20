/*
 * Collects a workshop location, a date range and a set of order statuses, then opens the
 * daily-orders PDF report for them. On create, both date fields are set to today, the warehouse
 * list is requested, and the last chosen location id is restored from shared preferences. After
 * loading, only enabled workshops are kept for the chooser, and choosing one saves its id. The
 * show button gathers the checked chips, rewrites the dates as yyyy-MM-dd, serializes them into
 * JSON, URL-encodes it into the ERP print URL and starts PdfLoaderActivity with that URL as the
 * "pdf_url" extra.
 */
package ae.norvarix.erpmobile.presentation.main.production.kitchen

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.data.api.model.content.Warehouse
import ae.norvarix.erpmobile.domain.AccountStorage
import ae.norvarix.erpmobile.domain.acm_warehouse.WarehousesInteractor
import ae.norvarix.erpmobile.presentation.common.AuthListenerActivity
import ae.norvarix.erpmobile.presentation.common.BaseActivity
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.util.parseFromString
import android.app.DatePickerDialog
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import java.net.URLEncoder
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@Layout(id = R.layout.activity_production_preview_daily_orders)
class PreviewDailyOrdersActivity: AuthListenerActivity() {

    companion object {
        private const val SDF_PATTERN = "dd MMM yyyy"
    }

    /**
     * "0" means no location is chosen; it is also what getLocation returns when nothing has been
     * saved.
     */
    private var mWarehouseId: String = "0"
    /**
     * Empty until the warehouses arrive, so the chooser lists nothing before then; afterwards it
     * holds only enabled workshops.
     */
    private var mWarehouses: ArrayList<Warehouse> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        loadWarehouses()

        // onSuccess reads mWarehouseId to show the saved location's name, so the restored id must
        // be in place when the callback runs.
        mWarehouseId = getLocation()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val res = if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
        return res
    }

    private fun initViews() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        // Both fields start at today's date in the dd MMM yyyy form, the same pattern
        // loadDailyOrders parses back.
        val today = SimpleDateFormat(SDF_PATTERN).format(System.currentTimeMillis())

        findViewById<TextInputEditText>(R.id.etDateFrom).apply {
            setText(today)
        }
        findViewById<TextInputEditText>(R.id.etDateTo).apply {
            setText(today)
        }

        setOnDatePickListener(findViewById<TextInputEditText>(R.id.etDateFrom))
        setOnDatePickListener(findViewById<TextInputEditText>(R.id.etDateTo))

        findViewById<TextInputEditText>(R.id.etLocation).apply {
            setOnClickListener {
                showWarehouseChooser(it, mWarehouses)
            }
        }

        // Each chip click checks whether any chip is now checked and sets the label: "Clear" if at
        // least one is, "Mark all" if none is.
        findViewById<ChipGroup>(R.id.cgStatuses).children.forEach {
            (it as Chip).setOnClickListener {
                var isChecked = false
                findViewById<ChipGroup>(R.id.cgStatuses).children.forEach {
                    if ((it as Chip).isChecked)
                        isChecked = true
                }
                findViewById<MaterialButton>(R.id.btnMark).text = if (isChecked) "Clear" else "Mark all"
            }
        }
        findViewById<MaterialButton>(R.id.btnMark).also { btnMark ->
            btnMark.setOnClickListener {
                // If any chip is checked, the button clears them all; otherwise it checks every
                // chip. The label is then set to the opposite action, judged by the state before
                // the click.
                var isChecked = false
                findViewById<ChipGroup>(R.id.cgStatuses).children.forEach {
                    if ((it as Chip).isChecked)
                        isChecked = true
                }
                if (isChecked)
                    findViewById<ChipGroup>(R.id.cgStatuses).clearCheck()
                else
                    findViewById<ChipGroup>(R.id.cgStatuses).children.forEach {
                        (it as Chip).isChecked = true
                    }
                findViewById<MaterialButton>(R.id.btnMark).text = if (isChecked) "Mark all" else "Clear"
            }
        }

        findViewById<MaterialButton>(R.id.btnShowDailyOrder).apply {
            setOnClickListener {
                loadDailyOrders()
            }
        }
    }

    private fun loadDailyOrders() {
        val statuses = arrayListOf<String>()
        // The statuses sent are the chips' display texts, in layout order.
        findViewById<ChipGroup>(R.id.cgStatuses).children
            .forEach { chip ->
                if ((chip as Chip).isChecked)
                    statuses += chip.text.toString()
            }

        // Each date field's text is parsed with SDF_PATTERN and rewritten as yyyy-MM-dd for the
        // report; origin_location_id is "0" if no location was chosen.
        val serial = getSerial(
            mWarehouseId,
            reformatDate(Date().parseFromString(SDF_PATTERN, findViewById<TextInputEditText>(R.id.etDateFrom).text.toString())),
            reformatDate(Date().parseFromString(SDF_PATTERN, findViewById<TextInputEditText>(R.id.etDateTo).text.toString())),
            statuses
        )
        // The JSON is URL-encoded so that it survives as one query value.
        val url = AccountStorage.getInstance().userCredential.erpLink + "/print/?serial=" + URLEncoder.encode(serial, "UTF-8")

        val intent = Intent(this, PdfLoaderActivity::class.java).apply {
            putExtra("pdf_url", url)
        }
        startActivity(intent)
    }

    private fun reformatDate(date: Date): String {
        val sdf: DateFormat = SimpleDateFormat("yyyy-MM-dd")
        return sdf.format(date)
    }

    // Builds the JSON report request passed to the print endpoint
    private fun getSerial(originLocationId: String, fromDate: String, toDate: String, statuses: ArrayList<String>): String {
        val gson = Gson()
        // Starts from an empty JSON object and adds the report fields; statuses becomes a JSON
        // array, so two checked chips give a two-element array of strings.
        var innerJson = gson.toJsonTree(Object()).apply {
            asJsonObject.addProperty("is_tab", "0")
            asJsonObject.addProperty("report", "CakeMultiOrder")
            asJsonObject.addProperty("origin_location_id", originLocationId)
            asJsonObject.addProperty("to_date", toDate)
            asJsonObject.addProperty("report_type", "pdf")
            asJsonObject.add("statuses", Gson().toJsonTree(statuses))
            asJsonObject.addProperty("from_date", fromDate)
        }
        // Gson writes compact JSON with no whitespace.
        return gson.toJson(innerJson).toString()
    }

    private fun setOnDatePickListener(editText: TextInputEditText) {

        editText.setOnClickListener { v ->
            val datePicker = DatePickerDialog(
                v.context, initDatePicker(editText),
                Calendar.getInstance()[Calendar.YEAR],
                Calendar.getInstance()[Calendar.MONTH],
                Calendar.getInstance()[Calendar.DAY_OF_MONTH])
            datePicker.show()
            // 1000*60*60*24 is 86,400,000 as an Int; multiplying by 30L makes the product Long,
            // 2,592,000,000, which is more than an Int can hold.
            val THIRTY_DAYS_IN_MILLIS = 1000 * 60 * 60 * 24 * 30L
            // Picking is limited to 30 days either side of now; the limits are set after show()
            // and still apply to the open picker.
            datePicker.datePicker.minDate = System.currentTimeMillis() - THIRTY_DAYS_IN_MILLIS
            datePicker.datePicker.maxDate = System.currentTimeMillis() + THIRTY_DAYS_IN_MILLIS
        }
    }

    private fun initDatePicker(et: TextInputEditText): DatePickerDialog.OnDateSetListener {

        val format = SimpleDateFormat(
            SDF_PATTERN, Locale.US)
        // One Calendar is kept per field listener across picks. Each pick overwrites year, month
        // and day, and the month is zero-based on both sides, so the values carry over directly.
        val myCalendar = Calendar.getInstance()
        val date =
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                myCalendar[Calendar.YEAR] = year
                myCalendar[Calendar.MONTH] = monthOfYear
                myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                et.setText(
                    format.format(
                        myCalendar.time
                    )
                )
            }
        return date
    }


    private fun loadWarehouses() {
        val userCredential = AccountStorage.getInstance().userCredential
        WarehousesInteractor().getWarehouses(
            userCredential.erpLink, userCredential.token, object : WarehousesInteractor.OnWarehousesResponseListener{

                override fun onSuccess(data: ArrayList<Warehouse>?) {
                    data?.let { warehouses ->
                        if (mWarehouseId != "0")
                            warehouses.firstOrNull { it.id == mWarehouseId }?.let { warehouse ->
                                findViewById<TextInputEditText>(R.id.etLocation).setText(
                                    if (warehouse.name.isEmpty()) warehouse.fullName else warehouse.name)
                            }
                        // Only warehouses whose type is "workshop" and whose disabled value is "0"
                        // are offered; null data leaves the previous list in place.
                        mWarehouses = ArrayList(warehouses
                            .filter { it.type == "workshop" && it.disabled == "0"  })
                    }
                }

                override fun onFail(error: Throwable) {
                    // String concatenation turns a null message into the text "null".
                    showError("" + error.message)
                }
            }
        )
    }

    private fun showWarehouseChooser(anchor: View, warehouses: ArrayList<Warehouse>) {
        val dataList = arrayListOf<String>()
        // Labels follow the same name-or-fullName rule, and their positions match the warehouses
        // list, so a clicked index maps straight back to its warehouse.
        warehouses.forEach { dataList += if (it.name.isEmpty()) it.fullName else it.name  }

        val popupWindow = popupListWindow(
            this,
            dataList,
            object : BaseActivity.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    findViewById<TextInputEditText>(R.id.etLocation).setText(dataList[position])
                    mWarehouseId = warehouses[position].id
                    // Saving the id lets the next launch restore it through getLocation.
                    saveLocation()
                }
            }
        )
        popupWindow.width = anchor.width
        // The popup matches the anchor's width and is shifted 5 px to the left.
        popupWindow.showAsDropDown(anchor, -5, 0)
    }

    private fun getPrefs(): SharedPreferences {
        return getSharedPreferences("PREFS", MODE_PRIVATE)
    }

    private fun saveLocation() {
        getPrefs().edit().also {
            it.putString("location", mWarehouseId)
        }.apply()
    }

    private fun getLocation(): String {
        // Returns "0" when no location has been saved.
        return getPrefs().getString("location", "0")!!
    }
}
