/*
 * Fills a screen area with either a loading spinner and message, or an icon, a message and an
 * optional action button. showInfo and showError pass a fixed icon resource to showMessage. That
 * overload resolves the resource to a drawable and hands it to the Drawable overload, which sets
 * every view. Each show call sets the visibility of the icon, button and progress bar alike, so
 * states can follow one another in any order.
 */
package ae.norvarix.erpmobile.presentation.widget

import ae.norvarix.erpmobile.R
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

class ScreenPlaceholderView : LinearLayout {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    /**
     * Padding comes from the activity margin dimensions; toInt drops the fraction, so 16.5 becomes
     * 16 pixels.
     */
    private fun init() {
        val verticalSpacing = resources.getDimension(R.dimen.activity_vertical_margin).toInt()
        val horizontalSpacing = resources.getDimension(R.dimen.activity_horizontal_margin).toInt()
        setPadding(horizontalSpacing, verticalSpacing, horizontalSpacing, verticalSpacing)
        orientation = VERTICAL
        gravity = Gravity.CENTER

        inflate(context, R.layout.widget_screen_placepolder, this)
    }

    /**
     * The button is GONE here, so it takes no space while loading.
     */
    fun showProgress(message: String) {
        findViewById<ImageView>(R.id.ivIcon).visibility = View.GONE
        findViewById<Button>(R.id.btnTryAgain).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvMessage).text = message
    }

    fun showInfo(message: String, buttonText: String? = null, buttonCallback: View.OnClickListener? = null) {
        showMessage(R.drawable.ic_round_info_24, message, buttonText, buttonCallback)
    }

    /**
     * Differs from showInfo only in the icon. Both keep the button hidden unless buttonCallback is
     * given.
     */
    fun showError(message: String, buttonText: String? = null, buttonCallback: View.OnClickListener? = null) {
        showMessage(R.drawable.ic_round_error_outline_24, message, buttonText, buttonCallback)
    }

    fun showMessage(icon: Drawable?, message: String, buttonText: String? = null, buttonCallback: View.OnClickListener? = null) {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        findViewById<ImageView>(R.id.ivIcon).visibility = View.VISIBLE
        findViewById<Button>(R.id.btnTryAgain).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.ivIcon).setImageDrawable(icon)
        findViewById<TextView>(R.id.tvMessage).text = message
        findViewById<Button>(R.id.btnTryAgain).setText(buttonText)
        findViewById<Button>(R.id.btnTryAgain).setOnClickListener(buttonCallback)
        // Without a callback the button is INVISIBLE and keeps its space in the layout, unlike the
        // GONE used by showProgress. A buttonText alone does not show it.
        findViewById<Button>(R.id.btnTryAgain).visibility = if (buttonCallback == null) View.INVISIBLE
        else View.VISIBLE
    }

    /**
     * Resolves the icon through ContextCompat. A null drawable from that lookup is still passed
     * on, which leaves the icon view empty.
     */
    fun showMessage(@DrawableRes iconResId: Int, message: String, buttonText: String? = null, buttonCallback: View.OnClickListener? = null) {
        showMessage(ContextCompat.getDrawable(context, iconResId), message, buttonText, buttonCallback)
    }

}
