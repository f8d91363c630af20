/*
 * Accepts any code with at least 11 digits and stores its first 11 digits as three, a hyphen, then
 * eight, so "AB 125 1234 5678 9" becomes "125-12345678" and any extra digits are dropped.
 */
package ae.norvarix.erpmobile.presentation.main.qrscanner

class UnifiedBarcodeProcessor : IBarcodeProcessor {

    override fun isBarcodeValid(code: String): Boolean {
        return code.filter { it.isDigit() }.length >= 11
    }

    override fun sanitizeBarcode(code: String): String {
        val digits = code.filter { it.isDigit() }

        val prefix = digits.take(3)
        val awbNo = digits.drop(3).take(8)

        if (prefix.length == 3 && awbNo.length == 8) {
            return "$prefix-$awbNo"
        }
        return ""
    }
}
