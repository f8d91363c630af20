/*
 * Hosts a ChatFragment in flContainer and is started by the messenger stack with the chosen room
 * under EXTRA_CONVERSATION_ROOM. The navigation bar is set to black on every resume.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.messenger.chat

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.presentation.common.BaseActivity
import ae.norvarix.erpmobile.presentation.common.annotion.Layout

import android.os.Bundle

import androidx.core.content.ContextCompat

@Layout(id = R.layout.activity_messenger_chat)
class MessengerChatActivity : BaseActivity() {

    lateinit var mChatFragment: ChatFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment must exist before switchToFragment places it under the tag "ChatFragment".
        initFragments()
        switchToFragment(R.id.flContainer, mChatFragment, "ChatFragment")
    }

    override fun onResume() {
        super.onResume()
        window.navigationBarColor = ContextCompat.getColor(this, android.R.color.black)
    }

    private fun initFragments() {
        mChatFragment = ChatFragment()
    }

    companion object {
        /**
         * The key the rooms navigator uses when it puts the chosen room into the launching intent.
         */
        const val EXTRA_CONVERSATION_ROOM = "extra_conversation_room"
    }
}
