package ae.norvarix.erpmobile.presentation.widget.zoom_image

import android.content.Context
import android.util.AttributeSet

import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager for [ImageViewTouch] pages. The pager turns a page only once a zoomed image has been
 * dragged to its edge, as the image answers canScrollHorizontally.
 */
class ImageViewTouchViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    fun setOnPageSelectedListener(listener: (position: Int) -> Unit) {
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                listener(position)
            }
        })
    }
}
