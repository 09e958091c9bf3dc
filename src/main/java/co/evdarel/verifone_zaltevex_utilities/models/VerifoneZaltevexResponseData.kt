/*
 * Common response envelope with a status, an optional message, trace and payload.
 */
package co.evdarel.verifone_zaltevex_utilities.models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class VerifoneZaltevexResponseData(
    @SerializedName("status")
    val status: VerifoneZaltevexStatusCode = VerifoneZaltevexStatusCode.UNKNOWN,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("trace")
    val trace: Any? = null,
    @SerializedName("data")
    val data: Any? = null
) {
    /**
     * Gson writes the status by enum name, such as SUCCESS, not by its lowercase value, and leaves
     * out null fields.
     */
    fun toJson(): String {
        return Gson().toJson(this)
    }
}
