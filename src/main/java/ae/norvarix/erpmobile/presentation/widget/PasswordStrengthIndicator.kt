/*
 * Scores a password from 0 to 5 and shows the score as filled stars plus a coloured label.
 * displayRatingForPassword gets the score from getRating and sets the star count. It then picks
 * the label text and a tint for the filled-star layer by score range. The three colour fields are
 * public and mutable, so a new value only takes effect on the next display call.
 */
package ae.norvarix.erpmobile.presentation.widget

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.presentation.util.extractDigits
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.annotation.ColorInt

class PasswordStrengthIndicator : FrameLayout {

    /**
     * Label and star colour for a score of 1.
     */
    @ColorInt
    var colorRed = Color.parseColor("#F61727")
    /**
     * Label and star colour for scores 2 and 3.
     */
    @ColorInt
    var colorYellow = Color.parseColor("#FFC107")
    /**
     * Label and star colour for scores 4 and 5.
     */
    @ColorInt
    var colorGreen = Color.parseColor("#4BB34B")

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Makes the bar read-only with five whole-star steps, matching the 0 to 5 range that getRating
     * returns.
     */
    private fun init() {
        inflate(context, R.layout.widget_password_strength_indicator, this)
        findViewById<RatingBar>(R.id.rbStrength).setIsIndicator(true)
        findViewById<RatingBar>(R.id.rbStrength).numStars = 5
        findViewById<RatingBar>(R.id.rbStrength).stepSize = 1f
    }

    fun displayRatingForPassword(password: String) {
        val rating = getRating(password)

        findViewById<RatingBar>(R.id.rbStrength).rating = rating.toFloat()

        val stars = findViewById<RatingBar>(R.id.rbStrength).progressDrawable as LayerDrawable

        // Score 0, which only an empty password gets, blanks the label but keeps the text colour
        // and star tint set by the previous call.
        when (rating) {
            0 -> findViewById<TextView>(R.id.tvStrengthDescription).text = ""
            1 -> {
                findViewById<TextView>(R.id.tvStrengthDescription).text = "Bad password"
                findViewById<TextView>(R.id.tvStrengthDescription).setTextColor(colorRed)
                stars.getDrawable(2).setColorFilter(colorRed, PorterDuff.Mode.SRC_ATOP)
            }
            in 2..3 -> {
                findViewById<TextView>(R.id.tvStrengthDescription).text = "Weak password"
                findViewById<TextView>(R.id.tvStrengthDescription).setTextColor(colorYellow)
                stars.getDrawable(2).setColorFilter(colorYellow, PorterDuff.Mode.SRC_ATOP)
            }
            in 4..5 -> {
                findViewById<TextView>(R.id.tvStrengthDescription).text = "Good password"
                findViewById<TextView>(R.id.tvStrengthDescription).setTextColor(colorGreen)
                stars.getDrawable(2).setColorFilter(colorGreen, PorterDuff.Mode.SRC_ATOP)
            }
        }
    }

    /**
     * Adds one point for each check passed: non-empty, longer than 11, longer than 15, mixed case,
     * and the digit check. For example, a 12-character mixed-case password scores 3 from the first
     * four checks and 4 if the digit check also passes, which shows "Good password".
     */
    private fun getRating(password: String): Int {
        var rating = 0

        if (password.isNotEmpty()) {
            rating++
        }
        if (password.length > 11) {
            rating++
        }
        if (password.length > 15) {
            rating++
        }

        // Text with no cased letters, such as only digits or symbols, equals both its lower and
        // upper forms and gets no point here.
        if (password.toLowerCase() != password && password.toUpperCase() != password) {
            rating++
        }

        val digitsCount = password.extractDigits().length
        // Scores only when extractDigits yields something non-empty and shorter than the whole
        // password.
        if (digitsCount > 0 && digitsCount != password.length) {
            rating++
        }

        return rating
    }

}
