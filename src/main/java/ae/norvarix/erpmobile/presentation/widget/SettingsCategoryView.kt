/*
 * Builds a settings row from an inflated layout holding an icon, a title, an HTML subtitle and a
 * switch, set up either from XML attributes or through setters. Every setter looks up its child by
 * id on each call. Checked state is not stored here: setChecked, isChecked and toggle all read or
 * write the switch. setLayoutType decides whether the switch shows and whether a click on the row
 * toggles it.
 */
package ae.norvarix.erpmobile.presentation.widget

import ae.norvarix.erpmobile.R
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.material.switchmaterial.SwitchMaterial

/**
 * Settings category
 * With checker indicator and title with icon
 */
class SettingsCategoryView : RelativeLayout,
                             Checkable {

    /**
     * Inflates the children only, so the row has no click handler until setLayoutType is called.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    /**
     * init must run before setupAttributes, because every setter there finds its child by id in
     * the inflated layout.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
        setupAttributes(attrs)
    }

    private var mLayoutType: Type? = null

    @SuppressLint("InflateParams")
    private fun init() {
        inflate(context, R.layout.widget_settings_category, this)
    }

    private fun setupAttributes(attrs: AttributeSet) {
        // The TypedArray must be recycled, and the finally block does this even when an unknown
        // layout type throws.
        val a: TypedArray = context
                .theme
                .obtainStyledAttributes(
                        attrs,
                        R.styleable.SettingsCategoryView,
                        0,
                        0
                                       )
        try {
            // Set fields to view
            val icon = a.getDrawable(R.styleable.SettingsCategoryView_iconSrc)
            if (icon != null) {
                this.setIcon(icon)
            } else {
                // With no iconSrc the icon is hidden. If ignoreIconVisibility is true, the
                // layout's own icon visibility is kept instead.
                if (!a.getBoolean(R.styleable.SettingsCategoryView_ignoreIconVisibility, false)) {
                    this.setIconVisibility(View.GONE)
                }
            }
            this.setTitle(a.getString(R.styleable.SettingsCategoryView_title))
            this.setSubtitle(a.getString(R.styleable.SettingsCategoryView_subtitle))
            // -1 is the default that marks the attribute as absent, and in that case the layout's
            // subtitle color is kept.
            val color = a.getColor(R.styleable.SettingsCategoryView_subtitleColor, -1)
            if (color != -1) {
                this.setSubtitleColor(color)
            }
            val noIconColorFilter = a.getBoolean(
                    R.styleable.SettingsCategoryView_ignoreIconTintColor,
                    false
                                                )
            if (noIconColorFilter) {
                findViewById<ImageView>(R.id.ivIcon)!!
                    .setColorFilter(Color.TRANSPARENT)
            }
            // An absent layoutType reads as 0, which gives CLICKABLE; 1 gives CHECKABLE and any
            // other value throws.
            this.setLayoutType(
                    when (a.getInt(R.styleable.SettingsCategoryView_layoutType, 0)) {
                        0 -> Type.CLICKABLE
                        1 -> Type.CHECKABLE
                        else -> throw IllegalStateException("Unknown SettingsCategoryView.Type")
                    }
                              )
        } finally {
            a.recycle()
        }
    }

    /**
     * Set layout type
     */
    fun setLayoutType(type: Type) {
        this.mLayoutType = type
        findViewById<SwitchMaterial>(R.id.switchIndicator)
            .visibility = when (type) {
            Type.CLICKABLE -> GONE
            Type.CHECKABLE -> VISIBLE
        }
        // The listener captures type. A later setOnClickListener call on the row replaces it, and
        // the row then stops toggling.
        setOnClickListener {
            if (type == Type.CHECKABLE) {
                toggle()
            }
        }
    }

    private fun setIconVisibility(visibility: Int) {
        findViewById<ImageView>(R.id.ivIcon).visibility = visibility
    }

    /**
     * Set icon resource id
     */
    fun setIcon(iconRes: Int) {
        // Changes only the image and not its visibility, so an icon hidden during attribute setup
        // stays hidden.
        findViewById<ImageView>(R.id.ivIcon).setImageResource(iconRes)
    }

    /**
     * Set icon drawable
     */
    fun setIcon(icon: Drawable?) {
        if (icon == null) {
            return
        }
        findViewById<ImageView>(R.id.ivIcon).setImageDrawable(icon)
    }

    /**
     * Title:title
     * Set title's text
     */
    fun setTitle(title: String?) {
        // Null or empty hides the title. The text is still assigned, so an empty title also clears
        // the old text.
        if (title.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvTitle).visibility = GONE
        } else {
            findViewById<TextView>(R.id.tvTitle).visibility = VISIBLE
        }
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    /**
     * Subtitle: description
     * Set subtitle's text
     */
    fun setSubtitle(subtitle: String?) {
        // Null hides the subtitle but keeps its old text, because the assignment below is skipped.
        if (subtitle.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvSubtitle).visibility = GONE
        } else {
            findViewById<TextView>(R.id.tvSubtitle).visibility = VISIBLE
        }
        if (subtitle != null) {
            // The text is parsed as HTML, so markup such as bold tags is rendered rather than
            // shown as written.
            findViewById<TextView>(R.id.tvSubtitle).text = Html.fromHtml(subtitle)
        }
    }

    /**
     * Set color to sub title text
     */
    fun setSubtitleColor(color: Int) {
        findViewById<TextView>(R.id.tvSubtitle).setTextColor(color)
    }

    override fun setChecked(checked: Boolean) {
        findViewById<SwitchMaterial>(R.id.switchIndicator).isChecked = checked
    }

    override fun isChecked(): Boolean {
        return findViewById<SwitchMaterial>(R.id.switchIndicator).isChecked
    }

    override fun toggle() {
        findViewById<SwitchMaterial>(R.id.switchIndicator).apply {
            isChecked = !isChecked
        }
    }

    /**
     * The listener fires for any switch change, including setChecked and toggle, but only while
     * the row is enabled. It receives this row, not the switch.
     */
    fun setOnCheckedChangeListener(listener: RadioCheckable.OnCheckedChangeListener) {
        findViewById<SwitchMaterial>(R.id.switchIndicator)
            .setOnCheckedChangeListener { _, isChecked ->
                if (isEnabled) {
                    listener.onCheckedChanged(this, isChecked)
                }
            }
    }

    /**
     * A disabled row draws its title, subtitle and icon at 0.4 alpha, and enabling restores 1.0.
     * super is called last so the row's own enabled state also follows.
     */
    override fun setEnabled(enabled: Boolean) {
        if (enabled) {
            findViewById<TextView>(R.id.tvTitle).alpha = 1.0f
            findViewById<TextView>(R.id.tvSubtitle).alpha = 1.0f
            findViewById<ImageView>(R.id.ivIcon).alpha = 1.0f
        } else {
            findViewById<TextView>(R.id.tvTitle).alpha = 0.4f
            findViewById<TextView>(R.id.tvSubtitle).alpha = 0.4f
            findViewById<ImageView>(R.id.ivIcon).alpha = 0.4f
        }
        findViewById<SwitchMaterial>(R.id.switchIndicator).isEnabled = enabled
        super.setEnabled(enabled)
    }

    /**
     * View type
     * Clickable or checkable
     */
    enum class Type(typeId: Int) {
        CLICKABLE(0),
        CHECKABLE(1)
    }
}
