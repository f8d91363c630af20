/*
 * Puts Honeywell and Zebra scanners behind one listener, so callers get the same BarcodeEvent from
 * either vendor. The shared instance from getInstance expects initialize, then claim, release and
 * destroy. claim stores the caller's listener in a field and builds one native listener for each
 * supported wrapper, which converts native events and forwards them through that field. release
 * clears the field and detaches the native listeners.
 */
package unnamed

import aero.norvarix.erp.emdk.HoneywellWrapper
import aero.norvarix.erp.scanner.BarcodeEvent
import aero.norvarix.erp.scanner.UnifiedScannerListener

import android.content.Context

import com.honeywell.aidc.BarcodeFailureEvent
import com.honeywell.aidc.BarcodeReadEvent
import com.honeywell.aidc.BarcodeReader
import com.symbol.emdk.barcode.ScanDataCollection
import com.symbol.emdk.barcode.Scanner

import io.flutter.Log

class UnifiedScanner {
    private var honeywellWrapper: HoneywellWrapper? = null
    private var honeywellBarcodeListener: BarcodeReader.BarcodeListener? = null
    private var zebraWrapper: ZebraWrapper? = null
    private var zebraBarcodeListener: Scanner.DataListener? = null
    private var unifiedScannerListener: UnifiedScannerListener? = null

    /**
     * Either wrapper may be null, and that vendor is then skipped everywhere; Honeywell support
     * appears only after its asynchronous reader creation completes, so claiming earlier skips
     * Honeywell.
     */
    fun initialize(context: Context, honeywellWrapper: HoneywellWrapper?, zebraWrapper: ZebraWrapper?) {
        Log.v(TAG, "initialize")
        this.honeywellWrapper = honeywellWrapper
        this.zebraWrapper = zebraWrapper
        this.honeywellWrapper?.initialize(context)
        this.zebraWrapper?.initialize(context)
    }
    fun isSupported(): Boolean {
        return honeywellWrapper?.isSupported() == true || zebraWrapper?.isSupported() == true
    }
    fun claim(listener: UnifiedScannerListener) {
        Log.v(TAG, "claim")
        unifiedScannerListener = listener

        // A listener left from an earlier claim is released first, so repeated claims do not stack
        // listeners on the reader.
        if (honeywellWrapper?.isSupported() == true) {
            honeywellBarcodeListener?.let {
                honeywellWrapper?.release(it)
                honeywellBarcodeListener = null
            }
            honeywellBarcodeListener = object : BarcodeReader.BarcodeListener {
                override fun onBarcodeEvent(event: BarcodeReadEvent?) {
                    Log.v(TAG, "onBarcodeEvent: ${event?.barcodeData} to ${unifiedScannerListener}")
                    // The forwarder reads unifiedScannerListener when the event arrives, so events
                    // after release are dropped; the charset is passed by its canonical name, such
                    // as UTF-8.
                    unifiedScannerListener?.onBarcodeEvent(
                        event?.let { BarcodeEvent(
                            it.barcodeData,
                            it.codeId,
                            it.aimId,
                            it.charset.name()
                        ) }
                    )
                }
                // Failed reads are ignored and not forwarded.
                override fun onFailureEvent(event: BarcodeFailureEvent?) {
                }
            }.also { honeywellWrapper?.claim(it) }
        }

        if (zebraWrapper?.isSupported() == true) {
            zebraBarcodeListener?.let {
                zebraWrapper?.releaseScanner(it)
                zebraBarcodeListener = null
            }
            zebraBarcodeListener = object : Scanner.DataListener {
                override fun onData(data: ScanDataCollection?) {
                    Log.v(TAG, "onData: ${data?.scanData?.firstOrNull()?.data} to ${unifiedScannerListener}")
                    // Only the first entry of the scan collection is forwarded; for Zebra reads
                    // codeId and aimId are always "0" and the charset is always UTF-8.
                    unifiedScannerListener?.onBarcodeEvent(
                        data?.scanData?.firstOrNull()?.let { BarcodeEvent(it.data, "0", "0", "UTF-8") }
                    )
                }
            }.also { zebraWrapper?.getScanner(it) }
        }
    }

    fun release(listener: UnifiedScannerListener) {
        Log.v(TAG, "release")
        // Cleared first so no vendor callback reaches the old listener while the native listeners
        // are detached.
        unifiedScannerListener = null
        honeywellBarcodeListener?.let {
            honeywellWrapper?.release(it)
            honeywellBarcodeListener = null
        }
        zebraBarcodeListener?.let {
            zebraWrapper?.releaseScanner(it)
            zebraBarcodeListener = null
        }
    }

    fun destroy() {
        // Only the Zebra wrapper is torn down here; call release beforehand to detach the
        // listeners.
        zebraWrapper?.releaseEMDK()
    }

    companion object {
        private const val TAG = "UnifiedScanner"
        /**
         * Kotlin lazy is synchronized by default, so every caller shares one instance.
         */
        private val instanceDelegate = lazy { UnifiedScanner() }
        fun getInstance(): UnifiedScanner {
            return instanceDelegate.value
        }
    }
}
