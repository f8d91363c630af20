/*
 * A table row that shows the load state of one resource, using an optional title, a progress
 * spinner and a result icon. setStatus maps each Status to the visibility of the spinner and the
 * icon, and gives the two finished states their own icon. The title comes from epivTitle or from
 * setTitle, which hides the title when the text is null or empty.
 */
package ae.norvarix.erpmobile.presentation.widget

import ae.norvarix.erpmobile.R

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TableRow
import android.widget.TextView

import androidx.annotation.DrawableRes

/**
 * Строка для отображения информации о загрузке определённого ресурса
 */
class ElementProgressIndicatorView : TableRow {

    /**
     * While scheduled, neither the spinner nor the icon is shown.
     */
    enum class Status {
        LOADING_SCHEDULED,
        LOADING_IN_PROGRESS,
        LOADING_FINISHED_SUCCESSFULLY,
        LOADING_FINISHED_WITH_ERROR,
    }

    constructor(context: Context) : super(context) {
        init()
    }

    /**
     * Only this constructor reads epivTitle. The context-only constructor leaves the title as the
     * layout defines it.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
        setupAttributes(attrs)
    }

    private fun init() {
        inflate(context, R.layout.widget_element_progress_indicator, this)
        gravity = Gravity.CENTER_VERTICAL
        // getDimension returns pixels as a float, which is truncated here.
        minimumHeight = resources.getDimension(R.dimen.widget_cache_element_refresh_indicator_height).toInt()
    }

    private fun setupAttributes(attrs: AttributeSet?) {
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.ElementProgressIndicatorView, 0, 0)
        try {
            setTitle(a.getString(R.styleable.ElementProgressIndicatorView_epivTitle))
        } finally {
            a.recycle()
        }
    }

    fun setIcon(@DrawableRes drawableRes: Int) {
        findViewById<ImageView>(R.id.ivIcon).setImageResource(drawableRes)
    }

    /**
     * A null drawable is ignored, so the previous icon stays.
     */
    fun setIcon(drawable: Drawable?) {
        if (drawable != null) {
            findViewById<ImageView>(R.id.ivIcon).setImageDrawable(drawable)
        }
    }

    fun setTitle(title: String?) {
        // GONE frees the title's space, so an untitled row shows only the indicator.
        if (title.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvTitle).visibility = GONE
        } else {
            findViewById<TextView>(R.id.tvTitle).visibility = VISIBLE
        }
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    fun setStatus(status: Status) {
        val progressVisibility: Int
        val iconVisibility: Int
        val iconResId: Int
        // The when covers every Status, so each of the three values is assigned exactly once; a
        // new Status needs its own branch.
        when (status) {
            Status.LOADING_FINISHED_SUCCESSFULLY -> {
                progressVisibility = GONE
                iconVisibility = VISIBLE
                iconResId = R.drawable.ic_round_done_24
            }
            Status.LOADING_FINISHED_WITH_ERROR -> {
                progressVisibility = GONE
                iconVisibility = VISIBLE
                iconResId = R.drawable.ic_round_sync_problem_24
            }
            Status.LOADING_IN_PROGRESS -> {
                progressVisibility = VISIBLE
                iconVisibility = GONE
                // -1 means the drawable is left as it is, so a hidden icon keeps its last image.
                iconResId = -1
            }
            Status.LOADING_SCHEDULED -> {
                progressVisibility = GONE
                iconVisibility = GONE
                iconResId = -1
            }
        }
        findViewById<ProgressBar>(R.id.pbLoadingIndicator).visibility = progressVisibility
        findViewById<ImageView>(R.id.ivIcon).visibility = iconVisibility
        // Reached only for the finished states; for example, LOADING_FINISHED_WITH_ERROR hides the
        // spinner and shows the sync-problem icon.
        if (iconResId != -1) {
            setIcon(iconResId)
        }
    }
}
