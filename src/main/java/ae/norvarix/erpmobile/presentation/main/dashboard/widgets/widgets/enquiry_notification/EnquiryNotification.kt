/*
 * Shows a dashboard widget listing enquiry notifications fetched for the signed-in account.
 * onCreateView inflates through the base fragment and starts a load with an empty status list.
 * loadEnquiryNotifications builds the request from the stored credential's link and token. On
 * success, displayData turns the result into one row view per notification; on failure a long
 * toast is shown while the fragment still has a context.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.widgets.widgets.enquiry_notification

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.domain.AccountStorage
import ae.norvarix.erpmobile.domain.Interactor
import ae.norvarix.erpmobile.domain.acm_enquiries.GetCharterEnquiriesWidgetInteractor
import ae.norvarix.erpmobile.presentation.common.BaseFragment
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.util.ToastManager
import ae.norvarix.erpmobile.presentation.widget.EnquiryNotificationView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

@Layout(id = R.layout.fragment_widget_enquiry_notifications)
class EnquiryNotification: BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The request starts before the view is returned, so the result may arrive at any later
        // point; the null-view check in the listener covers an answer that comes after the view is
        // gone.
        loadEnquiryNotifications(arrayListOf())
        return view
    }

    private fun displayData(enquiryNotifications: ArrayList<ae.norvarix.erpmobile.data.api.model.content.EnquiryNotification>) {
        // Clearing first makes each load replace the rows rather than append to them; an empty
        // result leaves the container empty.
        requireView().findViewById<LinearLayout>(R.id.llEnquiryNotificationContent).removeAllViews()
        enquiryNotifications.forEach {
            requireView().findViewById<LinearLayout>(R.id.llEnquiryNotificationContent).addView(EnquiryNotificationView(requireContext()).apply { setEnquiry(it) })
        }
    }

    /**
     * Public, so other code can reload with a status list. Each call starts a separate request,
     * and whichever answer arrives last decides the rows shown.
     */
    fun loadEnquiryNotifications(statuses: ArrayList<String>) {
        val userCredential = AccountStorage.getInstance().userCredential
        val input = GetCharterEnquiriesWidgetInteractor.Input(userCredential.erpLink, userCredential.token, statuses)
        GetCharterEnquiriesWidgetInteractor()
                .load(input, object : Interactor.OnLoadListener<ArrayList<ae.norvarix.erpmobile.data.api.model.content.EnquiryNotification>> {
                    override fun onLoadFinished(result: ArrayList<ae.norvarix.erpmobile.data.api.model.content.EnquiryNotification>) {
                        // A view made again starts its own load, so an answer for a gone view is dropped.
                        if (view != null)
                            displayData(result)
                    }

                    override fun onFail(throwable: Throwable) {
                        // A null context means the fragment is detached, and the error is then
                        // dropped silently.
                        context?.let { ToastManager.show(it, "Error while loading enquiries:\n" + throwable.localizedMessage, Toast.LENGTH_LONG) }
                    }
                })
    }
}
