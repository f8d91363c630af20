/*
 * Builds the licence list once the view exists. The toolbar becomes the activity's action bar.
 * Each title is then paired by index with the body at the same position and added to the table as
 * a SourceLicenseView.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.more.about.licenses

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.presentation.common.BaseActivity
import ae.norvarix.erpmobile.presentation.common.BaseFragmentWithOptionsMenu
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.widget.SourceLicenseView

import android.os.Bundle
import android.view.View
import android.widget.TableLayout

import androidx.appcompat.widget.Toolbar

/**
 * Lists the licences of the libraries the app is built with, one collapsed SourceLicenseView per
 * entry of source_license_titles / source_license_bodies.
 */
@Layout(id = R.layout.fragment_source_licenses)
class SourceLicensesFragment : BaseFragmentWithOptionsMenu() {

    //region UI setup
    private fun initUI() {
        (activity as BaseActivity).setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))

        val titles = resources.getStringArray(R.array.source_license_titles)
        val bodies = resources.getStringArray(R.array.source_license_bodies)
        val tlLicenses = requireView().findViewById<TableLayout>(R.id.tlLicenses)
        // Any rows already in the table, including any the layout declares, are dropped, so the
        // table holds only the array entries.
        tlLicenses.removeAllViews()
        titles.forEachIndexed { i, title ->
            tlLicenses.addView(SourceLicenseView(requireContext()).apply {
                setTitle(title)
                // Bodies are read by the title's index, so source_license_bodies needs at least as
                // many entries as titles or this throws; extra bodies are ignored.
                setLicenseBody(bodies[i])
            })
        }
    }
    //endregion

    //region Fragment lifecycle
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initUI()
    }
    //endregion
}
