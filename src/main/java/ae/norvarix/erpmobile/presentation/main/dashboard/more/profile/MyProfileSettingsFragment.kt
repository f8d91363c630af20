/*
 * Shows the signed-in user's profile as a form and sends edits back through the presenter. The
 * presenter is created in onCreate and replaced in onViewStateRestored by one restored from
 * PresenterManager, or by a fresh one. It is attached in onStart, where it refills the form, and
 * detached in onStop, and onSaveInstanceState hands it to PresenterManager for the next instance.
 * fillUserData keeps the loaded object, and the update button writes the form back into that same
 * object before passing it to the presenter, which locks the inputs and shows progress while the
 * save runs.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.more.profile

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.data.api.model.content.UserData
import ae.norvarix.erpmobile.presentation.common.BaseActivity
import ae.norvarix.erpmobile.presentation.common.BaseFragmentWithOptionsMenu
import ae.norvarix.erpmobile.presentation.common.PresenterManager
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.util.ToastManager
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import kotlinx.android.synthetic.main.fragment_settings_my_profile.*

@Layout(id = R.layout.fragment_settings_my_profile)
class MyProfileSettingsFragment : BaseFragmentWithOptionsMenu(), MyProfileSettingsContract.View {
    // The contract's navigator declares no methods, so an empty object is enough.
    private val mNavigator: MyProfileSettingsContract.Navigator = object : MyProfileSettingsContract.Navigator {}
    // Set only by fillUserData, and reading it earlier throws. A save therefore relies on onStart
    // having filled the form first.
    private lateinit var mUserData: UserData
    override lateinit var presenter: MyProfileSettingsContract.Presenter

    fun createPresenter() = MyProfileSettingsPresenter()

    override val navigator: MyProfileSettingsContract.Navigator get() = mNavigator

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
        // Attach before refreshing, since the refresh reaches the form only through the attached
        // view. A save answered while stopped is shown when the view is attached again.
        presenter.attachView(this)
        presenter.onNeedToRefreshData()
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        PresenterManager.getInstance().savePresenter(presenter, outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Runs after onCreate and before onStart, so the presenter attached in onStart is the
        // restored one when PresenterManager has it. Otherwise the one from onCreate is replaced
        // by a new one.
        presenter = PresenterManager.getInstance().restorePresenter(savedInstanceState) ?: createPresenter()
    }

    override fun showError(message: String) {
        // Needs an attached context, since context!! throws otherwise.
        AlertDialog.Builder(context!!)
            .setTitle("Error")
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { di, _ ->
                di.cancel()
            }
            .show()
    }

    override fun notifyProfileChangesSaved() {
        ToastManager.show(context, "Profile changes saved", Toast.LENGTH_SHORT)
    }

    override fun setProgress(isDisplayProgress: Boolean) {
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        progressBar.visibility = if (isDisplayProgress) View.VISIBLE else View.GONE
    }

    override fun setInputsEnabled(isInputsEditable: Boolean) {
        etEmail.isEnabled = isInputsEditable
        etName.isEnabled = isInputsEditable
        etSurname.isEnabled = isInputsEditable
        etContactName.isEnabled = isInputsEditable
        etPhone.isEnabled = isInputsEditable
        etMobile.isEnabled = isInputsEditable
        etTimezone.isEnabled = isInputsEditable
        etLanguage.isEnabled = isInputsEditable
        etDefaultCurrency.isEnabled = isInputsEditable
        rgWeightUnit.isEnabled = isInputsEditable
        rgDistanceUnit.isEnabled = isInputsEditable
        rgTiming.isEnabled = isInputsEditable
        rgAirportCode.isEnabled = isInputsEditable
        // A disabled group still lets its buttons be checked, so they are disabled too.
        listOf(rgWeightUnit, rgDistanceUnit, rgTiming, rgAirportCode).forEach { group -> group.children.forEach { it.isEnabled = isInputsEditable } }
        btnUpdateProfile.isEnabled = isInputsEditable
    }

    override fun fillUserData(userData: UserData) {
        mUserData = userData
        etEmail.setText(userData.email)
        etName.setText(userData.firstName)
        etSurname.setText(userData.surName)
        etContactName.setText(userData.contactName)
        etPhone.setText(userData.phone)
        etMobile.setText(userData.cell)
        etTimezone.setText(userData.timezone)
        etLanguage.setText(userData.lang)
        etDefaultCurrency.setText(userData.currencyId)
        // Each boolean picks one of two radio buttons, and getFillerUserData reads them back by
        // comparing the checked id. So isUseMetric true checks Kg and reads back as true.
        rgWeightUnit.check(if (userData.isUseMetric) R.id.rbWeightUnitKg else R.id.rbWeightUnitLbs)
        rgDistanceUnit.check(if (userData.isDistanceUnitInch) R.id.rbDistanceUnitInch else R.id.rbDistanceUnitCm)
        rgTiming.check(if (userData.isLocalTime) R.id.rbTimingLocal else R.id.rbTimingUTC)
        rgAirportCode.check(if (userData.isAirportCodesIata) R.id.rbAirportCodeIATA else R.id.rbAirportCodeICAO)
    }

    // Requires the host activity to be a BaseActivity, since the cast throws otherwise. The
    // fragment's toolbar becomes the action bar with the home button enabled.
    private fun initUI() {
        (activity as BaseActivity).setSupportActionBar(toolbar)

        (activity as BaseActivity).supportActionBar?.setHomeButtonEnabled(true)
        btnUpdateProfile.setOnClickListener {
            // Hiding the keyboard first leaves the form visible while the inputs lock and the
            // progress shows.
            hideSoftKeyboard()
            presenter.onUpdateProfileClicked(getFillerUserData())
        }
    }

    private fun getFillerUserData(): UserData {
        // Writes into the object loaded by fillUserData, so fields not read here, such as the
        // middle name, keep their loaded values. The presenter stores this same object after a
        // successful save.
        mUserData.apply {
            email = etEmail.text.toString()
            firstName = etName.text.toString()
            surName = etSurname.text.toString()
            contactName = etContactName.text.toString()
            phone = etPhone.text.toString()
            cell = etMobile.text.toString()
            timezone = etTimezone.text.toString()
            lang = etLanguage.text.toString()
            currencyId = etDefaultCurrency.text.toString()
            // If no button in a group is checked, the comparison is false, so the flag becomes
            // false; the same holds for the three flags below.
            isUseMetric = rgWeightUnit.checkedRadioButtonId == rbWeightUnitKg.id
            isDistanceUnitInch = rgDistanceUnit.checkedRadioButtonId == rbDistanceUnitInch.id
            isLocalTime = rgTiming.checkedRadioButtonId == rbTimingLocal.id
            isAirportCodesIata = rgAirportCode.checkedRadioButtonId == rbAirportCodeIATA.id
        }
        return mUserData
    }
}
