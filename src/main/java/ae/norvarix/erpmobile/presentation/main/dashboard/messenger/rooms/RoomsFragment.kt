/*
 * Shows the messenger's conversation rooms in a vertical list and passes every user action to a
 * RoomsContract.Presenter, which sends data back through the View methods below. The presenter is
 * created in onCreate, attached in onStart and detached in onStop. It is saved to PresenterManager
 * in onSaveInstanceState, and in onViewStateRestored it is replaced by the restored one or by a
 * new one, so onStart attaches whichever instance was chosen there. The menu items are looked up
 * before the presenter is told the menu exists, and setSortingOptions writes to them, so it can
 * only run after that.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.messenger.rooms

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.presentation.common.BaseActivity
import ae.norvarix.erpmobile.presentation.common.BaseFragmentWithOptionsMenu
import ae.norvarix.erpmobile.presentation.common.PresenterManager
import ae.norvarix.erpmobile.presentation.common.annotion.ActionMenu
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.main.dashboard.messenger.model.ConversationRoom

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import java.util.ArrayList

@Layout(id = R.layout.messeger_rooms_fragment)
@ActionMenu(id = R.menu.menu_messenger_rooms)
class RoomsFragment : BaseFragmentWithOptionsMenu(), RoomsContract.View {

    /**
     * Built in initUI, so fillConversationRoomsList must not be called before onViewCreated.
     */
    lateinit var mRoomsAdapter: RoomsAdapter

    /**
     * Reading navigator before setNavigator has been called throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mNavigator: RoomsContract.Navigator
    override lateinit var presenter: RoomsContract.Presenter

    /**
     * Assigned in onCreateOptionsMenu; setSortingOptions reads two of them and throws if it runs
     * before the menu is inflated.
     */
    lateinit var actionOnlineOnTheTop: MenuItem
    lateinit var actionUnreadOnTheTop: MenuItem
    lateinit var actionSortModeDateASC: MenuItem
    lateinit var actionSortModeNameASC: MenuItem
    lateinit var actionSortModeNameDESC: MenuItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    override fun onResume() {
        super.onResume()
        // The presenter's onViewCreated runs only when isFirstCreated() reports true, so a later
        // resume does not repeat it.
        if (isFirstCreated()) {
            presenter.onViewCreated()
        }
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
        // The nullable cast lets a missing presenter fall through to createPresenter, but a saved
        // presenter of another type would throw ClassCastException.
        val restoredPresenter: RoomsContract.Presenter? = PresenterManager.getInstance().restorePresenter(savedInstanceState) as RoomsContract.Presenter?
        presenter = restoredPresenter ?: createPresenter() // if restored presenter is null, then create new presenter
    }

    private fun initUI() {
        (activity as BaseActivity)
            .setSupportActionBar(requireView().findViewById(R.id.toolbar))

        val linearLayoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        mRoomsAdapter = RoomsAdapter(object : RoomsAdapter.OnRoomClickListener {
            override fun onRoomClicked(room: ConversationRoom) {
                presenter.onRoomSelected(room)
            }
        })

        requireView().findViewById<RecyclerView>(R.id.rvRooms).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rvRooms).adapter = mRoomsAdapter
        // Pull-to-refresh only asks the presenter; the spinner stays until setRefreshing(false) is
        // called.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlRooms).setOnRefreshListener { presenter.onRefresh() }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        actionOnlineOnTheTop = menu.findItem(R.id.action_online_on_the_top)
        actionUnreadOnTheTop = menu.findItem(R.id.action_unread_on_the_top)
        actionSortModeDateASC = menu.findItem(R.id.action_sort_mode_date_asc)
        actionSortModeNameASC = menu.findItem(R.id.action_sort_mode_name_asc)
        actionSortModeNameDESC = menu.findItem(R.id.action_sort_mode_name_desc)

        presenter.onOptionMenuInflated()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_online_on_the_top -> {
                // Menu items are not toggled by the framework, so the flag is flipped here and the
                // new state is passed on.
                item.isChecked = !item.isChecked
                presenter.onActionOnlineUsersOnTopCheckedChange(item.isChecked)
                true
            }
            R.id.action_sort_mode_name_asc,
            R.id.action_sort_mode_name_desc -> {
                // The two name items act as a pair: tapping the one already checked returns true
                // and does not notify the presenter.
                if (item.isChecked)
                    return true  // already selected
                item.isChecked = !item.isChecked
                // The item is always checked at this point, so only its id picks the mode:
                // name_asc gives A_Z and name_desc gives Z_A.
                presenter.onSortModeChanged(
                    if (item.itemId == R.id.action_sort_mode_name_asc && item.isChecked)
                        RoomsContract.Presenter.SortMode.A_Z
                    else RoomsContract.Presenter.SortMode.Z_A
                )
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun setNavigator(navigator: RoomsContract.Navigator) {
        mNavigator = navigator
    }

    override fun setRefreshing(isRefreshing: Boolean) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlRooms).isRefreshing = isRefreshing
    }

    override fun fillConversationRoomsList(rooms: ArrayList<ConversationRoom>) {
        // Replaces the whole dataset, so every visible row is rebound.
        mRoomsAdapter.setDataset(rooms)
        mRoomsAdapter.notifyDataSetChanged()
    }

    override fun setSocketConnectionStatus(socketStatusMessage: String) {
        // Posting to the UI thread lets this be called from any thread; with no attached activity
        // the update is dropped.
        activity?.runOnUiThread {
            requireView().findViewById<Toolbar>(R.id.toolbar)
                .subtitle = socketStatusMessage
        }
    }

    override val navigator: RoomsContract.Navigator get() = mNavigator

    override fun setSortingOptions(
        isDisplayOnlineUsersOnTop: Boolean,
        sortMode: RoomsContract.Presenter.SortMode
    ) {
        actionOnlineOnTheTop.isChecked = isDisplayOnlineUsersOnTop
        // Any mode other than A_Z checks the name-descending item.
        if (sortMode == RoomsContract.Presenter.SortMode.A_Z)
            actionSortModeNameASC.isChecked = true
        else
            actionSortModeNameDESC.isChecked = true
    }

    /**
     * Returns a fresh presenter on each call; used in onCreate and when nothing could be restored.
     */
    fun createPresenter(): RoomsPresenter = RoomsPresenter()
}
