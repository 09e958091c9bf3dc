/*
 * The example host: it does the Flutter engine's and the user's part and no more. It attaches the
 * three plug-ins to an activity as the engine does, lets the stand-in services answer bindService,
 * answers the permission prompt as the user would, and delivers channel calls, returning each
 * reply as one line of text.
 */
package co.evdarel.example

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper

import co.evdarel.pax_zaltevex_utilities.PaxZaltevexUtilitiesPlugin
import co.evdarel.utilserv.UtilityService
import co.evdarel.verifone_printer.VerifonePrinterPlugin
import co.evdarel.verifone_zaltevex_utilities.VerifoneZaltevexUtilitiesPlugin

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.pax.dal.DalStandIn
import com.vfi.smartpos.deviceservice.DeviceServiceStandIn

import commons.util.tlv.core.HexUtils

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.PrintStream
import java.util.Base64

import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

import `ۦٔ`.`ۦ`.`ۥؙ`.MeterCard

class PluginHost(
    paper: PrintStream = System.out,
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get(),
) {
    val messenger = BinaryMessenger()
    private val activityBinding = ActivityPluginBinding(activity)

    /** Whether the user accepts the next permission prompt. */
    var grantPermissions = true
    private var answeredRequest: Any? = null
    val utilityService = UtilityService()

    init {
        DalStandIn.reset()
        MeterCard.cards.clear()
        val application = shadowOf(activity.application)
        application.setComponentNameAndServiceForBindServiceForIntent(
            Intent().setAction("com.vfi.smartpos.device_service").setPackage("com.vfi.smartpos.deviceservice"),
            ComponentName("com.vfi.smartpos.deviceservice", "com.vfi.smartpos.deviceservice.DeviceService"),
            DeviceServiceStandIn(paper)
        )
        val utilityServiceComponent = ComponentName("co.evdarel.utilserv", "co.evdarel.utilserv.UtilityService")
        application.setComponentNameAndServiceForBindServiceForIntent(
            Intent().setComponent(utilityServiceComponent), utilityServiceComponent, utilityService.onBind(null))
        val engineBinding = FlutterPlugin.FlutterPluginBinding(activity.applicationContext, messenger)
        for (plugin in listOf(VerifonePrinterPlugin(), VerifoneZaltevexUtilitiesPlugin(), PaxZaltevexUtilitiesPlugin())) {
            plugin.onAttachedToEngine(engineBinding)
            (plugin as? ActivityAware)?.onAttachedToActivity(activityBinding)
        }
        idle()
    }

    /** Runs what is posted to the main thread, as the engine's event loop would. */
    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        answerPermissionPrompt()
    }

    private fun answerPermissionPrompt() {
        val request = shadowOf(activity).lastRequestedPermission
        if (request == null || request === answeredRequest) return
        answeredRequest = request
        if (grantPermissions) shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        val answer = if (grantPermissions) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activityBinding.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { answer })
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Puts a card in the readers, its fields as JSON (see models/Keys.kt), or takes it out ("none"). */
    fun insertCard(cardJson: String) {
        val card = if (cardJson == "none") null
            else JsonParser.parseString(cardJson).asJsonObject.entrySet().associateTo(HashMap()) { it.key to it.value.asString }
        utilityService.card = card
        // On the PAX terminal the card answers in the contact slot with its ATR, and the meter
        // library knows its data by that ATR.
        val atr = card?.getOrDefault("atr", "3B6800000073C84013009000")
        DalStandIn.get().iccAtr = atr?.let { HexUtils.toBytes(it) }
        if (card != null) MeterCard.cards[atr!!] = card
    }

    /** Delivers one call and returns its reply: success, error or not implemented. */
    fun call(channel: String, method: String, argumentsJson: String? = null): String =
        reply { result -> messenger.send(channel, methodCall(method, argumentsJson), result) }

    @Suppress("UNCHECKED_CAST")
    fun methodCall(method: String, argumentsJson: String? = null) = MethodCall(method,
        argumentsJson?.takeIf { it.isNotBlank() }?.let { decode(JsonParser.parseString(it)) } as Map<String, Any?>?)

    /** Runs a delivery with a Result and returns the reply it got. */
    fun reply(delivery: (MethodChannel.Result) -> Unit): String {
        var reply = "no reply"
        delivery(object : MethodChannel.Result {
            override fun success(result: Any?) {
                reply = "success: " + if (result is String) result else Gson().toJson(result)
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                reply = "error $errorCode: $errorMessage"
            }

            override fun notImplemented() {
                reply = "not implemented"
            }
        })
        idle()
        return reply
    }

    /**
     * Decodes JSON as the engine's standard codec hands values to a plug-in: whole numbers as Int,
     * lists and maps, and a string "base64:..." as a byte array.
     */
    private fun decode(element: JsonElement): Any? = when {
        element.isJsonNull -> null
        element.isJsonObject -> element.asJsonObject.entrySet().associate { it.key to decode(it.value) }
        element.isJsonArray -> element.asJsonArray.map { decode(it) }
        element.asJsonPrimitive.isNumber -> element.asNumber.toString().let { it.toIntOrNull() ?: it.toDouble() }
        element.asJsonPrimitive.isBoolean -> element.asBoolean
        element.asString.startsWith("base64:") -> Base64.getDecoder().decode(element.asString.removePrefix("base64:"))
        else -> element.asString
    }
}
