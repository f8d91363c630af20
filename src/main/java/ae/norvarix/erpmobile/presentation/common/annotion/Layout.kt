package ae.norvarix.erpmobile.presentation.common.annotion

import androidx.annotation.LayoutRes

/**
 * The layout that BaseActivity and BaseFragment inflate for the annotated screen.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Layout(@LayoutRes val id: Int)
