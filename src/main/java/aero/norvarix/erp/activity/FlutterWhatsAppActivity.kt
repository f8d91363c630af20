package aero.norvarix.erp.activity

import android.content.Context
import android.content.Intent
import io.flutter.embedding.android.FlutterActivity

class FlutterWhatsAppActivity : FlutterNorvarixErpActivity() {
    companion object {
        /**
         * Starts a new Flutter engine that opens directly at the WhatsApp route.
         */
        fun init(context: Context): Intent {
            return FlutterActivity.NewEngineIntentBuilder(FlutterWhatsAppActivity::class.java)
                .initialRoute("/whats-app")
                .build(context)
        }
    }
}
