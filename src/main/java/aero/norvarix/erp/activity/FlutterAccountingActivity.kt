/*
 * Builds the Intent that opens the accounting report screen in a Flutter activity on a new engine,
 * with the report type in the route.
 */
package aero.norvarix.erp.activity

import android.content.Context
import android.content.Intent
import io.flutter.embedding.android.FlutterActivity

class FlutterAccountingActivity: FlutterNorvarixErpActivity() {

    companion object {
        /**
         * accountingType becomes a path segment unescaped, so "x" gives "/accountingReport/x".
         */
        fun init(context: Context, accountingType: String): Intent {
            return FlutterActivity.NewEngineIntentBuilder(FlutterAccountingActivity::class.java)
                .initialRoute("/accountingReport/$accountingType")
                .build(context)
        }
    }
}
