/*
 * Wraps the Zebra EMDK barcode API so the device's default imager is opened, configured once and
 * kept ready to read. initialize asks for the EMDK manager only on Zebra or Motorola devices, and
 * the result arrives later through onOpened, so isSupported stays false until then. getScanner
 * needs that manager; it attaches the caller's data listener and this object as status listener,
 * then enables the scanner. Each IDLE status submits a new read. releaseScanner undoes getScanner,
 * and releaseEMDK drops the manager.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.util.Log
import com.symbol.emdk.EMDKManager
import com.symbol.emdk.barcode.BarcodeManager
import com.symbol.emdk.barcode.Scanner
import com.symbol.emdk.barcode.ScannerException
import com.symbol.emdk.barcode.ScannerInfo
import com.symbol.emdk.barcode.StatusData

class ZebraWrapper : EMDKManager.EMDKListener, Scanner.StatusListener {

    private var emdkManager: EMDKManager? = null
    private var scannerZebra: Scanner? = null
    private var configSet = false

    fun isSupported(): Boolean {
        Log.v(TAG, "isSupported")
        return emdkManager != null
    }

    fun initialize(applicationContext: Context) {
        Log.v(TAG, "initialize")
        if (!Build.MANUFACTURER.contains("Zebra Technologies") &&
            !Build.MANUFACTURER.contains("Motorola Solutions")) {
            return
        }
        EMDKManager.getEMDKManager(applicationContext, this)
    }

    fun getScanner(listener: Scanner.DataListener) {
        Log.v(TAG, "getScanner")
        // Requires onOpened to have run first: with a null manager the cast to the non-null
        // BarcodeManager throws.
        val manager = emdkManager?.getInstance(EMDKManager.FEATURE_TYPE.BARCODE) as BarcodeManager
        val infoList = manager.supportedDevicesInfo

        var deviceInfo: ScannerInfo? = null
        for (info in infoList) {
            // Takes the first entry that is both the default scanner and an imager; if none
            // matches, the method returns and scannerZebra keeps its previous value.
            if (info.isDefaultScanner && info.deviceType == ScannerInfo.DeviceType.IMAGER) {
                deviceInfo = info
                break
            }
        }
        if (deviceInfo == null) {
            return
        }

        scannerZebra = manager.getDevice(deviceInfo)
        scannerZebra?.addDataListener(listener)
        scannerZebra?.addStatusListener(this)
        scannerZebra?.enable()
    }

    fun releaseScanner(listener: Scanner.DataListener) {
        Log.v(TAG, "releaseScanner")
        scannerZebra?.disable()
        scannerZebra?.removeDataListener(listener)
        scannerZebra?.removeStatusListener(this)
        scannerZebra?.release()
        scannerZebra = null
        // The next scanner opened gets the config again on its first IDLE.
        configSet = false
        emdkManager?.release(EMDKManager.FEATURE_TYPE.BARCODE)
    }

    fun releaseEMDK() {
        Log.v(TAG, "releaseEMDK")
        if (emdkManager != null) {
            emdkManager!!.release()
            emdkManager = null
        }
    }

    override fun onOpened(emdkManager: EMDKManager) {
        Log.v(TAG, "onOpened")
        this.emdkManager = emdkManager
    }

    override fun onClosed() {
        Log.v(TAG, "onClosed")
        // EMDK closed the manager, so the stored reference is released and cleared; isSupported
        // then reports false.
        releaseEMDK()
    }

    override fun onStatus(statusData: StatusData?) {
        Log.v(TAG, "onStatus")
        when (statusData?.state) {
            StatusData.ScannerStates.IDLE -> {
                // set trigger type
                scannerZebra?.triggerType = Scanner.TriggerType.HARD
                try {
                    // short delay before reading
                    try {
                        // Runs on the status callback, so that callback is held for 100 ms before
                        // each read.
                        Thread.sleep(100)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }

                    // submit read
                    if (!(scannerZebra != null && scannerZebra!!.isReadPending) && scannerZebra != null && scannerZebra!!.isEnabled) {
                        // configSet is cleared by releaseScanner, so the config is written on the
                        // first IDLE of each scanner opened.
                        if (!configSet) {
                            // set config
                            val config = scannerZebra?.config
                            config?.let {
                                it.decoderParams.code128.enabled = true
                                it.decoderParams.qrCode.enabled = true
                                it.decoderParams.code39.enabled = true

                                it.readerParams.readerSpecific.imagerSpecific.beamTimer = 1000
                                it.readerParams.readerSpecific.imagerSpecific.sameSymbolTimeout = 3000

                                // Changes on the fetched config apply only once it is assigned
                                // back; configSet is set only here, so a null config is retried on
                                // the next IDLE.
                                scannerZebra?.config = it
                                configSet = true
                                Log.v(TAG, "configSet")
                            }
                        }
                        // The scanner returns to IDLE after a read ends, so this submission
                        // repeats and keeps scanning armed.
                        scannerZebra?.read()
                    }
                } catch (e: ScannerException) {
                    e.printStackTrace()
                }
            }
        }
    }

    companion object {
        private const val TAG = "ZebraWrapper"
    }
}
