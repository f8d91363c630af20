/*
 * Hosts Flutter screens and connects them to native code. When the engine is configured, it
 * registers an Android bridge and a scanner bridge on the engine's Dart executor. The scanner
 * bridge claims the scanner with this activity as its listener, so barcodes arrive in
 * onBarcodeEvent and are sent to Dart as ScannedData. onDestroy releases the scanner before
 * dropping both bridges.
 */
package aero.norvarix.erp.activity

import aero.norvarix.erp.HostScannerApi
import aero.norvarix.erp.pigeons.FlutterPlatform
import aero.norvarix.erp.scanner.BarcodeEvent
import aero.norvarix.erp.scanner.UnifiedScannerListener
import android.util.Log
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import unnamed.HostAndroidApi

open class FlutterNorvarixErpActivity : FlutterActivity(), UnifiedScannerListener {

    companion object {
        private const val TAG = "FlutterNorvarixErpActivity"
    }

    private var hostAndroidApi: HostAndroidApi? = null
    private var hostScannerApi: HostScannerApi? = null

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        // super runs first so the default engine setup is done before the bridges are registered.
        super.configureFlutterEngine(flutterEngine)

        hostScannerApi = HostScannerApi(this)
        hostAndroidApi = HostAndroidApi(this)

        FlutterPlatform.AndroidApi.setUp(flutterEngine.dartExecutor, hostAndroidApi)
        FlutterPlatform.ScannerApi.setUp(flutterEngine.dartExecutor, hostScannerApi)
    }

    override fun onDestroy() {
        // Releasing the scanner claim first stops barcode events from reaching a destroyed
        // activity.
        hostScannerApi?.pauseScanner()
        hostAndroidApi = null
        hostScannerApi = null
        super.onDestroy()
    }

    override fun onBarcodeEvent(event: BarcodeEvent?) {
        Log.v(TAG, "onBarcodeEvent: ${event?.barcodeData}")
        // Events are dropped when the engine is gone or the event is null.
        flutterEngine
            ?.dartExecutor
            ?.let {
                if (event != null) {
                    // Channel messages to Dart are sent on the main thread, so the send is moved
                    // there from whatever thread delivered the event.
                    runOnUiThread {
                        FlutterPlatform.ScannerEventApi(it)
                            .onEvent(
                                FlutterPlatform.ScannedData.Builder()
                                    .setCode(event.barcodeData)
                                    .setCodeId(event.codeId)
                                    .setAimId(event.aimId)
                                    .setCharset(event.charset)
                                    .build(),
                                object : FlutterPlatform.VoidResult {
                                    override fun error(error: Throwable) {

                                    }

                                    override fun success() {

                                    }

                                }
                            )
                    }
                }
            }
    }
}
