/*
 * A radio-style bottom navigation item built on ConstraintLayout, showing an icon, a title and a
 * badge inflated from a layout. A click calls setChecked(true). setChecked stores the new state,
 * notifies the registered listeners unless told not to, and then runs setCheckedState or
 * setNormalState. Those two methods set the colours and, over 150 ms, animate the title's text
 * size and the icon's bottom margin. Only the constructors that take attributes load the colours,
 * ripple background, icon, title and isRadioButton.
 */
package ae.norvarix.erpmobile.presentation.widget

import ae.norvarix.erpmobile.R

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

/**
 * Пункт нижней навигации, который может быть активирован (Radio Button)
 */
class BottomNavigationBarItem : ConstraintLayout, RadioCheckable {

    /**
     * Title sizes in sp. The two state methods animate between 11 sp and 12 sp.
     */
    private val mNormalTextSize = 11.0f
    private val mSelectedTextSize = 12.0f
    /**
     * All four colours start at 0 and are filled only by setupAttributes.
     */
    private var mSelectedTextColor: Int = 0
    private var mNormalTextColor: Int = 0
    /**
     * The icon's bottom margins in dp: 0 dp when normal and 2 dp when checked.
     */
    private var mNormalIconMargin: Float = 0f
    private val mSelectedIconMargin = 2.0f
    private var mSelectedIconColor: Int = 0
    private var mNormalIconColor: Int = 0

    /**
     * Read from bnbItemUsesRadio, and true when that attribute is absent.
     */
    var isRadioButton: Boolean = true
    /**
     * Starts false, so an early setChecked(false) returns at once and leaves the layout's default
     * look in place.
     */
    private var mChecked = false
    /**
     * Kept in registration order. ArrayList allows duplicates, so a listener added twice is called
     * twice per change.
     */
    private val mOnCheckedChangeListeners: MutableList<RadioCheckable.OnCheckedChangeListener> = ArrayList()

    constructor(context: Context) : super(context) {
        init()
    }

    /**
     * init must run before setupAttributes, because setupAttributes looks up ivIcon and tvTitle in
     * the inflated layout.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
        setupAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
        setupAttributes(attrs)
    }

    private fun init() {
        inflate(context, R.layout.widget_bottom_navigation_bar_item, this)

        // A click only ever checks. Clicking an item that is already checked hits the early return
        // in setChecked, so unchecking must come from toggle or setChecked(false).
        setOnClickListener {
            setChecked(true)
        }
    }

    private fun setupAttributes(attrs: AttributeSet?) {
        mSelectedTextColor = ContextCompat.getColor(context, R.color.colorAccentText)
        mNormalTextColor = ContextCompat.getColor(context, R.color.colorSubText)
        mSelectedIconColor = ContextCompat.getColor(context, R.color.colorAccent)
        mNormalIconColor = ContextCompat.getColor(context, R.color.colorGrayIcon)

        // Uses the theme's borderless selectable background when the theme resolves it; otherwise
        // the background is left unchanged.
        val outValue = TypedValue()
        if (context.theme.resolveAttribute(
                android.R.attr.selectableItemBackgroundBorderless,
                outValue,
                true
            )
        ) {
            background = ContextCompat.getDrawable(context, outValue.resourceId)
        }

        // No default style is applied. The typed array must be recycled, hence the finally block.
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.BottomNavigationBarItem, 0, 0)
        try {
            setIconDrawable(a.getDrawable(R.styleable.BottomNavigationBarItem_bnbItemIcon))
            setTitleText(a.getString(R.styleable.BottomNavigationBarItem_bnbItemTitle))
            isRadioButton = a.getBoolean(R.styleable.BottomNavigationBarItem_bnbItemUsesRadio, true)
        } finally {
            a.recycle()
        }
    }

    /**
     * Sets the size in sp on every frame for 150 ms. With the default interpolator, a change from
     * 11 to 12 is at 11.5 sp halfway through.
     */
    private fun animateTextSizeChange(view: TextView, startSize: Float, endSize: Float) {
        val animator = ValueAnimator.ofFloat(startSize, endSize)
        animator.duration = 150
        animator.addUpdateListener { valueAnimator ->
            val textSize = valueAnimator.animatedValue as Float
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        }
        animator.start()
    }

