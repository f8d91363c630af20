/*
 * Subclasses the Material toggle group so that every child gets the same width: the group's width
 * divided by the number of children. Construction, finished inflation, adding or removing a view,
 * size changes and measuring all post this calculation to run later on the UI thread.
 */
package ae.norvarix.erpmobile.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.core.view.children

/**
 * Задаёт кнопкам одинаковый размер.
 */
class MaterialButtonToggleGroup : com.google.android.material.button.MaterialButtonToggleGroup {

    constructor(context: Context) : super(context) {
        fixChildrenWidth()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        fixChildrenWidth()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        fixChildrenWidth()
    }

    private fun fixChildrenWidth() {
        // Posting defers the work until the group has a measured width; before layout the width is
        // 0.
        post {
            children.forEach {
                val params = it.layoutParams
                // Setting the same width again would request another layout, and so another post.
                if (params.width == width / childCount) return@forEach
                // Integer division truncates: 301 px over 3 children gives 100 px each and leaves
                // 1 px over. With no children, forEach has nothing to run, so no division by zero
                // occurs.
                params.width = width / childCount
                it.layoutParams = params
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        fixChildrenWidth()
    }

    override fun addView(child: View) {
        super.addView(child)
        fixChildrenWidth()
    }

    override fun removeView(view: View) {
        super.removeView(view)
        fixChildrenWidth()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fixChildrenWidth()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Runs after every measure pass; the equality check in the loop ends the repeat once the
        // widths match.
        fixChildrenWidth()
    }
}
