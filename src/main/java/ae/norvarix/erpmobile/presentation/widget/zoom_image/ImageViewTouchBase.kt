package ae.norvarix.erpmobile.presentation.widget.zoom_image

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView drawn through a matrix: a base matrix places the image as [displayType] says, and a
 * zoom matrix on top of it holds the user's zoom and drag ([ImageViewTouch] sets it by gestures).
 * The image never leaves a gap at an edge; while it is smaller than the view it stays centred.
 */
open class ImageViewTouchBase @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    enum class DisplayType {
        /**
         * The whole image is shown as large as the view allows, scaled up or down and centred.
         */
        FIT_TO_SCREEN
    }

    companion object {
        const val MIN_SCALE = 1f
        const val MAX_SCALE = 4f
    }

    private val baseMatrix = Matrix()
    private val zoomMatrix = Matrix()
    private val displayMatrix = Matrix()
    private val matrixValues = FloatArray(9)

    /**
     * Setting it drops the current zoom.
     */
    var displayType: DisplayType = DisplayType.FIT_TO_SCREEN
        set(value) {
            field = value
            resetMatrix()
        }

    /**
     * The zoom over the placed image: 1 is none.
     */
    val scale: Float
        get() {
            zoomMatrix.getValues(matrixValues)
            return matrixValues[Matrix.MSCALE_X]
        }

    init {
        scaleType = ScaleType.MATRIX
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        resetMatrix()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        resetMatrix()
    }

    /**
     * Negative direction: more of the image lies to the left; positive: to the right. A pager asks
     * this before it turns the page, so a zoomed image is dragged to its edge first.
     */
    override fun canScrollHorizontally(direction: Int): Boolean {
        val rect = imageRect() ?: return false
        return when {
            direction < 0 -> rect.left < -0.5f
            direction > 0 -> rect.right > width + 0.5f
            else -> false
        }
    }

    /**
     * The new scale is kept within [MIN_SCALE]..[MAX_SCALE]; the focus point stays where it is.
     */
    protected fun zoomTo(newScale: Float, focusX: Float, focusY: Float) {
        val factor = newScale.coerceIn(MIN_SCALE, MAX_SCALE) / scale
        zoomMatrix.postScale(factor, factor, focusX, focusY)
        applyMatrix()
    }

    protected fun panBy(dx: Float, dy: Float) {
        zoomMatrix.postTranslate(dx, dy)
        applyMatrix()
    }

    private fun resetMatrix() {
        baseMatrix.reset()
        zoomMatrix.reset()
        val d = drawable
        if (d != null && width > 0 && height > 0 && d.intrinsicWidth > 0 && d.intrinsicHeight > 0) {
            // FIT_TO_SCREEN
            val fit = minOf(width.toFloat() / d.intrinsicWidth, height.toFloat() / d.intrinsicHeight)
            baseMatrix.setScale(fit, fit)
            baseMatrix.postTranslate((width - d.intrinsicWidth * fit) / 2, (height - d.intrinsicHeight * fit) / 2)
        }
        applyMatrix()
    }

    private fun applyMatrix() {
        displayMatrix.set(baseMatrix)
        displayMatrix.postConcat(zoomMatrix)
        imageRect()?.let { rect ->
            zoomMatrix.postTranslate(edgeShift(rect.left, rect.right, width), edgeShift(rect.top, rect.bottom, height))
            displayMatrix.set(baseMatrix)
            displayMatrix.postConcat(zoomMatrix)
        }
        imageMatrix = displayMatrix
    }

    /**
     * The shift along one axis that centres an image shorter than the view, or closes a gap at
     * either edge of a longer one.
     */
    private fun edgeShift(start: Float, end: Float, size: Int): Float = when {
        end - start <= size -> (size - (end - start)) / 2 - start
        start > 0 -> -start
        end < size -> size - end
        else -> 0f
    }

    private fun imageRect(): RectF? {
        val d = drawable ?: return null
        if (d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return null
        val rect = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        displayMatrix.mapRect(rect)
        return rect
    }
}
