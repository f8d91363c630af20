/*
 * Shows the production workflow menu: a setting that decides whether the executor's badge is
 * scanned each time, and buttons that open the flow, photo and preview screens. The setting is
 * read from AppSettingsPrefs once and saved again on every toggle. When START, STOP or COMPLETION
 * is clicked, the switch's current state decides whether the signed-in customer's id is passed as
 * the executor or left out.
 */
package ae.norvarix.erpmobile.presentation.main.production.kitchen

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.data.preferences.AppSettingsPrefs
import ae.norvarix.erpmobile.domain.AccountStorage
import ae.norvarix.erpmobile.presentation.common.BaseFragmentWithOptionsMenu
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.main.DashboardActivity
import ae.norvarix.erpmobile.presentation.widget.RadioCheckable
import ae.norvarix.erpmobile.presentation.widget.SettingsCategoryView

import android.content.Intent
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.google.android.material.button.MaterialButton

@Layout(id = R.layout.fragment_production_workflow)
class WorkflowFragment : BaseFragmentWithOptionsMenu() {
    override fun onResume() {
        super.onResume()
        (activity as DashboardActivity).setupActionBar(requireView().findViewById(R.id.toolbar))
        requireView().findViewById<Toolbar>(R.id.toolbar).title = "Workflow"

        // Listeners are attached only once, while the toolbar title is set again on every resume.
        if (isFirstCreated()) {
            initViews()
        }
    }

    private fun initViews() {
        requireView().findViewById<SettingsCategoryView>(R.id.iscScanExecutorBadge).isChecked =
                AppSettingsPrefs().isProductionWorkflowScanBadge
        // Checked means a badge ID is asked for each time. Unchecked names the signed-in customer,
        // wrapped in b tags, as the owner of the badge ID that will be used.
        val subtitle = if (requireView().findViewById<SettingsCategoryView>(R.id.iscScanExecutorBadge).isChecked) "Ask for a badge ID every time"
        else "<b>${AccountStorage.getInstance().userData.customer}</b> badge ID will be used"
        requireView().findViewById<SettingsCategoryView>(R.id.iscScanExecutorBadge).setSubtitle(subtitle)

        requireView().findViewById<SettingsCategoryView>(R.id.iscScanExecutorBadge).setOnCheckedChangeListener(object:
            RadioCheckable.OnCheckedChangeListener {
            // Saves the new state at once and recomputes the same subtitle as initViews, so the
            // two texts must be kept in step.
            override fun onCheckedChanged(radioView: View, isChecked: Boolean) {
                AppSettingsPrefs().isProductionWorkflowScanBadge = isChecked
                val subtitle = if (isChecked) "Ask for a badge ID every time"
                else "<b>${AccountStorage.getInstance().userData.customer}</b> badge ID will be used"
                (radioView as SettingsCategoryView).setSubtitle(subtitle)
            }
        })

        // The three flow buttons differ only in the FlowAction name sent as extra_action.
        requireView().findViewById<MaterialButton>(R.id.btnWorkflowStart).setOnClickListener {
            val intent = Intent(context, ExecutorFlowActivity::class.java)
            intent.putExtra("extra_action", ExecutorFlowActivity.FlowAction.START.name)
            // The switch is read at click time, so a toggle applies to the next click. When it is
            // off, the customer id goes into extra_executor_id; when it is on, that extra is
            // absent.
            if (!requireView().findViewById<SettingsCategoryView>(R.id.iscScanExecutorBadge).isChecked) {
                intent.putExtra("extra_executor_id", AccountStorage.getInstance().userData.customerId)
            }
            startActivity(intent)
        }
        requireView().findViewById<MaterialButton>(R.id.btnWorkflowStop).setOnClickListener {
            val intent = Intent(context, ExecutorFlowActivity::class.java)
            intent.putExtra("extra_action", ExecutorFlowActivity.FlowAction.STOP.name)
            if (!requireView().findViewById<SettingsCategoryView>(R.id.iscScanExecutorBadge).isChecked) {
                intent.putExtra("extra_executor_id", AccountStorage.getInstance().userData.customerId)
            }
            startActivity(intent)
        }
        requireView().findViewById<MaterialButton>(R.id.btnWorkflowCompletion).setOnClickListener {
            val intent = Intent(context, ExecutorFlowActivity::class.java)
            intent.putExtra("extra_action", ExecutorFlowActivity.FlowAction.COMPLETION.name)
            if (!requireView().findViewById<SettingsCategoryView>(R.id.iscScanExecutorBadge).isChecked) {
                intent.putExtra("extra_executor_id", AccountStorage.getInstance().userData.customerId)
            }
            startActivity(intent)
        }

        // The photo screen is opened with no extras.
        requireView().findViewById<MaterialButton>(R.id.btnWorkflowAttachPhoto).setOnClickListener {
            startActivity(Intent(context, PhotoWorkflowActivity::class.java))
        }

        // Opens the preview with no extra_codes, unlike the batch path in StatusesFragment, which
        // passes the scanned codes.
        requireView().findViewById<SettingsCategoryView>(R.id.btnPreviewOrder).setOnClickListener {
            startActivity(Intent(activity, PreviewOrdersActivity::class.java))
        }
        requireView().findViewById<SettingsCategoryView>(R.id.btnSearchPdf).setOnClickListener {
            startActivity(Intent(activity, PreviewPdfActivity::class.java))
        }
        // Like the preview and PDF entries, this passes no extras to the screen it opens.
        requireView().findViewById<SettingsCategoryView>(R.id.btnPreviewDailyOrders).setOnClickListener {
            startActivity(Intent(activity, PreviewDailyOrdersActivity::class.java))
        }
    }
}
