package ae.norvarix.erpmobile.presentation.util.glide

import android.graphics.drawable.PictureDrawable
import android.view.View

import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target

/**
 * A PictureDrawable can't be drawn on a hardware-accelerated canvas, so the target ImageView gets
 * a software layer once an SVG is ready, and loses it again when loading fails.
 */
class SvgSoftwareLayerSetter<T> : RequestListener<T, PictureDrawable> {

    override fun onException(e: Exception?, model: T, target: Target<PictureDrawable>, isFirstResource: Boolean): Boolean {
        (target as ImageViewTarget<*>).view.setLayerType(View.LAYER_TYPE_NONE, null)
        return false
    }

    override fun onResourceReady(resource: PictureDrawable, model: T, target: Target<PictureDrawable>, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
        (target as ImageViewTarget<*>).view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        return false
    }
}
