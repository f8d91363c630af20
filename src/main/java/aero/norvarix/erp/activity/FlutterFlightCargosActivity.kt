/*
 * Builds the launch intent for the Flutter flight cargo screen; host API registration and scan
 * forwarding are inherited from FlutterNorvarixErpActivity.
 */
package aero.norvarix.erp.activity

import android.content.Context
import android.content.Intent
import io.flutter.embedding.android.FlutterActivity

class FlutterFlightCargosActivity : FlutterNorvarixErpActivity() {
    companion object {
        /**
         * flightId is inserted unescaped, so "42" opens "/flight-cargos/42" on a new engine.
         */
        fun withFlightNo(context: Context, flightId: String): Intent {
            // The intent targets this class, so the inherited configureFlutterEngine sets up the
            // APIs on the engine it creates.
            return FlutterActivity.NewEngineIntentBuilder(FlutterFlightCargosActivity::class.java)
                .initialRoute("/flight-cargos/$flightId")
                .build(context)
        }
    }
}
