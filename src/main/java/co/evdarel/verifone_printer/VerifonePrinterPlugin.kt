/*
 * Exposes the printer to Flutter through the "verifone_printer" method channel. Attaching to the
 * engine makes this object the channel's handler, and attaching to an activity builds a
 * VerifonePrinterApi for it and starts the service bind, whose outcome is only logged. Calls named
 * isBind, printLines and printBytes are forwarded to that API object, which replies on the Result
 * itself. An activity must therefore have attached before any call arrives.
 */
package co.evdarel.verifone_printer

import android.app.Activity
import android.content.Context
import android.util.Log

import co.evdarel.verifone_printer.models.PlatformErrorCode
import co.evdarel.verifone_printer.models.VerifonePrinterResponseData

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class VerifonePrinterPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  private var context: Context? = null
  private var activity: Activity? = null
  private val tag = "VerifonePrinterPlugin"
  /**
   * Assigned only in bindVerifonePrinter; a method call before that throws on access and is
   * answered with GENERIC_ERROR by onMethodCall's catch.
   */
  private lateinit var verifonePrinterApi: VerifonePrinterApi
  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "verifone_printer")
    channel.setMethodCallHandler(this)
    context = flutterPluginBinding.applicationContext
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    try {
      // Routes by method name; any other name gets notImplemented.
      if (call.method == "isBind") {
        verifonePrinterApi.onIsBind(result)
      }else if(call.method == "printLines") {
        verifonePrinterApi.onPrintLines(call, result)
      }else if(call.method == "printBytes") {
        verifonePrinterApi.onPrintBytes(call, result)
      }else {
        result.notImplemented()
      }
    }catch (e: Exception) {
      e.printStackTrace()
      result.error(PlatformErrorCode.GENERIC_ERROR.code, e.message, null)

    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Only the handler is removed; the API instance and its service binding stay as they are.
    channel.setMethodCallHandler(null)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    Log.d(tag,"onAttachedToActivity called")
    activity = binding.activity
    bindVerifonePrinter()
  }

  override fun onDetachedFromActivityForConfigChanges() {
    // Only the activity reference is dropped; the existing API and binding remain usable for
    // calls.
    activity = null
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    Log.d(tag,"onReattachedToActivityForConfigChanges called")
    activity = binding.activity
    // Each reattach creates a new VerifonePrinterApi and binds again, replacing the previous
    // instance.
    bindVerifonePrinter()
  }

  override fun onDetachedFromActivity() {
    activity = null
  }

  private fun bindVerifonePrinter(){
    Log.d(tag,"bindVerifonePrinter started")
    // With no activity, nothing is created, and any previous API instance stays in place.
    if (activity == null) {
      Log.i(tag, "Activity is null can not bint verifone printer")
      return
    }
    try {
      verifonePrinterApi = VerifonePrinterApi(activity!!)
      verifonePrinterApi.bindVerifonePrinterService(object : IOnVerifonePrinterCallback {
        override fun onSuccess(response: VerifonePrinterResponseData) {
          Log.i(tag, "Setup successful: $response")
        }

        override fun onError(response: VerifonePrinterResponseData) {

          Log.e(tag, "Setup failed: $response")
        }
      })
      // Logged right after the bind starts, before the connection result is known; the callback
      // above logs the real outcome.
      Log.d(tag,"VerifonePrinterApi bind successfully")
    } catch (e: Exception) {
      Log.e(tag, "Error binding VerifonePrinter", e)
      e.printStackTrace()
    }
  }



}
