/*
 * Opens a printable PDF for an order, booking or invoice chosen by document type and number. The
 * user picks a type in the toggle group and types a number. Alternatively, the user scans one code
 * in single-scan mode, which fills both in and starts loading at once. loadPdf maps the checked
 * button to a type index, and getSerial turns the type and number into a JSON request. The
 * URL-encoded JSON is appended to the account's ERP link and handed to PdfLoaderActivity under
 * pdf_url.
 */
package ae.norvarix.erpmobile.presentation.main.production.kitchen

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.domain.AccountStorage
import ae.norvarix.erpmobile.presentation.common.AuthListenerActivity
import ae.norvarix.erpmobile.presentation.common.annotion.ActionMenu
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.main.qrscanner.BarcodeScannerActivity
import ae.norvarix.erpmobile.presentation.util.afterTextChanged
import ae.norvarix.erpmobile.presentation.widget.MaterialButtonToggleGroup
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import java.net.URLEncoder

@ActionMenu(id = R.menu.menu_production_preview_pdf)
@Layout(id = R.layout.activity_production_preview_pdf)
class PreviewPdfActivity : AuthListenerActivity() {

    companion object {
        /**
         * Request code matched in onActivityResult; results carrying any other code are ignored.
         */
        const val RC_SINGLE_SCAN = 5
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initViews()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.action_scan_qr -> {
                startQrScanner()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun startQrScanner() {
        val filters = listOf(
            "^(201)-\\d+$",
            "^(210)-\\d+$",
            "^(301)-\\d+$"
        )
        startActivityForResult(
            Intent(this, BarcodeScannerActivity::class.java).apply {
                // Single-scan mode, though onActivityResult still reads the result as a list and
                // uses only its first entry.
                putExtra("intent_key_single_scan", true)
                putExtra("intent_key_validation_regex", ArrayList(filters))
            },
            RC_SINGLE_SCAN
        )
    }

    private fun initViews() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        // Both the type toggle and every text edit recheck the search button, so it tracks the two
        // inputs together.
        findViewById<MaterialButtonToggleGroup>(R.id.tbgDocumentType).addOnButtonCheckedListener { _, _, _ ->
            updateSearchButtonAvailability()
        }

        findViewById<TextInputEditText>(R.id.etSearch).afterTextChanged {
            updateSearchButtonAvailability()
        }

        findViewById<MaterialButton>(R.id.btnSearch).setOnClickListener {
            loadPdf()
        }
    }

    private fun updateSearchButtonAvailability() {
        // The button is enabled only when the group's checkedButtonId is not -1 and the search
        // text is non-empty.
        findViewById<MaterialButton>(R.id.btnSearch).isEnabled = findViewById<MaterialButtonToggleGroup>(R.id.tbgDocumentType).checkedButtonId != -1
                && findViewById<TextInputEditText>(R.id.etSearch).text.toString().isNotEmpty()
    }

    private fun loadPdf() {
        // These indices are the tabPosition values getSerial switches on: order 0, booking 1,
        // invoice 2.
        val docTypeId = when (findViewById<MaterialButtonToggleGroup>(R.id.tbgDocumentType).checkedButtonId) {
            R.id.btnBooking -> 1
            R.id.btnOrder -> 0
            R.id.btnInvoice -> 2
            else -> throw IllegalStateException()
        }

        val searchBy = findViewById<TextInputEditText>(R.id.etSearch).text.toString()
        // The JSON holds braces, quotes and colons, so it is URL-encoded as UTF-8 before going
        // into the query string.
        val encodedSerial: String = URLEncoder.encode(getSerial(searchBy, docTypeId), "UTF-8")

        // The URL is only passed on here; fetching and showing the PDF is left to
        // PdfLoaderActivity.
        val pdfUrl = AccountStorage.getInstance().userCredential.erpLink + "/print/?serial=" + encodedSerial

        startActivity(
            Intent(this, PdfLoaderActivity::class.java)
                .putExtra("pdf_url", pdfUrl)
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled scans, results for other requests and missing data leave the form unchanged.
        if (requestCode != RC_SINGLE_SCAN || resultCode != RESULT_OK || data == null) {
            return
        }

        data.getStringArrayListExtra("qr_codes")?.let { codes: ArrayList<String> ->
            val code =
                codes[0].split("-")
                    .dropLastWhile { substring -> substring.isEmpty() }
                    .toTypedArray()

            val orderType: String = code[0]
            val id: String = code[1]

            // The id goes into the search field before a type is checked, so the loadPdf call
            // below reads the scanned number.
            findViewById<TextInputEditText>(R.id.etSearch).setText(id)

            // Each known prefix checks the matching type button and loads at once. A 401 prefix
            // keeps whichever type is already checked.
            when (orderType) {
                "210" -> {
                    findViewById<MaterialButton>(R.id.btnOrder).isChecked = true
                    loadPdf()
                }
                "201" -> {
                    findViewById<MaterialButton>(R.id.btnBooking).isChecked = true
                    loadPdf()
                }
                "401" -> {
                    loadPdf()
                }
                "301" -> {
                    findViewById<MaterialButton>(R.id.btnInvoice).isChecked = true
                    loadPdf()
                }
                else -> {
                    throw IllegalStateException("")
                }
            }
        }
    }

    private fun getSerial(docNumber: String, tabPosition: Int): String {
        val gson = Gson()
        // Serializing a bare Any gives an empty JSON object, which serves as the mutable
        // JsonObject the properties are added to.
        val jsonTree = gson.toJsonTree(Any())
        jsonTree.asJsonObject.addProperty("is_tab", "0")
        jsonTree.asJsonObject.addProperty("report_type", "pdf")
        // Example: docNumber 123 with tabPosition 0 yields
        // {"is_tab":"0","report_type":"pdf","id":"123","report":"CakeOrder"}. Any other
        // tabPosition outside 0 to 2 keeps only the first two properties.
        when (tabPosition) {
            0 -> {
                jsonTree.asJsonObject.addProperty("id", docNumber)
                jsonTree.asJsonObject.addProperty("report", "CakeOrder")
            }
            1 -> {
                jsonTree.asJsonObject.addProperty("id", docNumber)
                jsonTree.asJsonObject.addProperty("report", "CakeBooking")
            }
            // Invoices send the number under job_id instead of id, together with the numeric flags
            // below.
            2 -> {
                jsonTree.asJsonObject.addProperty("job_id", docNumber)
                jsonTree.asJsonObject.addProperty("report", "AwbInvoice")
                jsonTree.asJsonObject.addProperty("expenses", 1)
                jsonTree.asJsonObject.addProperty("allocation", 1)
                jsonTree.asJsonObject.addProperty("skip_details", 0)
                jsonTree.asJsonObject.addProperty("expenses_short", 0)
                jsonTree.asJsonObject.addProperty("no_logo", 0)
            }
        }
        return gson.toJson(jsonTree).toString()
    }
}
