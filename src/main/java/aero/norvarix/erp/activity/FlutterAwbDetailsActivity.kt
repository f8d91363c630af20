/*
 * Builds the launch intent for the Flutter screen that shows one air waybill; the engine's host
 * APIs and scan forwarding come from FlutterNorvarixErpActivity.
 */
package aero.norvarix.erp.activity

import android.content.Context
import android.content.Intent
import io.flutter.embedding.android.FlutterActivity

class FlutterAwbDetailsActivity : FlutterNorvarixErpActivity() {
    companion object {
        /**
         * awbNo is placed unescaped in the route, so "/awb-details/123" for "123".
         */
        fun withAwbNo(context: Context, awbNo: String): Intent {
            // A new engine is created for each launch, so Dart starts directly at this route.
            return FlutterActivity.NewEngineIntentBuilder(FlutterAwbDetailsActivity::class.java)
                .initialRoute("/awb-details/$awbNo")
                .build(context)
        }
    }
}
