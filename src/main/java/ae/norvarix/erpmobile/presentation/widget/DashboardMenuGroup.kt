package ae.norvarix.erpmobile.presentation.widget

import ae.norvarix.erpmobile.R

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.cardview.widget.CardView

/**
 * Группа вертикального меню.
 * Содержит заголовок (c иконкой) и вложенный layout со списком кнопок.
 */
class DashboardMenuGroup : CardView {

    companion object {
        private const val LOG_TAG = "AtrL:DashboardMenuGroup"
    }

    private var ivIcon: ImageView? = null
    private var tvTitle: TextView? = null
    private var flContent: FrameLayout? = null

    /**
     * Массив кнопок меню (все поиски производится рекурсивно, включая вложенные ViewGroup).
     * Кнопки id которых начинается с меньшего числа выше кнопок id которых начинаются с большего числа.
     */
    var arrayMenuItems = SparseArray<Button>()

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
        setupAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
        setupAttributes(attrs)
    }

    /**
     * Возвращает количество видимых кнопок в меню
     */
    val visibleMenuItemsCount: Int
        get() {
            // Null or empty content gives 0 before any button is inspected.
            return if (flContent?.childCount ?: 0 > 0) {
                (0 until arrayMenuItems.size()).count { index ->
                    val key = arrayMenuItems.keyAt(index)
                    // The key comes from keyAt, so get never returns null here.
                    arrayMenuItems[key].visibility == VISIBLE
                }
            } else {
                0
            }
        }

    /**
     * Сохраняет все кнопки, находящиеся в иерархии ViewGroup, в [arrayMenuItems] (рекурсивно).
     */
    private fun findAllButtons(viewGroup: ViewGroup) {
        // ViewGroups are descended into but not stored; only leaf Buttons are kept.
        for (index in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(index)
            if (child is ViewGroup) {
                findAllButtons(child)
            } else if (child is Button) {
                // Buttons are keyed by id. Buttons that share an id, including those with
                // View.NO_ID, overwrite each other, and only the last one found stays.
                arrayMenuItems.put(child.id, child)
            }
        }
    }

    private fun init() {
        // A zero radius gives the card square corners.
        radius = 0f
        inflate(context, R.layout.widget_dashboard_menu_group, this)
        ivIcon = findViewById(R.id.ivIcon)
        tvTitle = findViewById(R.id.tvTitle)
        flContent = findViewById(R.id.flContent)
    }

    private fun setupAttributes(attrs: AttributeSet?) {
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.DashboardMenuGroup, 0, 0)
        try {
            setIconDrawable(a.getDrawable(R.styleable.DashboardMenuGroup_dmgIcon))
            setTitleText(a.getString(R.styleable.DashboardMenuGroup_dmgTitle))
            // The default 0 is passed straight to inflate, so the layout attribute must be set in
            // XML.
            setContentLayout(a.getResourceId(R.styleable.DashboardMenuGroup_dmgContentLayout, 0))
        } finally {
            a.recycle()
        }
    }

    /**
     * Устанавливает иконку заголовка меню
     */
    fun setIconDrawable(drawable: Drawable?) {
        ivIcon!!.setImageDrawable(drawable)
    }

    /**
     * Устанавливает текст заголовка меню
     */
    fun setTitleText(text: String?) {
        tvTitle!!.text = text
    }

    /**
     * Устанавливает цвет заголовка меню
     */
    fun setTitleTextColor(@ColorInt color: Int) {
        tvTitle!!.setTextColor(color)
    }

    /**
     * Берёт layout из ресурсов, находит все кнопки
     * в layout и устанавливает layout в контент группы меню.
     */
    fun setContentLayout(@LayoutRes layoutId: Int) {
        flContent!!.removeAllViews()
        arrayMenuItems.clear()
        // No parent is given, so layout_ attributes on the inflated root are ignored and addView
        // applies FrameLayout defaults.
        val layout = inflate(context, layoutId, null)
        flContent!!.addView(layout)
        findAllButtons(flContent!!)
    }
}
