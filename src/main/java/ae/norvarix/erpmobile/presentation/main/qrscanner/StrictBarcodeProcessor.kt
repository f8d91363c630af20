/*
 * Accepts a code that fully matches any listed regex, or every code when the list is empty, and
 * stores it unchanged.
 */
package ae.norvarix.erpmobile.presentation.main.qrscanner

class StrictBarcodeProcessor(val acceptableRegex: ArrayList<String>) : IBarcodeProcessor {
    override fun isBarcodeValid(code: String): Boolean {
        return if (acceptableRegex.isNotEmpty()) {
            acceptableRegex.any { code.matches(it.toRegex()) }
        } else true
    }

    override fun sanitizeBarcode(code: String): String {
        return code
    }
}
