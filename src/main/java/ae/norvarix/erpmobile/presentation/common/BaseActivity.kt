/*
 * Common activity base that sets up the layout and options menu from the @Layout and @ActionMenu
 * annotations, read by reflection on the runtime subclass. It also offers an error dialog,
 * fragment swapping within a container, and a ready-built list popup that reports the selected
 * position.
 */
package ae.norvarix.erpmobile.presentation.common

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.domain.repository.AppPreferencesRepository
import ae.norvarix.erpmobile.presentation.common.annotion.ActionMenu
import ae.norvarix.erpmobile.presentation.common.annotion.Layout

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

abstract class BaseActivity : AppCompatActivity() {

    // region Fields

    protected lateinit var appPreferences: AppPreferencesRepository

    // endregion Fields

    // region Overrides

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mClazz = javaClass
        // Without @Layout the method returns early, so no content view, status bar colour or
        // appPreferences is set. Reading appPreferences later would then throw, because it is
        // lateinit.
        if (!mClazz.isAnnotationPresent(Layout::class.java))
            return
        val layout = mClazz.getAnnotation(Layout::class.java)
        setContentView(layout.id)
        // Subclasses that want another colour set it after calling super, as ZigoteActivity does.
        window.statusBarColor = resources.getColor(R.color.colorPrimaryDark)
        appPreferences = AppPreferencesRepository()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val mClazz = javaClass
        // With no @ActionMenu the superclass menu handling is used unchanged.
        if (!mClazz.isAnnotationPresent(ActionMenu::class.java))
            return super.onCreateOptionsMenu(menu)
        val actionMenu = mClazz.getAnnotation(ActionMenu::class.java)
        menuInflater.inflate(actionMenu.id, menu)
        return super.onCreateOptionsMenu(menu)
    }

    // endregion Overrides

    // region Methods

    fun showError(message: String) {
        // A screen already closing, as after a dropped session, shows nothing.
        if (isFinishing) return
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialogInterface, _ -> dialogInterface.dismiss() }
            .create().show()
    }

    // endregion Methods

    // region Navigation

    protected fun switchToFragment(containerId: Int, newFragment: Fragment, tag: String?) {
        // replace adds no back stack entry, so Back does not return to the previous fragment.
        supportFragmentManager.beginTransaction()
            .replace(containerId, newFragment, tag).commit()
    }

    protected fun addFragment(containerId: Int, newFragment: Fragment, tag: String?) {
        // The tag doubles as the back stack name, so Back restores the fragment that was replaced.
        supportFragmentManager.beginTransaction()
            .addToBackStack(tag).replace(containerId, newFragment, tag).commit()
    }

    // endregion Navigation

    //#region Views

    fun popupListWindow(context: Context, dataList: ArrayList<String>, onItemClickListener: OnItemClickListener?): PopupWindow {
        // The popup is returned unshown, and the caller chooses where to display it. Clicking an
        // item dismisses the popup first and then reports the position, if a listener was given.
        val window = PopupWindow(context)
        val view = ListView(this)
        view.adapter = object : ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, dataList) {}
        view.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            window.dismiss()
            onItemClickListener?.onItemClick(position)
        }
        // Being focusable lets the popup take key input such as Back.
        window.isFocusable = true
        window.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_popup_window))
        window.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.elevation = 12f
        window.contentView = view
        return window
    }

    //#endregion Views

    //#region Interfaces

    interface OnItemClickListener {
        /**
         * position is the index into the dataList given to popupListWindow.
         */
        fun onItemClick(position: Int)
    }

    //#endregion Interfaces

}
