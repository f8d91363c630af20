package ae.norvarix.erpmobile.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * A WebView to be placed from XML layouts.
 */
class NestedWebView : WebView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
