/*
 * Outcome of a bind or print operation: a status, an optional error message and whether the
 * printer did the work, serialized to JSON with Gson using the SerializedName keys.
 */
package co.evdarel.verifone_printer.models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class VerifonePrinterResponseData(
    @SerializedName("status") val status: VerifonePrinterStatusCode = VerifonePrinterStatusCode.UNKNOWN,
    @SerializedName("errorMessage") val errorMessage: String? = null,
    @SerializedName("isSuccess") val isSuccess: Boolean = false,
) {
    fun toJson(): String {
        return Gson().toJson(this)
    }
}
