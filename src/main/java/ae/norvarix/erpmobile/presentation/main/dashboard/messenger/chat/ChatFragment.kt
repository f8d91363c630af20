/*
 * Runs the chat compose screen: a message field, a send button, a speech input button and an emoji
 * keyboard toggle. Typing swaps the speech and send buttons with scale animations, and the send
 * button passes the field's text to the presenter. Speech input is started through
 * RecognizerIntent, and its first result comes back in onActivityResult and replaces the draft.
 * The presenter is created in onCreate, replaced from the saved bundle in onViewStateRestored, and
 * attached between onStart and onStop. Through setMessageDraftText and clearMessageDraftText it
 * writes back into the same field.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.messenger.chat

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.presentation.common.BaseActivity
import ae.norvarix.erpmobile.presentation.common.BaseFragmentWithOptionsMenu
import ae.norvarix.erpmobile.presentation.common.PresenterManager
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.main.dashboard.messenger.chat.emoji_keyboard.Actions.EmojIconActions
import ae.norvarix.erpmobile.presentation.util.ToastManager
import ae.norvarix.erpmobile.presentation.util.afterTextChanged
import ae.norvarix.erpmobile.presentation.util.setAnimationEndListener

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast

import kotlinx.android.synthetic.main.messeger_chat_fragment.view.*

@Layout(id = R.layout.messeger_chat_fragment)
class ChatFragment : BaseFragmentWithOptionsMenu(), ChatContract.View {
    // Created in onCreate, possibly replaced in onViewStateRestored, and holding this view only
    // while the fragment is started.
    override lateinit var presenter: ChatContract.Presenter

    private val mNavigator: ChatContract.Navigator = object : ChatContract.Navigator {

    }

    // onActivityResult only acts on results that carry this request code.
    private val REQUEST_CODE_SPEECH_INPUT = 100

    // Called from onViewCreated because every requireView call here throws if the fragment has no
    // view yet.
    private fun initUI() {
        (activity as BaseActivity).setSupportActionBar(requireView().toolbar)

        // hide not needed icon based on entered text
        requireView().etMessage.afterTextChanged { enteredText ->
            if (enteredText.isNotEmpty()) {
                hideView(requireView().btnSpeechInput)
                showView(requireView().btnSendMessage)
            } else {
                showView(requireView().btnSpeechInput)
                hideView(requireView().btnSendMessage)
            }
        }

        EmojIconActions(
            activity,
            view,
            requireView().etMessage,
            requireView().btnEmojiKeyboardToggle,
        ).ShowEmojIcon()

        requireView().btnSpeechInput.setOnClickListener { askSpeechInput() }
        // The text is read at tap time and the field is left as it is; clearMessageDraftText
        // exists to empty it.
        requireView().btnSendMessage.setOnClickListener {
            presenter.onNeedToSendMessage(requireView().etMessage.text.toString())
        }
    }

    // An already gone view is skipped. The view stays VISIBLE while scale_down plays and only
    // becomes GONE when the animation ends, which is the state showView checks for.
    private fun hideView(view: View) {
        if (view.visibility == View.GONE) return

        AnimationUtils.loadAnimation(context, R.anim.scale_down).apply {
            setAnimationEndListener {
                view.visibility = View.GONE
            }

            view.startAnimation(this)
        }
    }

    // A view still running its scale-down is VISIBLE too: the scale-up replaces that animation, so
    // its end no longer hides the view.
    private fun showView(view: View) {
        if (view.visibility == View.VISIBLE && view.animation == null) return

        // Visibility is set before the animation starts, so scale_up is drawn even when the view
        // was GONE.
        view.visibility = View.VISIBLE
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_up))
    }

    // Asks for free-form speech with a prompt. If no installed activity handles the recognizer
    // intent, the launch throws ActivityNotFoundException, which is caught and shown as a long
    // toast.
    private fun askSpeechInput() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        intent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE_MODEL,
            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
        )
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak now")

        try {
            startActivityForResult(intent, REQUEST_CODE_SPEECH_INPUT)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            ToastManager.show(
                context, "Voice recognition service not found!",
                Toast.LENGTH_LONG
            )
        }
    }

    // Cancelled results and results without data are ignored. On success the first recognized
    // phrase overwrites the whole draft, and the text listener then shows the send button.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_SPEECH_INPUT) {
            if (resultCode == Activity.RESULT_OK && data != null) {

                val result = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS
                )

                // Replace EditText message draft with entered message
                requireView().etMessage.setText(result?.get(0))
            }
        }
    }

    fun createPresenter(): ChatPresenter = ChatPresenter()

    // Created here so that the presenter exists before onViewStateRestored and onStart use it.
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

    // Runs after onCreate, so a presenter from the bundle replaces the one created there. When the
    // bundle yields none, a new ChatPresenter is built.
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        presenter =
            (PresenterManager.getInstance()
                .restorePresenter(savedInstanceState) as ChatContract.Presenter?)
                ?: createPresenter()
    }

    override val navigator: ChatContract.Navigator get() = mNavigator

    // setText fires the text listener, so a non-empty message also shows the send button.
    override fun setMessageDraftText(message: String) {
        requireView().etMessage.setText(message)
    }

    // The empty text makes the listener hide the send button and show the speech button again.
    override fun clearMessageDraftText() {
        requireView().etMessage.setText("")
    }
}
