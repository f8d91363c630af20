/*
 * Builds the Intent that opens the create-awb Flutter route on a new engine, hosted by the shared
 * scanner-aware base activity.
 */
package aero.norvarix.erp.activity

import android.content.Context
import android.content.Intent
import io.flutter.embedding.android.FlutterActivity

class FlutterCreateAwbActivity : FlutterNorvarixErpActivity() {
    companion object {
        fun init(context: Context): Intent {
            return FlutterActivity.NewEngineIntentBuilder(FlutterCreateAwbActivity::class.java)
                .initialRoute("/create-awb")
                .build(context)
        }
    }
}
