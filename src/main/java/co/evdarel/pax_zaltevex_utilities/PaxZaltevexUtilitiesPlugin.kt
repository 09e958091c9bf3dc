/*
 * Bridges the Flutter method channel "pax_zaltevex_utilities" to a PaxZaltevexUtilitiesApi, which is
 * only built once an Activity is available. Attaching to the engine registers this handler and
 * keeps the application context. Each activity attach or reattach stores the activity, builds a
 * new API and starts its setup with a callback that only logs the outcome. Incoming calls are
 * routed by method name to that API, so a call that arrives before any activity attach finds the
 * API unbuilt.
 */
package co.evdarel.pax_zaltevex_utilities

import android.app.Activity
import android.content.Context
import android.util.Log

import co.evdarel.pax_zaltevex_utilities.models.PaxZaltevexResponseData
import co.evdarel.pax_zaltevex_utilities.models.PlatformErrorCode

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** PaxZaltevexUtilitiesPlugin */
class PaxZaltevexUtilitiesPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
  // The MethodChannel that will the communication between Flutter and native Android
  //
  // This local reference serves to register the plugin with the Flutter Engine and unregister it
  // when the Flutter Engine is detached from the Activity
  private lateinit var channel: MethodChannel
  /**
   * Assigned only inside initializeZaltevexApi. Reading it earlier throws, and onMethodCall reports
   * that as GENERIC_ERROR.
   */
  private lateinit var paxZaltevexUtilitiesApi: PaxZaltevexUtilitiesApi
  private val tag = "PaxZaltevexUtilitiesPlugin"
  private var context: Context? = null
  private var activity: Activity? = null
  /**
   * Checked for null or empty before the API is built, then handed to it for the utilities
   * Builder's licence check.
   */
  private var zaltevexLicense: String? = "YOUR_ZALTEVEX_LICENSE"


  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "pax_zaltevex_utilities")
    channel.setMethodCallHandler(this)
    context = flutterPluginBinding.applicationContext
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    try {
      when {
        // Setup takes only the result. Init, read and write also get the call so the API can read
        // its arguments.
        call.method == "setupZaltevexUtilities" -> paxZaltevexUtilitiesApi.onSetupZaltevexUtilities(result)
        call.method == "initZaltevexUtilities" -> paxZaltevexUtilitiesApi.onInitializeZaltevexUtilities(call, result)
        call.method == "readCard" -> paxZaltevexUtilitiesApi.onReadCard(call, result)
        call.method == "writeOnCard" -> paxZaltevexUtilitiesApi.onWriteCard(call, result)
        call.method == "dispose" -> paxZaltevexUtilitiesApi.onDispose(result)
        else -> result.notImplemented()
      }
    } catch (e: Exception) {
      e.printStackTrace()
      // Any exception thrown synchronously by a handler, including an unbuilt API, goes back to
      // Dart as GENERIC_ERROR with the exception message and no details.
      result.error(PlatformErrorCode.GENERIC_ERROR.code, e.message, null)
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Only the handler is cleared; the API and activity references stay until the activity detach
    // callbacks run.
    channel.setMethodCallHandler(null)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    Log.d(tag, "onAttachedToActivity called")
    activity = binding.activity
    initializeZaltevexApi()

  }

  override fun onDetachedFromActivityForConfigChanges() {
    // The existing API is kept here and is replaced when onReattachedToActivityForConfigChanges
    // rebuilds it with the new activity.
    activity = null
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    Log.d(tag, "onReattachedToActivityForConfigChanges called")
    activity = binding.activity
    // Every reattach builds a fresh PaxZaltevexUtilitiesApi bound to the new activity, replacing the
    // previous one.
    initializeZaltevexApi()
  }

  override fun onDetachedFromActivity() {
    activity = null
  }

  private fun initializeZaltevexApi() {
    Log.d(tag, "initializeZaltevexApi started")
    if (zaltevexLicense.isNullOrEmpty()) {
      Log.i(tag, "ZALTEVEX_LICENSE isEmpty no support for Zaltevex")
      return
    }

    // Copying the property to a local lets the null check smart-cast, since the mutable property
    // could change between the check and its use.
    val activityDevice = activity
    if (activityDevice == null) {
      Log.i(tag, "Activity is null no support for Zaltevex")
      return
    }

    try {
      paxZaltevexUtilitiesApi = PaxZaltevexUtilitiesApi(activityDevice, zaltevexLicense!!)
      // The setup outcome is only logged; nothing is sent to Dart over the channel from here.
      paxZaltevexUtilitiesApi.setupZaltevexUtilities(object : IOnZaltevexUtilitiesSetupCallback {
        override fun onSuccess(response: PaxZaltevexResponseData) {
          Log.i(tag, "Setup successful: $response", null)
        }

        override fun onError(response: PaxZaltevexResponseData) {
          Log.e(tag, "Setup failed: $response", null)
        }
      })

      Log.d(tag, "PaxZaltevexUtilitiesApi initialized successfully")
    } catch (e: Exception) {
      // If the constructor throws, the field keeps its earlier API, or stays unset on the first
      // attach.
      Log.e(tag, "Error initializing PaxZaltevexUtilitiesApi", e)
      e.printStackTrace()
    }
  }
}
