/*
 * Bridges Flutter method-channel calls to the Verifone device service's printer through an Android
 * service binding. The class binds to the device service and caches the printer handle in shared
 * fields. The on* handlers read channel arguments, check that handle and delegate to the
 * IVerifonePrinter methods. Those methods queue printer work, then start the job with a listener
 * whose events become VerifonePrinterResponseData values passed to an IOnVerifonePrinterCallback,
 * which the handlers turn into JSON replies. Binding must finish before any print call, because
 * every print path reads iPrinter, and only onServiceConnected sets it.
 */
package co.evdarel.verifone_printer

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.util.Log

import co.evdarel.verifone_printer.models.PlatformErrorCode
import co.evdarel.verifone_printer.models.VerifonePrinterResponseData
import co.evdarel.verifone_printer.models.VerifonePrinterStatusCode

import com.vfi.smartpos.deviceservice.aidl.IDeviceService
import com.vfi.smartpos.deviceservice.aidl.IPrinter
import com.vfi.smartpos.deviceservice.aidl.PrinterListener

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.ByteArrayInputStream

class VerifonePrinterApi(
    private val activity: Activity,
) : IVerifonePrinter {
    private val tag ="VerifonePrinterApi"
    /**
     * The application context is used, so the service binding is made against the app rather than
     * the activity passed in.
     */
    private var context: Context = activity.applicationContext
    private  var methodChannel: MethodChannel? = null
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected, together with iPrinter; the
     * on* handlers treat a null iPrinter as not initialized.
     */
    private  var iDeviceService: IDeviceService? = null
    private  var iPrinter: IPrinter? = null
    /**
     * True only between a successful onServiceConnected and a disconnect or RemoteException;
     * isBind reports it independently of whether iPrinter is null.
     */
    private var isBound: Boolean = false

    /**
     * Replies asynchronously, from the callback, once the connection succeeds or fails; both
     * outcomes use result.success, so Dart receives the response map rather than a platform
     * exception.
     */
    fun onBindVerifonePrinter(result: MethodChannel.Result) {
        try {
            bindVerifonePrinterService(object : IOnVerifonePrinterCallback {
                override fun onSuccess(response: VerifonePrinterResponseData) {
                    Log.i(tag, "Setup successful: $response")
                    result.success(response.toJson())
                }

                override fun onError(response: VerifonePrinterResponseData) {
                    Log.e(tag, "Setup failed: $response")
                    result.success(response.toJson())
                }
            })
        } catch (e: Exception) {
            // Reached only for exceptions that escape bindVerifonePrinterService, which already
            // converts its own failures into onError.
            e.printStackTrace()
            result.error(PlatformErrorCode.GENERIC_ERROR.code, e.message, null)
        }
    }

    fun onIsBind(result: MethodChannel.Result) {
        try {
            // Fails with NOT_INITIALIZED when no printer handle exists yet; otherwise it replies
            // with isBind's map, whose isSuccess mirrors isBound.
            if (iPrinter == null) {
                result.error(
                    PlatformErrorCode.NOT_INITIALIZED.code,
                    "VerifonePrinter is not initialized",
                    null
                )
                return
            }
            result.success(isBind().toJson())
        } catch (e: Exception) {
            e.printStackTrace()
            result.error(PlatformErrorCode.GENERIC_ERROR.code, e.message, null)
        }
    }

    fun onPrintLines(call: MethodCall, result: MethodChannel.Result) {
        try {
            if (iPrinter == null) {
                result.error(
                    PlatformErrorCode.NOT_INITIALIZED.code,
                    "VerifonePrinter is not initialized",
                    null
                )
                return
            }
            // call.argument gives null when the key is absent or its value is null, so a missing
            // 'lines' produces INVALID_ARGUMENT instead of reaching the printer.
            val lines = call.argument<Int>("lines")
            if (lines == null) {
                result.error(PlatformErrorCode.INVALID_ARGUMENT.code, "lines is null", null)
                return
            }

            // The reply is sent later from the printer listener, which runs on a binder thread, so
            // it is posted to the main thread as Flutter requires; printer failures come back as
            // onSuccess with isSuccess false or as onError, and both are returned via
            // result.success.
            printLines(lines,object : IOnVerifonePrinterCallback {
                override fun onSuccess(response: VerifonePrinterResponseData) {
                    Log.i(tag, "Printing lines finishd, response: $response")
                    activity.runOnUiThread { result.success(response.toJson()) }
                }

                override fun onError(response: VerifonePrinterResponseData) {

                    Log.e(tag, "Error Printing lines e: $response")
                    activity.runOnUiThread { result.success(response.toJson()) }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            result.error(PlatformErrorCode.GENERIC_ERROR.code, e.message, null)
        }
    }

    fun onPrintBytes(call: MethodCall, result: MethodChannel.Result) {
        try {
            if (iPrinter == null) {
                result.error(
                    PlatformErrorCode.NOT_INITIALIZED.code,
                    "VerifonePrinter is not initialized",
                    null
                )
                return
            }
            // Expects the Dart side to send a byte array under 'bytes'; the standard codec
            // delivers a Uint8List as a ByteArray.
            val buffer = call.argument<ByteArray>("bytes")
            if (buffer == null) {
                result.error(PlatformErrorCode.INVALID_ARGUMENT.code, "buffer is null", null)
                return
            }
            printBytes(buffer,object : IOnVerifonePrinterCallback {
                override fun onSuccess(response: VerifonePrinterResponseData) {
                    Log.i(tag, "Printing image finishd, response: $response")
                    activity.runOnUiThread { result.success(response.toJson()) }
                }
                override fun onError(response: VerifonePrinterResponseData) {
                    Log.e(tag, "Error Printing image bytes e: $response")
                    activity.runOnUiThread { result.success(response.toJson()) }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            result.error(PlatformErrorCode.GENERIC_ERROR.code, e.message, null)
        }
    }


    /**
     * Starts an asynchronous bind. Success or a RemoteException is reported later from
     * onServiceConnected, while a refused bind is reported synchronously through onError.
     */
    override fun bindVerifonePrinterService(callback: IOnVerifonePrinterCallback) {
        try{
            val connection = object : ServiceConnection {
                // The system connects again after the service restarts; only the first connection
                // answers the callback.
                private var answered = false

                override fun onServiceConnected(name: ComponentName, service: IBinder) {
                    try{
                         // Converting the binder and fetching the printer are remote calls, so a
                         // RemoteException here is reported through onSuccess with ERROR status
                         // and isSuccess false.
                         iDeviceService = IDeviceService.Stub.asInterface(service)
                         iPrinter = iDeviceService?.printer
                         isBound = true
                        Log.i(tag, "VerifonePrinter bind successfully!")
                        // Status is SUCCESS whenever the connection is made; isSuccess tells
                        // whether the service actually returned a printer.
                        if (!answered) callback.onSuccess(
                            VerifonePrinterResponseData(
                                status = VerifonePrinterStatusCode.SUCCESS,
                                isSuccess = iPrinter != null,
                            )
                        )
                    }catch (e: RemoteException){
                        Log.e(tag, "VerifonePrinter bind failed! e: ${e.message}")
                        e.printStackTrace()
                         isBound = false
                        if (!answered) callback.onSuccess(
                            VerifonePrinterResponseData(
                                status = VerifonePrinterStatusCode.ERROR,
                                errorMessage = e.message,
                                isSuccess = false
                            )
                        )
                    }
                    answered = true
                }

                // Runs when the service process goes away; clearing the handles makes later print
                // calls fail the null check with NOT_INITIALIZED until onServiceConnected runs
                // again.
                override fun onServiceDisconnected(name: ComponentName) {
                    iDeviceService = null
                    iPrinter = null
                    isBound = false
                    Log.i(tag, "VerifonePrinter disconnected successfully!")
                }
            }

            // Explicit intent: the action and the package identify the device service, and
            // setPackage is needed because Android rejects implicit intents passed to bindService.
            val intent = Intent();
            intent.setAction("com.vfi.smartpos.device_service");
            intent.setPackage("com.vfi.smartpos.deviceservice");
            // bindService returns false when the service cannot be found or bound; the thrown
            // exception turns that into an onError callback below.
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                throw Exception("Failed to bind to VerifonePrinterService")
            }

        }catch (e:Exception){
            e.printStackTrace()
            callback.onError(
                VerifonePrinterResponseData(
                    status = VerifonePrinterStatusCode.ERROR,
                    errorMessage = e.message,
                    isSuccess = false
                )
            )
        }

    }

    /**
     * Status is always SUCCESS, so the bound state is carried only in isSuccess.
     */
    override fun isBind(): VerifonePrinterResponseData {
        return VerifonePrinterResponseData(
            status = VerifonePrinterStatusCode.SUCCESS,
            isSuccess = isBound
        )
    }

    /**
     * Precondition: iPrinter is non-null, otherwise the !! throws and the catch reports onError.
     * feedLine only queues a paper feed, and nothing moves until startPrint runs the queued job;
     * for example, lines = 3 queues three blank lines and then prints them.
     */
    override fun printLines(lines:Int, callback: IOnVerifonePrinterCallback){
        try {
            iPrinter!!.feedLine(lines)
            iPrinter!!.startPrint(object : PrinterListener.Stub() {
                override fun onFinish() {
                    Log.i(tag, "Printing lines finishd!")
                    callback.onSuccess(
                        VerifonePrinterResponseData(
                            status = VerifonePrinterStatusCode.SUCCESS,
                            isSuccess = true
                        )
                    )
                }
                // The printer's error code is only logged; the caller sees onSuccess with
                // isSuccess false and no error message.
                override fun onError(error: Int) {
                    Log.e(tag, "Error Printing lines bytes e: $error")
                    callback.onSuccess(
                        VerifonePrinterResponseData(
                            status = VerifonePrinterStatusCode.SUCCESS,
                            isSuccess = false
                        )
                    )
                }
            })
        } catch (e: java.lang.Exception) {
            // Covers synchronous failures, such as a null printer or a RemoteException from the
            // queue calls, reported with ERROR status and the exception message.
            e.printStackTrace()
            callback.onError(
                VerifonePrinterResponseData(
                    status = VerifonePrinterStatusCode.ERROR,
                    errorMessage = e.message,
                    isSuccess = false
                )
            )
        }
    }

    /**
     * Reads the image header to get its size, queues the image with that width and height in a
     * Bundle, feeds lines after it and starts the job; the listener reports completion the same
     * way as in printLines.
     */
    override fun printBytes(buffer:ByteArray,callback: IOnVerifonePrinterCallback){
        try {
            val imageDimensions = getImageDimensions(buffer)
            if (imageDimensions == null || imageDimensions.first < 0) throw Exception("Failed to get image dimensions")
            // Example: a 384 by 200 PNG gives w = 384 and h = 200, which go into fmt as "width"
            // and "height".
            val (w, h) = imageDimensions
            val fmt = Bundle()
            Log.i(tag, "Image width: $w, height: $h")
            fmt.putInt("width", w)
            fmt.putInt("height", h)
            // addImage receives the original encoded bytes along with the size; no bitmap is
            // decoded from the buffer here.
            iPrinter!!.addImage(fmt,buffer)
            // Five blank lines are fed after the image, before printing starts.
            iPrinter!!.feedLine(5)
            iPrinter!!.startPrint(object : PrinterListener.Stub() {
                override fun onFinish() {
                    Log.i(tag, "Printing image finishd!")
                    callback.onSuccess(
                        VerifonePrinterResponseData(
                            status = VerifonePrinterStatusCode.SUCCESS,
                            isSuccess = true
                        )
                    )
                }
                override fun onError(error: Int) {
                    Log.e(tag, "Error Printing image bytes e: $error")
                    callback.onSuccess(
                        VerifonePrinterResponseData(
                            status = VerifonePrinterStatusCode.SUCCESS,
                            isSuccess = false
                        )
                    )
                }
            })
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            callback.onError(
                VerifonePrinterResponseData(
                    status = VerifonePrinterStatusCode.ERROR,
                    errorMessage = e.message,
                    isSuccess = false
                )
            )
        }

    }


/**
 * A member of VerifonePrinterApi despite its indentation. With inJustDecodeBounds set,
 * decodeStream reads only the header, returns no bitmap and fills outWidth and outHeight. Bytes
 * that are not a decodable image leave both at -1 instead of throwing, so a non-null pair can
 * still be (-1, -1), which printBytes refuses like null; null comes only from an exception.
 */
fun getImageDimensions(buffer: ByteArray): Pair<Int, Int>? {
    return try {
        val inputStream = ByteArrayInputStream(buffer)
        val options: BitmapFactory.Options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeStream(inputStream, null, options)
        options.outWidth to options.outHeight
    } catch (e: Exception) {
        Log.e("ImageDimensions", "Error getting image dimensions", e)
        e.printStackTrace()
        null
    }
}

}
