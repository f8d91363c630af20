/*
 * Shows one order as a horizontal row with its id, status, delivery date and a complexity rating.
 * setOrder turns the order's complexity text into a star count and picks a tint from that count.
 * It then reformats the delivery date and fills the views inflated by init. The two date formats
 * live in the companion object, so every instance shares them.
 */
package ae.norvarix.erpmobile.presentation.widget

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.data.api.model.content.Order
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class OrderView : LinearLayout {

    companion object {

        /**
         * Input pattern for the order's delivery date; a string that does not match it makes
         * setOrder throw ParseException.
         */
        private val DEFAULT_SDF = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        /**
         * The pattern begins with a space, so the shown date text always starts with a blank
         * before the hour.
         */
        private val USER_FRIENDLY_SDF = SimpleDateFormat(" HH:mm, dd MMM yy", Locale.US)

    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    /**
     * Sets horizontal orientation and vertical centering, then inflates widget_odrer_info as
     * children of this view so the findViewById calls in setOrder can find them.
     */
    private fun init() {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        inflate(context, R.layout.widget_odrer_info, this)
    }

    @Throws(ParseException::class)
    fun setOrder(order: Order) {
        // Upper-casing with Locale.US makes the match case-insensitive, so "hard" gives 4 stars;
        // unknown or blank text falls back to 1.
        val complexityValue: Float = when (order.complexity.toUpperCase(Locale.US)) {
            "EASY" -> 2f
            "MEDIUM" -> 3f
            "HARD" -> 4f
            "VERY HARD", "SUPER HARD" -> 5f
            else -> 1f
        }
        // Both 1 and 2 stars get colorGrayIcon. Exact float matching works here because
        // complexityValue only ever holds the whole numbers set above.
        val color: Int = when (complexityValue) {
            2f -> ContextCompat.getColor(context, R.color.colorGrayIcon)
            3f -> ContextCompat.getColor(context, R.color.colorAccentGreen)
            4f -> ContextCompat.getColor(context, R.color.colorAccentYellow)
            5f -> ContextCompat.getColor(context, R.color.colorAccentRed)
            else -> ContextCompat.getColor(context, R.color.colorGrayIcon)
        }
        // The tint is applied in a posted runnable, so it runs later on the view's message queue,
        // not during this call.
        findViewById<RatingBar>(R.id.rbOrderComplexity).post {
            // Layer 2 of the rating bar drawable holds the filled stars
            val stars = findViewById<RatingBar>(R.id.rbOrderComplexity).progressDrawable as LayerDrawable
            stars.getDrawable(2).setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }

        // The date is converted before any view is changed, so a parse failure leaves every view
        // as it was.
        val dateStr = DEFAULT_SDF.parse(order.deliveryDate)
            .let { USER_FRIENDLY_SDF.format(it) }

        findViewById<TextView>(R.id.tvOrderId).text = order.id
        findViewById<TextView>(R.id.tvOrderStatus).text = order.status
        findViewById<RatingBar>(R.id.rbOrderComplexity).rating = complexityValue
        findViewById<TextView>(R.id.tvOrderDate).text = dateStr
    }

}
