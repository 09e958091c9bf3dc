/*
 * Holds the status, message, trace and payload of a Zaltevex operation and serializes them to JSON
 * with Gson, using the SerializedName keys.
 */
package co.evdarel.pax_zaltevex_utilities.models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class PaxZaltevexResponseData (
    @SerializedName("status") val status: PaxZaltevexStatusCode = PaxZaltevexStatusCode.UNKNOWN,
    @SerializedName("message") val message: String? = null,
    @SerializedName("trace") val trace: Any? = null,
    @SerializedName("data") val data: Any? = null,
) {
    fun toJson(): String {
        // Gson writes the status enum by its constant name, such as SUCCESS, not by its value
        // string.
        return Gson().toJson(this)
    }
}
