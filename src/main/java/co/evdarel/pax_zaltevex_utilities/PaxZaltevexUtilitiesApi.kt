/*
 * Bridges Flutter method-channel calls to the utilities SDK, in process, on the PAX terminal. Each
 * on* handler launches a main-thread coroutine, checks its arguments and replies on the Result with
 * the JSON of a PaxZaltevexResponseData, as VerifoneZaltevexUtilitiesApi does for the Verifone
 * service. initZaltevexUtilities builds ZaltevexUtilities through its licensed Builder; the SDK
 * hands the instance back through OnInitializeUtilitiesServiceCallback, and reads and writes go
 * through it.
 */
package co.evdarel.pax_zaltevex_utilities

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log

import co.evdarel.pax_zaltevex_utilities.models.PaxZaltevexResponseData
import co.evdarel.pax_zaltevex_utilities.models.PaxZaltevexStatusCode
import co.evdarel.pax_zaltevex_utilities.models.PlatformErrorCode

import com.zaltevex.utilities.UtilitiesEntity
import com.zaltevex.utilities.sdk.OnInitializeUtilitiesServiceCallback
import com.zaltevex.utilities.sdk.UnauthorizedException
import com.zaltevex.utilities.sdk.UtilitiesType
import com.zaltevex.utilities.sdk.ZaltevexUtilities
import com.zaltevex.utilities.vendor.UtilitiesStatus

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class PaxZaltevexUtilitiesApi(
    activity: Activity,
    private val license: String,
) : OnInitializeUtilitiesServiceCallback {

    private val tag = "PaxZaltevexUtilitiesApi"
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val context: Context = activity.applicationContext

    /**
     * Set when the SDK reports it initialized and cleared on shutdown or dispose; every card command
     * treats a null value as not initialized.
     */
    private var zaltevexUtilities: ZaltevexUtilities? = null

    fun onSetupZaltevexUtilities(result: MethodChannel.Result) {
        try {
            setupZaltevexUtilities(object : IOnZaltevexUtilitiesSetupCallback {
                override fun onSuccess(response: PaxZaltevexResponseData) {
                    Log.i(tag, "Setup successful: $response")
                    result.success(response.toJson())
                }

                override fun onError(response: PaxZaltevexResponseData) {
                    Log.e(tag, "Setup failed: $response")
                    result.success(response.toJson())
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            result.error(PlatformErrorCode.GENERIC_ERROR.code, e.message, null)
        }
    }

    /**
     * Builds the utilities for the given type. The Builder checks the licence natively first; a
     * refusal, or a native library that cannot be loaded, comes back as an ERROR response.
     */
    fun onInitializeZaltevexUtilities(call: MethodCall, result: MethodChannel.Result) {
        scope.launch {
            try {
                val utilitiesType = call.argument<String>("utilitiesType")
                if (utilitiesType == null) {
                    result.error(PlatformErrorCode.INVALID_ARGUMENT.code, "Utilities type is null", null)
                    return@launch
                }
                // An unknown string throws IllegalArgumentException, reported as GENERIC_ERROR.
                val type = UtilitiesType.valueOf(utilitiesType.uppercase(Locale.US))
                result.success(initializeZaltevexUtilities(type).toJson())
            } catch (e: Exception) {
                e.printStackTrace()
                result.error(PlatformErrorCode.GENERIC_ERROR.code, e.message, null)
            }
        }
    }

    fun onReadCard(call: MethodCall, result: MethodChannel.Result) {
        scope.launch {
            try {
                val utilities = readyUtilities(result) ?: return@launch
                val dataKeysList = call.argument<List<String>>("keysList")
                if (dataKeysList == null) {
                    result.error(PlatformErrorCode.INVALID_ARGUMENT.code, "keysList is null", null)
                    return@launch
                }
                val entity = utilities.readCardMetadata<UtilitiesEntity>()
                val responseData = HashMap<String, Any>()
                responseData["cardStatus"] = entity.status.toString()
                // As on the Verifone terminal, the card data is given only for a SUCCESSFUL read.
                if (entity.status == UtilitiesStatus.SUCCESSFUL) {
                    responseData["cardData"] = mapCardDataToHashMap(dataKeysList, entity)
                }
                result.success(
                    PaxZaltevexResponseData(
                        status = PaxZaltevexStatusCode.SUCCESS,
                        message = "Card read successfully",
                        data = responseData
                    ).toJson()
                )
            } catch (e: Exception) {
                e.printStackTrace()
                result.error(PlatformErrorCode.GENERIC_ERROR.code, e.message, null)
            }
        }
    }

    fun onWriteCard(call: MethodCall, result: MethodChannel.Result) {
        scope.launch {
            try {
                val utilities = readyUtilities(result) ?: return@launch
                val chargeData = call.argument<String>("chargeData")
                val chargeVerificationValue = call.argument<String>("chargeVerificationValue")
                if (chargeData == null) {
                    result.error(PlatformErrorCode.INVALID_ARGUMENT.code, "chargeData is null", null)
                    return@launch
                }
                val status = utilities.writeCardCharge(chargeData, chargeVerificationValue)
                result.success(
                    if (status == UtilitiesStatus.SUCCESSFUL) PaxZaltevexResponseData(
                        status = PaxZaltevexStatusCode.SUCCESS,
                        message = "Card write completed",
                        data = hashMapOf("cardStatus" to status.toString())
                    ).toJson() else PaxZaltevexResponseData(
                        status = PaxZaltevexStatusCode.ERROR,
                        message = "Error writing to card: Failed to write charge to card, status: $status",
                        data = false
                    ).toJson()
                )
            } catch (e: Exception) {
                e.printStackTrace()
                result.error(PlatformErrorCode.GENERIC_ERROR.code, e.message, null)
            }
        }
    }

    /** The utilities when they are initialized and a card is in the reader; else answers the error and gives null. */
    private fun readyUtilities(result: MethodChannel.Result): ZaltevexUtilities? {
        val utilities = zaltevexUtilities
        if (utilities == null) {
            result.error(PlatformErrorCode.NOT_INITIALIZED.code, "ZaltevexUtilities is not initialized", null)
            return null
        }
        if (!PaxHelperApi.getInstance(context).isICCardExistOnDevice()) {
            result.error(PlatformErrorCode.NO_CARD_FOUND.code, "No card found on device", null)
            return null
        }
        return utilities
    }

    fun onDispose(result: MethodChannel.Result) {
        zaltevexUtilities = null
        result.success(
            PaxZaltevexResponseData(
                status = PaxZaltevexStatusCode.SUCCESS,
                message = "Zaltevex utilities disposed successfully",
                data = true
            ).toJson()
        )
    }

    /**
     * Nothing is bound on the PAX terminal: setup makes sure the helper exists and reports success.
     */
    fun setupZaltevexUtilities(callback: IOnZaltevexUtilitiesSetupCallback) {
        try {
            PaxHelperApi.getInstance(context)
            callback.onSuccess(
                PaxZaltevexResponseData(
                    status = PaxZaltevexStatusCode.SUCCESS,
                    message = "Zaltevex utilities setup successfully",
                    data = true
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onError(
                PaxZaltevexResponseData(status = PaxZaltevexStatusCode.ERROR, message = e.message, data = false)
            )
        }
    }

    /**
     * The licensed build first, then the terminal's card facade, whose readiness hands the
     * ZaltevexUtilities back through onUtilitiesServiceInitialized.
     */
    private fun initializeZaltevexUtilities(utilitiesType: UtilitiesType): PaxZaltevexResponseData {
        return try {
            val builder = ZaltevexUtilities.Builder(context, license).utilitiesType(utilitiesType)
            builder.build(this)
            builder.detectCardFacade()
            PaxZaltevexResponseData(
                status = if (zaltevexUtilities != null) PaxZaltevexStatusCode.SUCCESS else PaxZaltevexStatusCode.ERROR,
                message = if (zaltevexUtilities != null) "Initialization successful" else "Initialization failed",
                data = zaltevexUtilities != null
            )
        } catch (e: Throwable) {
            // The licence refused, or the Builder's native library failing to load: the licence
            // cannot be checked.
            Log.e(tag, "Initialization failed", e)
            val licenseFailed = e is UnauthorizedException || e is LinkageError
            PaxZaltevexResponseData(
                status = PaxZaltevexStatusCode.ERROR,
                message = (if (licenseFailed) "License check failed: " else "Initialization failed: ") +
                    (e.message ?: e.toString()),
                data = false
            )
        }
    }

    override fun onUtilitiesServiceInitialized(utilities: ZaltevexUtilities) {
        zaltevexUtilities = utilities
    }

    override fun onUtilitiesServiceShutdown() {
        zaltevexUtilities = null
    }

    /**
     * The requested keys, as VerifoneZaltevexUtilitiesApi maps them; unknown keys and empty values
     * are left out.
     */
    private fun mapCardDataToHashMap(dataKeysList: List<String>, entity: UtilitiesEntity): HashMap<String, String> {
        val dataMap = HashMap<String, String>()
        for (key in dataKeysList) {
            val value = when (key) {
                "sc_sectorId" -> entity.sectorIdentifier
                "sc_companyIdentifier" -> entity.companyIdentifier
                "sc_meterId" -> entity.meterIdentifier
                "sc_identifier" -> entity.identifier
                "sc_clientIdentifier" -> entity.clientIdentifier
                "sc_vendor" -> entity.vendor
                "sc_cardMetadata" -> entity.metadata
                "sc_meterFeedback" -> entity.meterFeedback
                else -> null
            }
            if (!TextUtils.isEmpty(value)) dataMap[key] = value!!
        }
        return dataMap
    }
}
