/*
 * Lets the user change their password on a screen with three fields. It checks the input on the
 * device, then passes the current and new password to the presenter. The presenter reports back
 * through the View callbacks. These callbacks lock or unlock the inputs, show progress, set field
 * errors, or show a toast or a dialog. A presenter is created in onCreate and may be replaced in
 * onViewStateRestored by one that PresenterManager saved earlier. The view is attached to the
 * presenter only between onStart and onStop.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.more.security.password

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.presentation.common.BaseActivity
import ae.norvarix.erpmobile.presentation.common.BaseFragmentWithOptionsMenu
import ae.norvarix.erpmobile.presentation.common.PresenterManager
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.util.afterTextChanged
import ae.norvarix.erpmobile.presentation.util.extractDigits
import ae.norvarix.erpmobile.presentation.util.ToastManager
import ae.norvarix.erpmobile.presentation.widget.PasswordStrengthIndicator

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * The fragment that represents one of "Security" section content screens, used to change the password.
 *
 * After successful password update fields are just cleaning up.
 */
@Layout(id = R.layout.fragment_settings_security_change_password)
class PasswordSettingsFragment : BaseFragmentWithOptionsMenu(), PasswordSettingsContract.View {

    /**
     * Navigator object with no members of its own; the navigator property returns it.
     */
    private val mNavigator: PasswordSettingsContract.Navigator = object : PasswordSettingsContract.Navigator {}
    /**
     * Set in onCreate, then possibly replaced in onViewStateRestored, before onStart attaches the
     * view to it.
     */
    override lateinit var presenter: PasswordSettingsContract.Presenter

