/*
 * Single-method callback that receives scanned barcodes; the event may be null.
 */
package aero.norvarix.erp.scanner

fun interface UnifiedScannerListener {
    fun onBarcodeEvent(event: BarcodeEvent?)
}
