/*
 * Shows one attachment thumbnail with a discard button, a progress overlay and click callbacks.
 * Images arrive as drawables, bitmaps, local files or URLs that need a session cookie; files and
 * URLs are loaded through Glide into the same image view. Clicks on the image and on the discard
 * area go to the single optional Listener, and nothing is reported while no listener is set.
 * Progress display is split into showProgress, setProgress and hideProgress, so a caller shows the
 * holder before pushing values and hides it when done.
 */
package ae.norvarix.erpmobile.presentation.widget

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.domain.AccountStorage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders

import java.io.File

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class AttachmentView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

	private var listener: Listener? = null

	fun setListener(listener: Listener?) {
		this.listener = listener
	}

	init {
		init()
	}

	private fun init() {
		// Inflating with this as the parent makes the layout a child of this FrameLayout, so every
		// findViewById below searches that inflated tree.
		View.inflate(context, R.layout.widget_attachment_view, this)
		elevation = resources.getDimension(R.dimen.dimen_2dp)

		findViewById<ImageView>(R.id.ivImage).setOnClickListener {
			listener?.onItemClicked()
		}

		findViewById<FrameLayout>(R.id.flDiscard).setOnClickListener {
			listener?.onDiscardClicked()
		}
	}

	fun setImageDrawable(drawable: Drawable?) {
		findViewById<ImageView>(R.id.ivImage).setImageDrawable(drawable)
	}

	fun setImageDrawable(@DrawableRes drawableId: Int) {
		findViewById<ImageView>(R.id.ivImage).setImageDrawable(
			ContextCompat.getDrawable(
				context,
				drawableId
			)
		)
	}

	fun setImageFromUrl(url: String) {
		// The image request is sent with the stored account cookie and a fixed User-Agent, so it
		// goes out with the current user's credentials.
		val glideUrl = GlideUrl(
			url, LazyHeaders.Builder()
				.addHeader("Cookie", AccountStorage.getInstance().userCredential.cookie)
				.addHeader("User-Agent", "AWE_MOBILE")
				.build()
		)
		// The placeholder is applied only while the view is still empty.
		if(findViewById<ImageView?>(R.id.ivImage).drawable != null) {
			Glide.with(context)
				.load(glideUrl)
				.diskCacheStrategy(DiskCacheStrategy.RESULT)
				.into(findViewById(R.id.ivImage))
		} else {
			Glide.with(context)
				.load(glideUrl)
				.diskCacheStrategy(DiskCacheStrategy.RESULT)
				.placeholder(R.drawable.img_placeholder)
				.into(findViewById(R.id.ivImage))
		}
	}

	fun setImageFromFile(file: File) {
		// SOURCE caches the original file data rather than the resized result.
		Glide.with(context)
			.load(file)
			.diskCacheStrategy(DiskCacheStrategy.SOURCE)
			.placeholder(R.drawable.img_placeholder)
			.into(findViewById(R.id.ivImage))
	}

	fun setImageBitmap(bitmap: Bitmap) {
		findViewById<ImageView>(R.id.ivImage).setImageBitmap(bitmap)
	}

	fun showProgress() {
		findViewById<FrameLayout>(R.id.flProgressHolder).setVisibility(View.VISIBLE)
	}

	fun setProgress(progress: Int) {
		// This only updates the bar's value; the holder stays hidden unless showProgress has been
		// called.
		Log.d("AtrL:", "progress=$progress")
		findViewById<MaterialProgressBar>(R.id.progressBar).progress = progress
	}

	fun hideProgress() {
		findViewById<FrameLayout>(R.id.flProgressHolder).setVisibility(View.GONE)
	}

	fun showDiscardButton() {
		findViewById<FrameLayout>(R.id.flDiscard).setVisibility(View.VISIBLE)
	}

	fun hideDiscardButton() {
		findViewById<FrameLayout>(R.id.flDiscard).setVisibility(View.GONE)
	}

	interface Listener {
		fun onDiscardClicked()
		fun onItemClicked()
	}
}
