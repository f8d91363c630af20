package ae.norvarix.erpmobile.presentation.main.production.kitchen

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.presentation.common.AuthListenerActivity
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import android.os.Bundle
import android.view.MenuItem

/**
 * Shows the PDF at the "pdf_url" extra in a [PdfLoaderFragment].
 */
@Layout(id = R.layout.activity_pdf_loader)
class PdfLoaderActivity : AuthListenerActivity() {

    companion object {
        const val EXTRA_PDF_URL = "pdf_url"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        // pdfUrl is not saved with the fragment, so a recreated activity replaces it with a new one.
        val fragment = PdfLoaderFragment()
        fragment.pdfUrl = intent.getStringExtra(EXTRA_PDF_URL)
        switchToFragment(R.id.flContainer, fragment, null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
