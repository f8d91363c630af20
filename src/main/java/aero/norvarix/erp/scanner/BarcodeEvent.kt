/*
 * Holds one decoded barcode with its code identifiers and charset.
 */
package aero.norvarix.erp.scanner

data class BarcodeEvent(
    val barcodeData: String,
    val codeId: String,
    val aimId: String,
    val charset: String
)
