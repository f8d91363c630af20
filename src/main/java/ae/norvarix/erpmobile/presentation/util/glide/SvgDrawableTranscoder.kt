package ae.norvarix.erpmobile.presentation.util.glide

import android.graphics.drawable.PictureDrawable

import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.caverock.androidsvg.SVG

/**
 * Draws a decoded SVG into a PictureDrawable: at the size set by [setCustomTranscodedImageSize]
 * (e.g. the target view's), the drawing scaled to fit it, else at the document's own size.
 */
class SvgDrawableTranscoder : ResourceTranscoder<SVG, PictureDrawable> {

    private var width = 0
    private var height = 0

    /**
     * Sizes of 0 or less keep the document's own size.
     */
    fun setCustomTranscodedImageSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    override fun transcode(toTranscode: Resource<SVG>): Resource<PictureDrawable> {
        val svg = toTranscode.get()
        // The document's own width and height would otherwise win over any picture size; its
        // viewBox is then scaled into the new size.
        if (width > 0 && height > 0) {
            svg.documentWidth = width.toFloat()
            svg.documentHeight = height.toFloat()
        }
        return SimpleResource(PictureDrawable(svg.renderToPicture()))
    }

    override fun getId(): String = "SvgDrawableTranscoder.ae.norvarix.erpmobile.${width}x$height"
}
