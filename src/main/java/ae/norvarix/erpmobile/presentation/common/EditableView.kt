/*
 * Lets a screen switch its input fields between editable and read-only.
 */
package ae.norvarix.erpmobile.presentation.common

interface EditableView {

    fun setInputsEnabled(isInputsEditable: Boolean)

}
