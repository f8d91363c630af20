package ae.norvarix.erpmobile.presentation.widget

import android.view.View
import android.widget.Checkable

/**
 * Checkable with custom check change listeners and a way to set the checked
 * state while ignoring the change.
 */
interface RadioCheckable : Checkable {

    /**
     * Receives the view whose checked state changed.
     */
    interface OnCheckedChangeListener {
        fun onCheckedChanged(radioView: View, isChecked: Boolean)
    }

    /**
     * With isIgnoreCheckedChange true, the state is set without the change being reported.
     */
    fun setChecked(isChecked: Boolean, isIgnoreCheckedChange: Boolean)

    fun addOnCheckChangeListener(onCheckedChangeListener: OnCheckedChangeListener)

    fun removeOnCheckChangeListener(onCheckedChangeListener: OnCheckedChangeListener)

}
