/*
 * Contract for a printer wrapper: bind to the device service, report the bound state
 * synchronously, and feed lines or print image bytes, with each reporting through a callback.
 */
package co.evdarel.verifone_printer

import co.evdarel.verifone_printer.models.VerifonePrinterResponseData

interface IVerifonePrinter{
    fun bindVerifonePrinterService(callback: IOnVerifonePrinterCallback)
    fun isBind():VerifonePrinterResponseData
    fun printLines(lines:Int, callback: IOnVerifonePrinterCallback)
    fun printBytes(buffer:ByteArray, callback: IOnVerifonePrinterCallback)
}
