package aero.awery.erp.activity

import android.content.Context
import android.content.Intent
import io.flutter.embedding.android.FlutterActivity

/**
 * Flutter screen opened at the accounting report route for a given type.
 */
class FlutterAccountingActivity: FlutterNorvarixErpActivity() {

    companion object {
        /**
         * type becomes a path segment unescaped, so "x" gives "/accountingReport/x".
         */
        fun init(context: Context, type: String): Intent {
            return FlutterActivity.NewEngineIntentBuilder(FlutterAccountingActivity::class.java)
                .initialRoute("/accountingReport/$type")
                .build(context)
        }
    }
}
