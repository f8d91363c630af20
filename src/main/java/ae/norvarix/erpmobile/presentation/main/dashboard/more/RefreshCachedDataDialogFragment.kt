/*
 * Builds a reloading-progress alert. The layout's llContainer is emptied and refilled with six
 * ElementProgressIndicatorView rows, each left in the loading state. A Minimize button closes the
 * dialog. The content view is inflated and filled before the AlertDialog is built around it.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.more

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.presentation.common.BaseActivity
import ae.norvarix.erpmobile.presentation.widget.ElementProgressIndicatorView

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class RefreshCachedDataDialogFragment : DialogFragment()
{
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast requires the dialog to be shown from a BaseActivity.
        val layoutInflater = (requireContext() as BaseActivity).layoutInflater

        val contentRoot: View = layoutInflater.inflate(
            R.layout.dialog_refresh_cached_app_data,
            null
        )

        initUI(contentRoot)

        return AlertDialog.Builder(requireContext())
            .setTitle("Reloading data")
            .setView(contentRoot)
            .setCancelable(false)
            .setPositiveButton("Minimize") { dialog, _ ->
                dialog.cancel()
            }
            .create()
    }

    private fun initUI(contentRoot: View) {
        val llContainer = contentRoot.findViewById<LinearLayout>(R.id.llContainer)

        // Clears any children the layout declares, so only the rows added below remain.
        llContainer.removeAllViews()

        // The range is inclusive, giving six rows titled Title #1 through Title #6.
        for (i in 1 .. 6) {
            val item = ElementProgressIndicatorView(requireContext())

            item.setTitle("Title #$i")
            item.setStatus(ElementProgressIndicatorView.Status.LOADING_IN_PROGRESS)

            llContainer.addView(item)
        }
    }
}
