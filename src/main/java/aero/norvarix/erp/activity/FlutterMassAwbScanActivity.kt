/*
 * Returns an Intent for the mass-awb-scan route on a new Flutter engine. Scanned barcodes reach
 * this route through the base activity.
 */
package aero.norvarix.erp.activity

import android.content.Context
import android.content.Intent
import io.flutter.embedding.android.FlutterActivity

class FlutterMassAwbScanActivity : FlutterNorvarixErpActivity() {
    companion object {
        fun init(context: Context): Intent {
            return FlutterActivity.NewEngineIntentBuilder(FlutterMassAwbScanActivity::class.java)
                .initialRoute("/mass-awb-scan")
                .build(context)
        }
    }
}
