/*
 * A table row that inflates a layout and fills its four text cells from an EnquiryNotification:
 * the id, the status, the route from pathIcao, and the last edit date.
 */
package ae.norvarix.erpmobile.presentation.widget

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.data.api.model.content.EnquiryNotification

import android.content.Context
import android.util.AttributeSet
import android.widget.TableRow
import android.widget.TextView

/**
 * Строка в таблице заявлений
 */
class EnquiryNotificationView : TableRow {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    private fun init() {
        inflate(context, R.layout.widget_enquiry_notification, this)
    }

    fun setEnquiry(enquiryNotification: EnquiryNotification) {
        findViewById<TextView>(R.id.tvId).text = enquiryNotification.id
        findViewById<TextView>(R.id.tvStatus).text = enquiryNotification.status
        findViewById<TextView>(R.id.tvRoute).text = enquiryNotification.pathIcao
        // An edit date equal to the all-zero timestamp string is shown as "-". Any other value,
        // including an empty one, is shown unchanged.
        findViewById<TextView>(R.id.tvLastEditDate).text = if (enquiryNotification.editDate == "0000-00-00 00:00:00")
            "-"
        else
            enquiryNotification.editDate
    }
}
