/*
 * Picks the digit-based processor when the remote config's scan strategy is "unified", and
 * otherwise a regex processor over acceptedRegex.
 */
@file:JvmName("IBarcodeProcessorKt")

package ae.norvarix.erpmobile.presentation.main.qrscanner

import ae.norvarix.erpmobile.domain.AccountStorage

fun selectProcessor(acceptedRegex: ArrayList<String>): IBarcodeProcessor {
    return if (AccountStorage.getInstance().appRemoteConfig.searchAwbScreenScanStrategy == "unified") UnifiedBarcodeProcessor()
    else StrictBarcodeProcessor(acceptedRegex)
}
