/*
 * Connects the Flutter method channel to VerifoneZaltevexUtilitiesApi. When the engine attaches, the
 * plugin registers the channel. When an activity attaches, it builds the Api around that activity
 * and starts setup. Each incoming method name is routed to a handler on the Api, and that handler
 * replies through the Result it receives. Permission results with the plugin's request code are
 * handed on to the Api, which resumes the read that waits for them.
 */
package co.evdarel.verifone_zaltevex_utilities

import android.app.Activity
import android.content.Context
import android.util.Log

import co.evdarel.verifone_zaltevex_utilities.models.PlatformErrorCode
import co.evdarel.verifone_zaltevex_utilities.models.VerifoneZaltevexResponseData

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class VerifoneZaltevexUtilitiesPlugin :
  FlutterPlugin,
  MethodCallHandler, ActivityAware {
  private val tag = "VerifoneZaltevexUtilitiesPlugin"
  /**
   * Assigned only in initializeZaltevexApi once an activity exists; a call routed before then throws,
   * and the catch in onMethodCall reports it as GENERIC_ERROR.
   */
  private lateinit var verifoneZaltevexUtilitiesApi: VerifoneZaltevexUtilitiesApi
  private lateinit var channel: MethodChannel
  private var activity: Activity? = null
  private var context: Context? = null
  private var activityBinding: ActivityPluginBinding? = null

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
    // The Dart side must open a channel with exactly this name for calls to reach onMethodCall.
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "verifone_zaltevex_utilities")
    channel.setMethodCallHandler(this)
    context = flutterPluginBinding.applicationContext
  }

  /**
   * Only unknown method names are answered here; for known names the Api handler owns the single
   * reply to result.
   */
  override fun onMethodCall(call: MethodCall, result: Result) {
    try{
      when (call.method) {
        "setupZaltevexUtilities" -> {
          verifoneZaltevexUtilitiesApi.onSetupZaltevexUtilities(result)
        }
        "initZaltevexUtilities" -> {
          verifoneZaltevexUtilitiesApi.onInitializeZaltevexUtilities(call,result)
        }
        "readCard" -> {
          verifoneZaltevexUtilitiesApi.onReadCard(call,result)
        }
        "writeOnCard" -> {
          verifoneZaltevexUtilitiesApi.onWriteCard(call,result)
        }
        "dispose" -> {
          verifoneZaltevexUtilitiesApi.onDispose(result)
        }
        else -> {
          result.notImplemented()
        }
      }
    }catch (e:Exception){
      e.printStackTrace()
      // The exception message becomes the error message, with no details attached.
      result.error(PlatformErrorCode.GENERIC_ERROR.code,e.message,null)
    }
  }


  override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
    activityBinding = binding
    // Only request code 1001 is consumed: returning true marks the result handled, and false
    // leaves it to other listeners.
    binding.addRequestPermissionsResultListener { requestCode, permissions, grantResults ->
      if (requestCode == 1001) {
        // The Api holds the waiting read and decides from the grant results.
        verifoneZaltevexUtilitiesApi.onRequestPermissionsResult(requestCode, permissions, grantResults)
        true
      } else false
    }
    // The Api is rebuilt around the newly attached activity on every attach.
    initializeZaltevexApi()
  }

  override fun onDetachedFromActivityForConfigChanges() {
    // Only the references are dropped; the Api instance built for the old activity stays in the
    // field.
    activity = null
    activityBinding = null
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    Log.d(tag, "onReattachedToActivityForConfigChanges called")
    activity = binding.activity
    // A fresh Api is built for the recreated activity, so setup runs again.
    initializeZaltevexApi()
  }

  override fun onDetachedFromActivity() {
    activity = null
  }


  private fun initializeZaltevexApi() {
      Log.d(tag, "initializeZaltevexApi started")
      // Without an activity the field keeps its previous value, or stays unassigned on first
      // attach.
      if(activity == null) {
          Log.i(tag, "Activity is null no support for Zaltevex")
          return
      }
      try {
        verifoneZaltevexUtilitiesApi = VerifoneZaltevexUtilitiesApi(activity!!)
        // Setup results are only logged; Flutter learns about setup only through a separate
        // setupZaltevexUtilities call.
        verifoneZaltevexUtilitiesApi.setupZaltevexUtilities(object :IOnZaltevexUtilitiesSetupCallback{
          override fun onSuccess(response: VerifoneZaltevexResponseData) {
            Log.i(tag, "Setup successful: " + response, null)
          }

          override fun onError(response: VerifoneZaltevexResponseData) {
              Log.e(tag, "Setup failed: " + response, null)
          }
        })
        Log.d(tag, "VerifoneZaltevexUtilitiesApi initialized successfully")
      } catch (e: Exception) {
          Log.e(tag, "Error initializing VerifoneZaltevexUtilitiesApi", e)
         e.printStackTrace()
      }
  }
}
