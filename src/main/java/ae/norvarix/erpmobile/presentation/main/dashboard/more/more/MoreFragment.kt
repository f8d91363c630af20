/*
 * Hosts the More screen: it creates its presenter, wires the rows and buttons to presenter
 * callbacks, and renders what the presenter sends back. The presenter is created in onCreate and
 * may be replaced by a saved one in onViewStateRestored. It is attached in onStart, detached in
 * onStop and stored in onSaveInstanceState. Screen changes go through an inner navigator that
 * pushes fragments onto the parent StackHolder, shows a dialog or starts activities. Avatars are
 * cached as PNG files named after the customer id.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.more.more

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.presentation.authorisation.ZigoteActivity
import ae.norvarix.erpmobile.presentation.common.BaseActivity
import ae.norvarix.erpmobile.presentation.common.BaseFragmentWithOptionsMenu
import ae.norvarix.erpmobile.presentation.common.PresenterManager
import ae.norvarix.erpmobile.presentation.common.StackHolder
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.main.DevConsoleActivity
import ae.norvarix.erpmobile.presentation.main.dashboard.more.RefreshCachedDataDialogFragment
import ae.norvarix.erpmobile.presentation.main.dashboard.more.about.AboutAppFragment
import ae.norvarix.erpmobile.presentation.main.dashboard.more.profile.MyProfileSettingsFragment
import ae.norvarix.erpmobile.presentation.main.dashboard.more.security.SecuritySettingsFragment
import ae.norvarix.erpmobile.presentation.widget.SettingsCategoryView

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.gigamole.library.PulseView

@Layout(id = R.layout.fragment_more)
class MoreFragment : BaseFragmentWithOptionsMenu(), MoreContract.View {

    override lateinit var presenter: MoreContract.Presenter

    /**
     * Used in onCreate and again when no saved presenter can be restored.
     */
    fun createPresenter() = MorePresenter()

    /**
     * Exposed through the navigator property. It reads the fragment's context, parent and
     * activity, so it expects the fragment to be attached.
     */
    private val mNavigator = object : MoreContract.Navigator {
        override fun navigateToAppPageInGooglePlayMarket() {
            val context = context!!
            val appPackageName = context.packageName
            // Tries the store app's market: link first; if no activity handles it, the
            // ActivityNotFoundException branch opens the web page for the same package id.
            try {
                startActivity(Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                ))
            } catch (anfe: ActivityNotFoundException) {
                startActivity(Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                ))
            }
        }

        override fun navigateToEditProfile() {
            // The parent fragment must be a StackHolder; any other parent throws
            // ClassCastException, and a missing parent throws NullPointerException.
            val fragment = MyProfileSettingsFragment()
            (parentFragment!! as StackHolder).addFragment(fragment)
        }

        override fun navigateToSecuritySettings() {
            val fragment = SecuritySettingsFragment()
            (parentFragment!! as StackHolder).addFragment(fragment)
        }

        override fun navigateToRefreshAppData() {
            // Shown as a dialog in this fragment's child manager rather than pushed on the
            // parent's stack; a fresh fragment has no tag yet, so the tag passed is null.
            val fragment = RefreshCachedDataDialogFragment()
            fragment.show(childFragmentManager, fragment.getTag())
        }

        override fun navigateToDeveloperConsole() {
            // Does nothing when the fragment has no activity.
            if (activity != null) {
                activity!!.startActivity(Intent(activity, DevConsoleActivity::class.java))
            }
        }

        override fun navigateToAboutApp() {
            val fragment = AboutAppFragment()
            (parentFragment!! as StackHolder).addFragment(fragment)
        }

        override fun restartApplication() {
            if (activity != null) {
                // Starts ZigoteActivity with a plain intent and no flags; it does nothing when
                // there is no activity.
                activity!!.startActivity(Intent(activity, ZigoteActivity::class.java))
            }
        }
    }

    /**
     * Runs from onViewCreated, so requireView() has a view. The click lambdas read the presenter
     * property when clicked, so they reach a presenter swapped in later by onViewStateRestored.
     */
    private fun initUI() {
        (activity as BaseActivity)
            .setSupportActionBar(requireView().findViewById<Toolbar>(
                R.id.toolbar
            ))
        requireView().findViewById<AppCompatButton>(
            R.id.btnEditProfile
        )
            .setOnClickListener { presenter.onEditProfileClicked() }
        requireView().findViewById<SettingsCategoryView>(
            R.id.iscSecurity
        )
            .setOnClickListener { presenter.onSecuritySettingsClicked() }
        requireView().findViewById<SettingsCategoryView>(
            R.id.iscRefreshCachedData
        )
            .setOnClickListener { presenter.onRefreshCachedDataClicked() }
        requireView().findViewById<SettingsCategoryView>(
            R.id.iscDeveloperConsole
        )
            .setOnClickListener { presenter.onDeveloperConsoleClicked() }
        requireView().findViewById<SettingsCategoryView>(
            R.id.iscAboutApp
        )
            .setOnClickListener { presenter.onAboutAppClicked() }
        // Log out first asks for confirmation instead of calling the presenter directly.
        requireView().findViewById<AppCompatButton>(R.id.btnLogOut)
            .setOnClickListener { showLogoutConfirmationDialog() }
        requireView().findViewById<AppCompatButton>(
            R.id.btnDownloadAppUpdate
        )
            .setOnClickListener { presenter.onDownloadAppUpdateClicked() }
    }

    private fun showLogoutConfirmationDialog() {
        // Cancel only dismisses the dialog; the presenter hears about log out only from the yes
        // button.
        AlertDialog.Builder(requireContext())
            .setTitle("Log out")
            .setMessage("Logging out will delete all data related to this account from this device. Continue?")
            .setPositiveButton(android.R.string.yes) { _, _ -> presenter.onLogOutClicked() }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.cancel() }
            .create()
            .show()
    }

    /**
     * Writes a PNG into the app's private files directory and overwrites any earlier file with
     * that name; use closes the stream even if compress throws.
     */
    private fun cacheCustomerPhoto(imageToSave: Bitmap, fileName: String) {
        context!!.openFileOutput(fileName, Context.MODE_PRIVATE).use { fos ->
            imageToSave.compress(Bitmap.CompressFormat.PNG, 100, fos)
        }
    }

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
        presenter.attachView(this)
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
        // onViewStateRestored runs after onCreate and before onStart. A restored presenter
        // therefore replaces the one from onCreate before attachView, and a fresh one is built
        // when restorePresenter returns null.
        presenter = (PresenterManager.getInstance().restorePresenter(savedInstanceState) as MoreContract.Presenter?)
            ?: createPresenter()
    }

    override fun fillUserInfo(name: String, email: String, customerId: String) {
        requireView().findViewById<TextView>(R.id.tvUserName).text = name
        requireView().findViewById<TextView>(R.id.tvUserPosition).text = email
        // Reads the avatar cached by setUserPhoto at filesDir/<customerId>.png. decodeFile returns
        // null for a missing or unreadable file, and the current image is then kept.
        var bmp = BitmapFactory.decodeFile(context?.filesDir?.absolutePath + '/' + customerId + ".png")
        if (bmp != null)
            requireView().findViewById<ImageView>(R.id.ivUserAvatar).setImageBitmap(bmp)
    }

    override fun setUserPhoto(bitmap: Bitmap, customerId: String) {
        requireView().findViewById<ImageView>(R.id.ivUserAvatar).setImageBitmap(bitmap)
        // The bitmap is shown before it is cached, and the cached file lets later fillUserInfo
        // calls for this customer show it from disk.
        cacheCustomerPhoto(bitmap, "$customerId.png")
    }

    override fun setAppUpdateAvailable(isAppUpdateAvailable: Boolean) {
        if (isAppUpdateAvailable) {
            // The banner is set visible only when it is not on screen; isShown also checks
            // ancestors. The pulse starts on every call.
            if (!requireView().findViewById<ConstraintLayout>(R.id.clAppUpdateAvailable).isShown) {
                requireView().findViewById<ConstraintLayout>(R.id.clAppUpdateAvailable).visibility = View.VISIBLE
            }
            requireView().findViewById<PulseView>(
                R.id.ivNewAppIcon
            ).startPulse()
        } else {
            // Hides the banner with GONE so it takes no space, and stops the pulse.
            if (requireView().findViewById<ConstraintLayout>(R.id.clAppUpdateAvailable).visibility != View.GONE) {
                requireView().findViewById<ConstraintLayout>(R.id.clAppUpdateAvailable).visibility = View.GONE
            }
            requireView().findViewById<PulseView>(
                R.id.ivNewAppIcon
            ).finishPulse()
        }
    }

    override fun fillAppVersionInfo(appVersionInfo: String) {
        requireView().findViewById<Toolbar>(R.id.toolbar).subtitle = appVersionInfo
    }

    override fun setDeveloperConsoleAccessible(isAccessible: Boolean) {
        // GONE, not INVISIBLE, so the hidden row leaves no gap in the list.
        requireView().findViewById<SettingsCategoryView>(
            R.id.iscDeveloperConsole
        ).visibility = if (isAccessible) View.VISIBLE else View.GONE
    }

    /**
     * Returns the same navigator object on every read.
     */
    override val navigator: MoreContract.Navigator
        get() = mNavigator
}
