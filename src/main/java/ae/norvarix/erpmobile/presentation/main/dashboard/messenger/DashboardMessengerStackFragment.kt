/*
 * Runs a stack of child fragments in flContainer inside DashboardActivity, with the rooms list at
 * its root. onCreate builds the rooms fragment with a navigator that launches
 * MessengerChatActivity, then creates the presenter, then shows the rooms list. The presenter
 * holds the view only between onStart and onStop. It is saved to the instance state bundle through
 * PresenterManager and restored from it. Each resume registers this fragment with the activity as
 * its active StackHolder, so back, add and replace calls act on this fragment's child fragment
 * manager.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.messenger

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.presentation.common.BaseFragment
import ae.norvarix.erpmobile.presentation.common.PresenterManager
import ae.norvarix.erpmobile.presentation.common.StackHolder
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.main.DashboardActivity
import ae.norvarix.erpmobile.presentation.main.dashboard.messenger.chat.ChatFragment
import ae.norvarix.erpmobile.presentation.main.dashboard.messenger.chat.MessengerChatActivity
import ae.norvarix.erpmobile.presentation.main.dashboard.messenger.model.ConversationRoom
import ae.norvarix.erpmobile.presentation.main.dashboard.messenger.rooms.RoomsContract
import ae.norvarix.erpmobile.presentation.main.dashboard.messenger.rooms.RoomsFragment

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

@Layout(id = R.layout.dashboard_messeger_fragment)
class DashboardMessengerStackFragment : BaseFragment(), DashboardMessengerStackContract.View,
    StackHolder {

    /**
     * Set in onCreate, then set again in onViewStateRestored, either from the saved bundle or as a
     * fresh instance.
     */
    override lateinit var presenter: DashboardMessengerStackContract.Presenter

    private val mNavigator: DashboardMessengerStackContract.Navigator =
        object : DashboardMessengerStackContract.Navigator {

        }

    private lateinit var mRoomsFragment: RoomsFragment

    private lateinit var mChatFragment: ChatFragment

    /**
     * Rooms list taps open a separate chat activity rather than a child fragment; the room goes
     * into the intent as a Serializable.
     */
    private val mRoomsNavigator = object : RoomsContract.Navigator {
        override fun navigateToConversationRoom(room: ConversationRoom) {
            startActivity(Intent(context, MessengerChatActivity::class.java).apply {
                putExtra(MessengerChatActivity.EXTRA_CONVERSATION_ROOM, room)
            })
        }
    }

    /**
     * The root rooms list is never popped. With 2 entries one is popped and true is returned. With
     * 1 entry, false tells the caller that the stack did not consume the back press.
     */
    override fun popBackStack(): Boolean {
        return if (childFragmentManager.backStackEntryCount > 1) {
            childFragmentManager.popBackStack()
            true
        } else false
    }

    /**
     * Each fragment is added to flContainer under the fragment's own current tag.
     */
    override fun addFragment(fragment: Fragment) {
        super.addFragment(R.id.flContainer, fragment, fragment.tag)
    }

    /**
     * Uses the same container and tag rule as addFragment, but swaps the current fragment instead
     * of stacking on it.
     */
    override fun replaceCurrentFragment(fragment: Fragment) {
        super.switchToFragment(R.id.flContainer, fragment, fragment.tag)
    }

    /**
     * The rooms navigator must be set here, before setupRootChildFragment shows the fragment, so
     * that room taps can reach startActivity.
     */
    private fun initChildFragments() {
        mRoomsFragment = RoomsFragment().apply {
            setNavigator(mRoomsNavigator)
        }

        mChatFragment = ChatFragment()
    }

    private fun initUI() {
        setupRootChildFragment()
    }

    /**
     * The rooms list is placed under the fixed tag "RoomsFragment".
     */
    private fun setupRootChildFragment() {
        switchToFragment(R.id.flContainer, mRoomsFragment, "RoomsFragment")
    }

    fun createPresenter(): DashboardMessengerStackPresenter =
        DashboardMessengerStackPresenter()

    /**
     * Order matters: initUI reads mRoomsFragment, a lateinit field. It would throw
     * UninitializedPropertyAccessException if initChildFragments had not run first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initChildFragments()
        presenter = createPresenter()
        initUI()
    }

    /**
     * The hosting activity is cast to DashboardActivity, so hosting this fragment in any other
     * activity throws ClassCastException here.
     */
    override fun onResume() {
        super.onResume()
        (activity as DashboardActivity).setActiveStackHolderFragment(this)
    }

    /**
     * Attaching on start and detaching on stop keeps the presenter from holding a view that is not
     * shown.
     */
    override fun onStart() {
        super.onStart()
        presenter.attachView(this)
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView()
    }

    /**
     * Puts the current presenter into the outgoing bundle so that onViewStateRestored can reuse it
     * after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        PresenterManager.getInstance().savePresenter(presenter, outState)
    }

    /**
     * Runs after onCreate, so a restored presenter replaces the one created there. When the bundle
     * gives no presenter, a new one is built.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        presenter =
            (PresenterManager.getInstance().restorePresenter(savedInstanceState) as DashboardMessengerStackContract.Presenter?)
                ?: createPresenter()
    }

    /**
     * Always returns the same empty navigator object.
     */
    override val navigator: DashboardMessengerStackContract.Navigator get() = mNavigator
}
