/*
 * Builds one collapsible license row. Tapping the header toggles the detail section, and the
 * expandable layout's open and close callbacks rotate the arrow to match. The section starts
 * collapsed, and setLicenseBody re-initializes it after new text is set.
 */
package ae.norvarix.erpmobile.presentation.widget

import ae.norvarix.erpmobile.R
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TableRow
import android.widget.TextView
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter
import com.github.aakira.expandablelayout.ExpandableLinearLayout
import com.github.aakira.expandablelayout.Utils

/**
 * Source page item view
 * Widget of one license of source at source's info page
 */
class SourceLicenseView : TableRow {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    @SuppressLint("InflateParams")
    private fun init() {
        inflate(context, R.layout.widget_source_license, this)
        // Expandable
        findViewById<ExpandableLinearLayout>(R.id.ellDetails).move(0)
        findViewById<ExpandableLinearLayout>(R.id.ellDetails).setListener(object :
                                                              ExpandableLayoutListenerAdapter() {
            override fun onPreOpen() {
                super.onPreOpen()
                // Opening turns the arrow from 0 to 180 degrees and closing turns it back. Each
                // callback starts a new animator.
                createRotateAnimator(findViewById<ImageView>(R.id.vArrow), 0f, 180f).start()
            }

            override fun onPreClose() {
                super.onPreClose()
                createRotateAnimator(findViewById<ImageView>(R.id.vArrow), 180f, 0f).start()
            }
                                                                         })
        findViewById<TableRow>(R.id.trHeader).setOnClickListener {
            findViewById<ExpandableLinearLayout>(R.id.ellDetails).toggle()
            findViewById<ExpandableLinearLayout>(R.id.ellDetails).initLayout()
        }
    }

    private fun createRotateAnimator(target: View, from: Float, to: Float): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(target, "rotation", from, to)
        // Each turn lasts 300 ms and is paced by an interpolator from the library's Utils.
        animator.duration = 300
        animator.interpolator = Utils.createInterpolator(8)
        return animator
    }

    /**
     * Set source's license title
     */
    fun setTitle(title: String?) {
        // Null clears the title.
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    /**
     * Set source's license body
     */
    fun setLicenseBody(text: String?) {
        findViewById<TextView>(R.id.tvLicenseBody).text = text
        // Re-initializing is posted 200 ms later on this view's queue, so it runs after the new
        // text is set rather than within this call.
        postDelayed({
            this.findViewById<ExpandableLinearLayout>(R.id.ellDetails).initLayout()
        }, 200)
    }
}
