/*
 * Shows a rooms list as the only content of this activity: onCreate builds a RoomsFragment, gives
 * it a navigator object for room selection, and places it in flContainer.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.messenger.share

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.presentation.common.BaseActivity
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.main.dashboard.messenger.model.ConversationRoom
import ae.norvarix.erpmobile.presentation.main.dashboard.messenger.rooms.RoomsContract
import ae.norvarix.erpmobile.presentation.main.dashboard.messenger.rooms.RoomsFragment

import android.os.Bundle

@Layout(id = R.layout.activity_messenger_share_receiver)
class MessengerShareReceiverActivity : BaseActivity()
{
    /**
     * Set in initFragments, which onCreate runs before switchToFragment reads this field, so it is
     * never read uninitialized there.
     */
    lateinit var mRoomsFragment: RoomsFragment

    //region Navigators
    private val mRoomsNavigator = object : RoomsContract.Navigator
    {
        override fun navigateToConversationRoom(room: ConversationRoom) {
        }
    }


    //endregion

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // Must come before switchToFragment, since that call needs the fragment and its navigator
        // ready.
        initFragments()

        switchToFragment(R.id.flContainer, mRoomsFragment, "RoomsFragment")
    }

    private fun initFragments()
    {
        mRoomsFragment = RoomsFragment()
        mRoomsFragment.setNavigator(mRoomsNavigator)
    }


}
