/*
 * Rule for accepting a scanned code and turning it into its stored form.
 */
package ae.norvarix.erpmobile.presentation.main.qrscanner

interface IBarcodeProcessor {
    fun isBarcodeValid(code: String): Boolean
    fun sanitizeBarcode(code: String): String
}
