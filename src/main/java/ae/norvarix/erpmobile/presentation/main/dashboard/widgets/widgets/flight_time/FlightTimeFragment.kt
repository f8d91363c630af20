/*
 * Shows the flight time dashboard widget from its layout and wires the XLS and PDF report buttons
 * to a long placeholder toast, with no download behind either.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.widgets.widgets.flight_time

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.presentation.common.BaseFragment
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.util.ToastManager
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.Toast

@Layout(id = R.layout.fragment_widget_flight_time)
class FlightTimeFragment : BaseFragment() {
    /**
     * Runs once the layout view exists, so requireView returns it here; both buttons must be
     * present in the layout or findViewById yields null.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageButton>(R.id.btnDownloadXlsReport)
                .setOnClickListener { ToastManager.show(context, "Coming soon", Toast.LENGTH_LONG) }
        requireView().findViewById<ImageButton>(R.id.btnDownloadPdfReport)
                .setOnClickListener { ToastManager.show(context, "Coming soon", Toast.LENGTH_LONG) }
    }
}
