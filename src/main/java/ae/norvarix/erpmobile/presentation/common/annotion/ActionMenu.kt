package ae.norvarix.erpmobile.presentation.common.annotion

import androidx.annotation.MenuRes

/**
 * The options menu that BaseActivity and BaseFragment inflate for the annotated screen.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ActionMenu(@MenuRes val id: Int)
