/*
 * Callback contract that delivers a VerifonePrinterResponseData outcome for bind and print
 * operations, split into a success path and an error path.
 */
package co.evdarel.verifone_printer

import co.evdarel.verifone_printer.models.VerifonePrinterResponseData

interface IOnVerifonePrinterCallback{
    fun onSuccess(response: VerifonePrinterResponseData)
    fun onError(response: VerifonePrinterResponseData)
}
