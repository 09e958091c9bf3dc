/*
 * Status values of a printer response, with their wire strings.
 */
package co.evdarel.verifone_printer.models

enum class VerifonePrinterStatusCode(val value: String?) {
    UNKNOWN(null),
    SUCCESS("success"),
    ERROR("error");
}
