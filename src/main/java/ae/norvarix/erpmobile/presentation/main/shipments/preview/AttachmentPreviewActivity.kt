/*
 * Shows AWB attachment images as a swipeable, zoomable full-screen gallery that opens on the
 * attachment whose id was passed in. onCreate reads the list and the selected id from intent
 * extras and reverses the list. It then hands the list to an inner PagerAdapter, which inflates
 * one page per attachment and loads its image with Glide using the stored session cookie. The
 * toolbar title follows the visible page as "position / count".
 */
package ae.norvarix.erpmobile.presentation.main.shipments.preview

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.data.api.model.content.AttachmentFile
import ae.norvarix.erpmobile.domain.AccountStorage
import ae.norvarix.erpmobile.presentation.common.BaseActivity
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.widget.zoom_image.ImageViewTouch
import ae.norvarix.erpmobile.presentation.widget.zoom_image.ImageViewTouchBase
import ae.norvarix.erpmobile.presentation.widget.zoom_image.ImageViewTouchViewPager

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders

@Layout(id = R.layout.activity_attachment_preview)
class AttachmentPreviewActivity : BaseActivity() {

    companion object {
        /**
         * Both extras are required. The list must be a serialized ArrayList of AttachmentFile,
         * otherwise the cast fails. The id must be present, otherwise !! throws.
         */
        const val EXTRA_AWB_ATTACHMENTS = "awb_attachments"
        const val EXTRA_SELECTED_AWB_ATTACHMENT_ID = "selected_awb_attachment_id"
    }

    /**
     * Stored in reverse of the order received, so page 0 is the last attachment in the extra.
     */
    private lateinit var mAwbAttachments: ArrayList<AttachmentFile>
    private lateinit var mSelectedAwbAttachmentId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.BLACK
        window.navigationBarColor = Color.parseColor("#161616")
        setSupportActionBar(findViewById(R.id.toolbar))

        // Reads the passed extras
        intent.run {
            mAwbAttachments = getSerializableExtra(
                EXTRA_AWB_ATTACHMENTS) as ArrayList<AttachmentFile>
            mSelectedAwbAttachmentId = getStringExtra(EXTRA_SELECTED_AWB_ATTACHMENT_ID)!!
            // Reverse attachments list
            mAwbAttachments = ArrayList(mAwbAttachments.reversed())
        }
        // Title bar config
        findViewById<Toolbar>(R.id.toolbar).run {
            // Set for page 0; with 5 attachments it reads "1 / 5".
            title = "1 / ${mAwbAttachments.size}"
        }
        // Pager adapter config
        val adapter = MyCustomPagerAdapter(this, mAwbAttachments)
        findViewById<ImageViewTouchViewPager>(R.id.viewPager).adapter = adapter
        findViewById<ImageViewTouchViewPager>(R.id.viewPager).setOnPageSelectedListener {
            findViewById<Toolbar>(R.id.toolbar).run {
                // Page indices start at zero, so index 2 of 5 shows "3 / 5".
                title = "${it + 1} / ${adapter.count}"
            }
        }
        // Set the default opened attachment
        for ((index, value) in mAwbAttachments.withIndex()) {
            if (value.id == mSelectedAwbAttachmentId) {
                findViewById<ImageViewTouchViewPager>(R.id.viewPager).currentItem = index
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Makes the toolbar Up arrow act like the back button.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Builds each page only when the pager asks for it and removes it in destroyItem.
     */
    class MyCustomPagerAdapter(
        var context: Context,
        var attachments: ArrayList<AttachmentFile>,
    ) : PagerAdapter() {
        internal var layoutInflater: LayoutInflater

        init {
            layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                    as LayoutInflater
        }

        override fun getCount(): Int {
            return attachments.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The root is not attached here because the view is added to the container explicitly
            // below.
            val attachmentView = layoutInflater.inflate(
                R.layout.item_attachment_file,
                container,
                false)

            attachmentView.findViewById<ImageViewTouch>(R.id.imageView).run {
                displayType = ImageViewTouchBase.DisplayType.FIT_TO_SCREEN
                // The cookie is read from AccountStorage each time a page is created. The cookie
                // and a fixed User-Agent go with the image request, and SOURCE keeps the
                // downloaded original in the disk cache.
                Glide.with(this@MyCustomPagerAdapter.context)
                    .load(GlideUrl(
                        /* url = */ attachments[position].completeUrlToFile,
                        /* headers = */
                        LazyHeaders.Builder()
                            .addHeader("Cookie", AccountStorage.getInstance().userCredential.cookie)
                            .addHeader("User-Agent", "AWE_MOBILE")
                            .build()))
                    .placeholder(R.drawable.img_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(this)
            }
            container.addView(attachmentView)
            return attachmentView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The key is the View returned by instantiateItem, so removing it detaches that page.
            container.removeView(`object` as View)
        }
    }
}
