/*
 * Returns an Intent that starts the Flutter login route on a new engine, with the base activity's
 * scanner and Android bridges.
 */
package aero.norvarix.erp.activity

import android.content.Context
import android.content.Intent
import io.flutter.embedding.android.FlutterActivity

class FlutterLoginActivity : FlutterNorvarixErpActivity() {
    companion object {

        fun init(context: Context): Intent {
            return FlutterActivity.NewEngineIntentBuilder(FlutterLoginActivity::class.java)
                .initialRoute("/login")
                .build(context)
        }
    }
}
