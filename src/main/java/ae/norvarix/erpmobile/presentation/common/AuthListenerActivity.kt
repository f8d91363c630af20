/*
 * Base for screens that react to losing the API session. They subscribe to ApiEventManager for
 * their lifetime, and a deauthorize event reopens ZigoteActivity and closes the current screen.
 */
package ae.norvarix.erpmobile.presentation.common

import ae.norvarix.erpmobile.data.api.ApiEventManager
import ae.norvarix.erpmobile.presentation.authorisation.ZigoteActivity

import android.content.Intent
import android.os.Bundle

abstract class AuthListenerActivity : BaseActivity(), ApiEventManager.OnApiEventListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ApiEventManager.getInstance().subscribe(this)
    }

    override fun onDestroy() {
        // Paired with subscribe in onCreate, so a destroyed screen no longer receives events.
        ApiEventManager.getInstance().unsubscribe(this)
        super.onDestroy()
    }

    override fun onDeauthorize() {
        startActivity(Intent(this, ZigoteActivity::class.java))
        finish()
    }

}
