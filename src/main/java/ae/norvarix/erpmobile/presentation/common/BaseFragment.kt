/*
 * Common fragment base that inflates its view from @Layout and its options menu from @ActionMenu,
 * both read from the runtime subclass. onCreate prepares a non-cancelable progress dialog and the
 * input method service, so showProgress, hideProgress and hideSoftKeyboard need onCreate to have
 * run first. Nested fragments are swapped through the child fragment manager.
 */
package ae.norvarix.erpmobile.presentation.common

import ae.norvarix.erpmobile.presentation.common.annotion.ActionMenu
import ae.norvarix.erpmobile.presentation.common.annotion.Layout

import android.app.ProgressDialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

    //region Fields

    lateinit var inputMethodManager: InputMethodManager
    /**
     * True when the current view was built with no saved state, false after a restore; subclasses
     * read it through isFirstCreated to tell a fresh start from a recreation.
     */
    private var mIsFirstCreated: Boolean = false
    lateinit var progressDialog: ProgressDialog

    fun isFirstCreated(): Boolean = mIsFirstCreated

    //endregion Fields

    //#region Overrides

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        progressDialog = ProgressDialog(activity)
        progressDialog.setMessage("Please wait")
        // Not cancelable, so Back cannot close it; only hideProgress does.
        progressDialog.setCancelable(false)
        inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mClazz = javaClass
        if (!mClazz.isAnnotationPresent(Layout::class.java))
            // Returning null leaves the fragment without a view.
            return null
        val layout = mClazz.getAnnotation(Layout::class.java)
        val rootView = inflater.inflate(layout.id, null)
        // Updated on every view creation, so it reflects the most recent one.
        mIsFirstCreated = savedInstanceState == null
        return rootView
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Fragments receive this call only after opting in to options menus.
        super.onCreateOptionsMenu(menu, inflater)
        val mClazz = javaClass
        if (!mClazz.isAnnotationPresent(ActionMenu::class.java))
            return
        val actionMenu = mClazz.getAnnotation(ActionMenu::class.java)
        // Group dividers need API 28; older versions inflate the menu without them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            menu.setGroupDividerEnabled(true)
        inflater.inflate(actionMenu.id, menu)
    }

    //#endregion Overrides

    //#region Methods

    protected open fun showProgress() {
        progressDialog.show()
    }

    protected open fun hideProgress() {
        if (progressDialog.isShowing)
            // dismiss takes the window down; the same dialog can be shown again.
            progressDialog.dismiss()
    }

    fun hideSoftKeyboard() {
        val currentFocus = activity?.currentFocus
        // With nothing focused there is no window token to use, so nothing is done.
        if (currentFocus != null) {
            currentFocus.clearFocus()
            inputMethodManager.hideSoftInputFromWindow(currentFocus.windowToken, 0)
        }
    }

    //#endregion Methods

    //#region Navigator

    fun switchToFragment(containerId: Int, newFragment: Fragment, tag: String?) {
        // childFragmentManager keeps these fragments nested inside this fragment, and containerId
        // is looked up in this fragment's view.
        childFragmentManager.beginTransaction()
            .replace(containerId, newFragment, tag).commit()
    }

    fun addFragment(containerId: Int, newFragment: Fragment, tag: String?) {
        childFragmentManager.beginTransaction()
            .addToBackStack(tag).replace(containerId, newFragment, tag).commit()
    }

    //#endregion Navigator

}
