package aero.norvarix.erp.emdk

import android.content.Context
import android.util.Log
import com.honeywell.aidc.AidcManager
import com.honeywell.aidc.BarcodeReader

/**
 * Wraps the Honeywell reader. It is usable only after the callback started in initialize has set
 * barcodeReader.
 */
class HoneywellWrapper {

    private var barcodeReader: BarcodeReader? = null

    fun initialize(context: Context) {
        Log.v(TAG, "initialize")
        // The reader is set only inside this callback. Until it runs, isSupported returns false
        // and claim and release do nothing.
        AidcManager.create(context) { manager ->
            barcodeReader = manager.createBarcodeReader()
        }
    }

    fun isSupported(): Boolean {
        // Support only means the reader object was created. It says nothing about whether it is
        // claimed.
        val isSupported = barcodeReader != null
        Log.v(TAG, "isSupported: $isSupported")
        return isSupported
    }

    /**
     * Does nothing while the reader is null. Each call adds the listener again, so the caller must
     * release the previous listener first.
     */
    fun claim(honeywellBarcodeListener: BarcodeReader.BarcodeListener) {
        Log.v(TAG, "registerBarcodeListener")
        // Обработчик события получения баркода
        // register bar code event listener
        barcodeReader?.apply {
            // The listener is added before the reader is claimed, so reads after claim() reach it.
            addBarcodeListener(honeywellBarcodeListener)

            // Создаем набор настроек для работы со сканером
            // set the trigger mode to auto control
            val settings = hashMapOf<String, Any>()
            // All settings go into one map and are applied together by setProperties before
            // claim(). A Code 39 longer than 10 characters is not decoded.
            settings["TRIG_CONTROL_MODE"] = "autoControl"
            // Включаем сканирование кода CODE_128
            // set decoding on to activate in auto mode.
            settings["DEC_CODE128_ENABLED"] = true
            // Включаем сканирование кода GS1_128
            // set decoding on to activate in auto mode.
            settings["DEC_GS1_128_ENABLED"] = true
            // Включаем сканирование кода QR
            // set decoding on to activate in auto mode.
            settings["DEC_QR_ENABLED"] = true
            // Включаем сканирование кода CODE_39
            // set decoding on to activate in auto mode.
            settings["DEC_CODE39_ENABLED"] = true
            // Включаем сканирование кода DataMatrix
            // set decoding on to activate in auto mode.
            settings["DEC_DATAMATRIX_ENABLED"] = true
            // Включаем сканирование кода UPC_A
            // set decoding on to activate in auto mode.
            settings["DEC_UPCA_ENABLE"] = true
            // Выключаем сканирование формата кода EAN13
            // set decoding off to deactivate in auto mode.
            settings["DEC_EAN13_ENABLED"] = false
            // Выключаем сканирование формата кода AZTEC
            // set decoding off to deactivate in auto mode.
            settings["DEC_AZTEC_ENABLED"] = false
            // Выключаем сканирование формата кода CODABAR
            // set decoding off to deactivate in auto mode.
            settings["DEC_CODABAR_ENABLED"] = false
            // Выключаем сканирование формата кода INTERLEAVED_25
            // set decoding off to deactivate in auto mode.
            settings["DEC_I25_ENABLED"] = false
            // Выключаем сканирование формата кода PDF417
            // set decoding off to deactivate in auto mode.
            settings["DEC_PDF417_ENABLED"] = false
            // set the max code39 length
            settings["DEC_CODE39_MAX_LENGTH"] = 10
            // Включаем режим сканирования WindowMode
            settings["DEC_WINDOW_MODE"] = true
            // Включаем оповещения о несчитываемых кодах
            // set bad read response on to activate bad read response in auto mode.
            settings["NTF_BAD_READ_ENABLED"] = true
            // Задаем таймаут декодирования
            settings["DEC_DECODER_TIMEOUT"] = 400
            // Применяем настройки к сканеру
            // apply the settings
            setProperties(settings)
            // claim the scanner
            claim()
        }
    }

    /**
     * The listener is removed before the reader is released. Both calls are skipped when the
     * reader was never created.
     */
    fun release(honeywellBarcodeListener: BarcodeReader.BarcodeListener) {
        Log.v(TAG, "release")
        barcodeReader?.removeBarcodeListener(honeywellBarcodeListener)
        barcodeReader?.release()
    }

    companion object {
        private const val TAG = "HoneywellWrapper"
    }
}