    private fun initUI() {
        (activity as BaseActivity).setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
        (activity as BaseActivity).supportActionBar?.setHomeButtonEnabled(true)

        // Each field's watcher recalculates whether the button is enabled and clears any error
        // shown, so an old message disappears as soon as the user edits.
        requireView().findViewById<TextInputEditText>(R.id.etCurrentPassword).afterTextChanged {
            updateConfirmButtonAvailability()
            disableTextInputsErrors()
        }

        requireView().findViewById<TextInputEditText>(R.id.etNewPassword).afterTextChanged {
            updateConfirmButtonAvailability()
            disableTextInputsErrors()

            // The strength rating is recalculated from the new-password text on every change.
            requireView().findViewById<PasswordStrengthIndicator>(R.id.passwordStrengthIndicator).displayRatingForPassword(it)
        }

        requireView().findViewById<TextInputEditText>(R.id.etConfirmNewPassword).afterTextChanged{
            updateConfirmButtonAvailability()
            disableTextInputsErrors()
        }

        // Only input that passes validateInputs reaches the presenter. The confirmation text is
        // not sent, because validation has already required it to equal the new password.
        requireView().findViewById<MaterialButton>(R.id.btnChangePassword).setOnClickListener {
            hideSoftKeyboard()
            if (validateInputs()) {
                presenter.onChangePasswordClicked(
                    requireView().findViewById<TextInputEditText>(R.id.etCurrentPassword).text.toString(),
                    requireView().findViewById<TextInputEditText>(R.id.etNewPassword).text.toString())
            }
        }

        // callOnClick runs the click listener directly, without checking whether the button is
        // enabled, so validateInputs still stands between Done and the presenter.
        requireView().findViewById<TextInputEditText>(R.id.etConfirmNewPassword).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                requireView().findViewById<MaterialButton>(R.id.btnChangePassword).callOnClick()
                // Returning true consumes the Done action.
                true
            } else {
                false
            }
        }
    }

    private fun updateConfirmButtonAvailability() {
        val current = requireView().findViewById<TextInputEditText>(R.id.etCurrentPassword).text.toString()
        val new = requireView().findViewById<TextInputEditText>(R.id.etNewPassword).text.toString()
        val confirm = requireView().findViewById<TextInputEditText>(R.id.etConfirmNewPassword).text.toString()
        // Only lengths are compared here. For example, new "abc123" with confirm "abc12" leaves
        // the button disabled, and confirm "abc124" enables it; the mismatch is reported later by
        // validateInputs.
        requireView().findViewById<MaterialButton>(R.id.btnChangePassword).isEnabled = current.isNotEmpty() && new.isNotEmpty() && new.length == confirm.length
    }

    private fun validateInputs(): Boolean {
        var errorOccurred = false
        val newPassword = requireView().findViewById<TextInputEditText>(R.id.etNewPassword).text.toString()
        val confirmPassword = requireView().findViewById<TextInputEditText>(R.id.etConfirmNewPassword).text.toString()
        // The rules are checked in order and only the first failure is shown. "abc" fails length,
        // "abcdef" fails the digit rule, and "abc123" against "abc124" fails the match on the
        // confirm field.
        if (newPassword.length < 6) {
            requireView().findViewById<TextInputLayout>(R.id.tilNewPassword).error = "Your password must be at least 6 characters"
            errorOccurred = true
        } else if (newPassword.extractDigits().isEmpty()) {
            requireView().findViewById<TextInputLayout>(R.id.tilNewPassword).error = "Your password must must contain digits"
            errorOccurred = true
        } else if (newPassword != confirmPassword) {
            requireView().findViewById<TextInputLayout>(R.id.tilConfirmNewPassword).error = "Passwords do not match"
            errorOccurred = true
        }
        return !errorOccurred
    }

    private fun disableTextInputsErrors() {
        // Setting error text turns the error state on, so this check finds fields still showing a
        // message.
        if (requireView().findViewById<TextInputLayout>(R.id.tilCurrentPassword).isErrorEnabled) {
            requireView().findViewById<TextInputLayout>(R.id.tilCurrentPassword).isErrorEnabled = false
        }
        if (requireView().findViewById<TextInputLayout>(R.id.tilNewPassword).isErrorEnabled) {
            requireView().findViewById<TextInputLayout>(R.id.tilNewPassword).isErrorEnabled = false
            // Once the new-password error is cleared, the requirements helper text is shown again
            // in its place.
            requireView().findViewById<TextInputLayout>(R.id.tilNewPassword).isHelperTextEnabled = true
            requireView().findViewById<TextInputLayout>(R.id.tilNewPassword).helperText = "Minimum password requirements:\n" +
                    "- at least 6 characters\n" +
                    "- must contain letters &amp; digits"
        }
        if (requireView().findViewById<TextInputLayout>(R.id.tilConfirmNewPassword).isErrorEnabled) {
            requireView().findViewById<TextInputLayout>(R.id.tilConfirmNewPassword).isErrorEnabled = false
        }
    }

    private fun clearInputs() {
        // Errors are cleared first. The setText("") calls then fire the text watchers, which
        // disable the button because the fields are empty.
        this.disableTextInputsErrors()
        requireView().findViewById<TextInputEditText>(R.id.etCurrentPassword).setText("")
        requireView().findViewById<TextInputEditText>(R.id.etNewPassword).setText("")
        requireView().findViewById<TextInputEditText>(R.id.etConfirmNewPassword).setText("")
    }

    override fun setInputsEnabled(isInputsEditable: Boolean) {
        requireView().findViewById<TextInputEditText>(R.id.etCurrentPassword).isEnabled = isInputsEditable
        requireView().findViewById<TextInputEditText>(R.id.etNewPassword).isEnabled = isInputsEditable
        requireView().findViewById<TextInputEditText>(R.id.etConfirmNewPassword).isEnabled = isInputsEditable
        // Passing true enables the button whatever the fields contain, and it stays so until the
        // next text change recalculates it.
        requireView().findViewById<MaterialButton>(R.id.btnChangePassword).isEnabled = isInputsEditable
    }

    override fun setProgress(isDisplayProgress: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = if (isDisplayProgress) View.VISIBLE else View.GONE
    }

    override fun onPasswordSuccessfullyUpdated() {
        // just display success message and pull back to input fields
        clearInputs()
        // The message is shown through ToastManager with the fragment's context.
        ToastManager.show(context, "Your password has been successfully updated!", Toast.LENGTH_LONG)
    }

    override fun onCurrentPasswordIsWrong() {
        // Shown under the current-password field until the next edit clears it.
        requireView().findViewById<TextInputLayout>(R.id.tilCurrentPassword).error = "Old password is incorrect"
    }

    override fun onNewPasswordWasAlreadyUsedBefore() {
        requireView().findViewById<TextInputLayout>(R.id.tilNewPassword).error = "Password was already used before, please create a new one"
    }

    override fun showError(message: String) {
        // The dialog is built on requireContext and closed by cancelling it from the OK button.
        AlertDialog.Builder(requireContext())
            .setTitle("Error")
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.cancel() }
            .show()
    }

    override val navigator: PasswordSettingsContract.Navigator
        get() = mNavigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    override fun onStart() {
        super.onStart()
        // The view is attached only between onStart and onStop. A result arriving while stopped
        // is kept by the presenter and shown when the view is attached again.
        presenter.attachView(this)
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Hands the presenter to PresenterManager, which stores it through outState so it can be
        // found again after recreation.
        PresenterManager.getInstance().savePresenter(presenter, outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // When nothing was saved, for example on first creation, a new presenter takes the place
        // of the one from onCreate. This runs before onStart, so attachView receives the presenter
        // chosen here.
        presenter = PresenterManager.getInstance().restorePresenter(savedInstanceState) as PasswordSettingsContract.Presenter? ?: createPresenter()
    }

    fun createPresenter(): PasswordSettingsPresenter = PasswordSettingsPresenter()
}
