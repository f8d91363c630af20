/*
 * Answers the Flutter scanner calls by claiming the shared UnifiedScanner for the given listener
 * on resume and releasing it on pause. Start and stop do nothing.
 */
package aero.norvarix.erp

import aero.norvarix.erp.pigeons.FlutterPlatform
import aero.norvarix.erp.scanner.UnifiedScannerListener
import unnamed.UnifiedScanner

class HostScannerApi(
    private val barcodeListener: UnifiedScannerListener
) : FlutterPlatform.ScannerApi {
    override fun isSupported(): Boolean {
        return UnifiedScanner.getInstance().isSupported()
    }

    override fun resumeScanner() {
        UnifiedScanner.getInstance().claim(barcodeListener)
    }

    override fun pauseScanner() {
        UnifiedScanner.getInstance().release(barcodeListener)
    }

    override fun stopScanner() {}

    override fun startScanner() {}
}