    /**
     * Animates the icon's bottom margin, not its size. Each frame converts the dp value to whole
     * pixels, e.g. 2 dp at density 1.5 gives 3 px, and 1 dp at 1.5 truncates to 1 px.
     */
    private fun animateImageSizeChange(view: ImageView, startSize: Float, endSize: Float) {
        val animator = ValueAnimator.ofFloat(startSize, endSize)
        animator.duration = 150
        animator.addUpdateListener { valueAnimator ->
            val bottomMarginDp = valueAnimator.animatedValue as Float
            val pixelSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                bottomMarginDp,
                context.resources.displayMetrics
            ).toInt()
            // The cast needs ivIcon's params to be ConstraintLayout.LayoutParams; any other type
            // throws ClassCastException.
            val params = view.layoutParams as LayoutParams
            params.bottomMargin = pixelSize
            // Reassigning layoutParams is what requests a new layout; changing the margin on the
            // object alone does not.
            view.layoutParams = params
        }
        animator.start()
    }

    /**
     * Установить изображение для этого пункта
     */
    fun setIconDrawable(drawable: Drawable?) {
        val imageView = findViewById<ImageView>(R.id.ivIcon)
        imageView.setImageDrawable(drawable)
    }

    /**
     * Установить изображение для этого пункта
     */
    fun setIconDrawable(@DrawableRes drawable: Int) {
        val imageView = findViewById<ImageView>(R.id.ivIcon)
        imageView.setImageDrawable(ContextCompat.getDrawable(context, drawable))
    }

    /**
     * Установить цвет значка этого пункта
     */
    fun setIconColorFilter(@ColorInt color: Int) {
        // SRC_ATOP tints only the drawable's opaque pixels, so the icon keeps its shape.
        findViewById<ImageView>(R.id.ivIcon)
            .setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * Установить текст для этого пункта
     */
    fun setTitleText(text: String?) {
        findViewById<TextView>(R.id.tvTitle).text = text
    }

    /**
     * Установить цвет текста этого пункта
     */
    fun setTitleTextColor(@ColorInt color: Int) {
        findViewById<TextView>(R.id.tvTitle).setTextColor(color)
    }

    /**
     * Установить текст значка уведомления
     */
    fun setBadgeText(text: String?) {
        findViewById<TextView>(R.id.tvBadge).text = text
    }

    /**
     * Установить видимость значка уведомления
     */
    fun setBadgeVisible(isVisible: Boolean) {
        // GONE also removes the badge's space from the layout.
        findViewById<TextView>(R.id.tvBadge).visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Установить пункт в развёрнутое состояние
     */
    fun setCheckedState() {
        setTitleTextColor(mSelectedTextColor)
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        // Always starts from the normal values, whatever size or margin the views have at that
        // moment.
        animateTextSizeChange(tvTitle, mNormalTextSize, mSelectedTextSize)
        setIconColorFilter(mSelectedIconColor)
        val icon = findViewById<ImageView>(R.id.ivIcon)
        animateImageSizeChange(icon, mNormalIconMargin, mSelectedIconMargin)
    }

    /**
     * Установить пункт в нормальное неразвёрнутое состояние
     */
    fun setNormalState() {
        setTitleTextColor(mNormalTextColor)
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        animateTextSizeChange(tvTitle, mSelectedTextSize, mNormalTextSize)
        setIconColorFilter(mNormalIconColor)
        val icon = findViewById<ImageView>(R.id.ivIcon)
        animateImageSizeChange(icon, mSelectedIconMargin, mNormalIconMargin)
    }

    override fun isChecked(): Boolean {
        return mChecked
    }

    override fun toggle() {
        setChecked(!mChecked)
    }

    override fun setChecked(isChecked: Boolean) {
        // This form always notifies listeners.
        setChecked(isChecked, false)
    }

    override fun setChecked(isChecked: Boolean, isIgnoreCheckedChange: Boolean) {
        // Setting the same state again does nothing: no listener call and no animation.
        if (mChecked == isChecked) {
            return
        }

        // Stored before listeners run, so isChecked() inside a listener already returns the new
        // value.
        mChecked = isChecked
        // isIgnoreCheckedChange suppresses only the listener calls; the visual change below still
        // happens.
        if (mOnCheckedChangeListeners.isNotEmpty() && !isIgnoreCheckedChange) {
            for (listener in mOnCheckedChangeListeners) {
                listener.onCheckedChanged(this@BottomNavigationBarItem, mChecked)
            }
        }

        // The visual update runs after the listeners have been notified.
        if (mChecked)
            setCheckedState()
        else
            setNormalState()
    }

    override fun addOnCheckChangeListener(onCheckedChangeListener: RadioCheckable.OnCheckedChangeListener) {
        mOnCheckedChangeListeners.add(onCheckedChangeListener)
    }

    override fun removeOnCheckChangeListener(onCheckedChangeListener: RadioCheckable.OnCheckedChangeListener) {
        mOnCheckedChangeListeners.remove(onCheckedChangeListener)
    }
}
