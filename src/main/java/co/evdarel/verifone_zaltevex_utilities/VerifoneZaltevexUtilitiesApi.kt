/*
 * Bridges Flutter method-channel calls to a separate Android service that this object binds to and
 * talks with through Messenger objects. setupZaltevexUtilities binds the service. Each on* handler
 * launches a main-thread coroutine, checks its arguments, and calls a suspend function that sends
 * a Message carrying a command code in what and the local messenger in replyTo, then parks its
 * continuation in a field. IncomingHandler receives the reply, uses currentState to pick which
 * parked continuation to resume, and resets currentState to zero. Every command also starts a
 * 30-second timer that resumes with a timeout error if that continuation is still parked, and both
 * disconnect and dispose resume every parked continuation with an error.
 */
package co.evdarel.verifone_zaltevex_utilities

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.text.TextUtils
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import co.evdarel.verifone_zaltevex_utilities.models.PlatformErrorCode
import co.evdarel.verifone_zaltevex_utilities.models.UtilitiesStatus
import co.evdarel.verifone_zaltevex_utilities.models.UtilitiesType
import co.evdarel.verifone_zaltevex_utilities.models.VerifoneZaltevexResponseData
import co.evdarel.verifone_zaltevex_utilities.models.VerifoneZaltevexStatusCode

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.util.Locale

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Keeps the Activity so it can raise runtime permission dialogs, and uses its application context
 * for binding so the binding is not tied to one Activity instance.
 */
class VerifoneZaltevexUtilitiesApi(private val activity: Activity) : IVerifoneZaltevexUtilities {

    private val tag = "VerifoneZaltevexUtilitiesApi"
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the scope and every other
     * pending call. Dispatchers.Main puts all coroutine access to the shared fields on the same
     * thread as IncomingHandler, which runs on the main looper.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * The same context that binds the service must also unbind it in disposeZaltevexUtilities.
     */
    private var context: Context = activity.applicationContext
    private var methodChannel: MethodChannel? = null
    /**
     * Set only in onServiceConnected and cleared on disconnect or dispose. Every command treats a
     * non-null value as its precondition.
     */
    private var serviceMessenger: Messenger? = null
    /**
     * Becomes true as soon as bindService accepts the request, which happens before
     * onServiceConnected delivers serviceMessenger. So isBound can be true while serviceMessenger
     * is still null.
     */
    private var isBound = false

    // Continuations for coroutine-based async operations
    private var initializeContinuation: Continuation<VerifoneZaltevexResponseData>? = null
    /**
     * Each operation kind has a single slot. A reply, failure, timeout, disconnect or dispose
     * resumes the slot and then nulls it, so the timers can tell that the slot was already
     * consumed.
     */
    private var readCardContinuation: Continuation<VerifoneZaltevexResponseData>? = null
    private var writeCardContinuation: Continuation<VerifoneZaltevexResponseData>? = null

    // Store pending dataKeysList for the current read operation
    private var pendingDataKeysList: List<String>? = null

    /**
     * Set only while a runtime permission request is outstanding. onRequestPermissionsResult
     * invokes it for request code 1001.
     */
    private var permissionContinuation: ((Boolean) -> Unit)? = null

    // VerifoneService command constants
    private val initializeElecUtils = 0x01
    private val initializeWaterUtils = 0x02
    private val initializeGasUtils = 0x03
    private val readCardCmd = 0x04
    private val writeCardCmd = 0x05
    /**
     * These values travel in Message.what. The fail code is the service's reply for a failure of
     * any command, so handleMessage checks it before looking at currentState.
     */
    private val fail = 0x06

    //  current command state
    private var currentState = 0x00

    /**
     * Replies carry no command of their own, so only one command may be outstanding: a second one
     * is answered with this error instead of taking the first one's state and slot.
     */
    private fun commandPending() =
        initializeContinuation != null || readCardContinuation != null || writeCardContinuation != null
    private val commandInProgress = VerifoneZaltevexResponseData(
        status = VerifoneZaltevexStatusCode.ERROR,
        message = "Another command is in progress",
        data = false
    )

    /**
     * Both success and error outcomes go back through result.success as JSON, so the Dart side
     * reads failure from the status field. result.error is used only if an exception escapes
     * setupZaltevexUtilities.
     */
    fun onSetupZaltevexUtilities(result: MethodChannel.Result) {
        try {
            setupZaltevexUtilities(object : IOnZaltevexUtilitiesSetupCallback {
                override fun onSuccess(response: VerifoneZaltevexResponseData) {
                    Log.i(tag, "Setup successful: $response")
                    result.success(response.toJson())
                }

                override fun onError(response: VerifoneZaltevexResponseData) {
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
     * Runs on the main dispatcher. It returns INVALID_ARGUMENT for a missing type and
     * GENERIC_ERROR for any exception thrown along the way.
     */
    fun onInitializeZaltevexUtilities(call: MethodCall, result: MethodChannel.Result) {
        scope.launch {

        try {
            val utilitiesType = call.argument<String>("utilitiesType")

            if (utilitiesType == null) {
                result.error(PlatformErrorCode.INVALID_ARGUMENT.code, "Utilities type is null", null)
                return@launch
            }

            // Matching ignores case, so "water" becomes WATER. An unknown string throws
            // IllegalArgumentException, which the catch below reports as GENERIC_ERROR.
            val utilitiesTypeEnum = getUtilitiesTypeFromString(utilitiesType)

            // Suspends until the service replies, reports failure, times out after 30 seconds,
            // disconnects, or is disposed.
            val response = initializeZaltevexUtilities(utilitiesTypeEnum)

            result.success(response.toJson())

        } catch (e: Exception) {
            e.printStackTrace()
            result.error(PlatformErrorCode.GENERIC_ERROR.code, e.message, null)
        }
        }
    }

    /**
     * The checks run in a fixed order: bound messenger, card present, keysList argument,
     * phone-state permission, then the read. A missing card is therefore reported even when
     * keysList is also missing.
     */
    fun onReadCard(call: MethodCall, result: MethodChannel.Result) {
        scope.launch {

        try {
            if(serviceMessenger == null){
                result.error(PlatformErrorCode.NOT_INITIALIZED.code, "VerifoneService is not initialized", null)
                return@launch
            }

            // Asks the helper singleton whether a card is inserted, before any message is sent to
            // the service.
            if (!isICCardExistOnDevice()) {
                result.error(PlatformErrorCode.NO_CARD_FOUND.code, "No card found on device", null)
                return@launch
            }

            val dataKeysList = call.argument<List<String>>("keysList")

            if (dataKeysList == null) {
                result.error(PlatformErrorCode.INVALID_ARGUMENT.code, "keysList is null", null)
                return@launch
            }

            // May show the system permission dialog. It stays suspended until the host Activity
            // forwards its result to onRequestPermissionsResult.
            val permissionGranted =  requestPermission()

            if(!permissionGranted){
                result.error(PlatformErrorCode.PERMISSION_DENIED.code, "Permission READ_PHONE_STATE not granted", null)
                return@launch
            }

            // Suspends until the service replies or the operation times out. A read that completes
            // still returns SUCCESS here; the card's own outcome is in cardStatus inside the data.
            val response = readCardMetaData(dataKeysList)

            result.success(response.toJson())

        } catch (e: Exception) {
            e.printStackTrace()
            result.error(PlatformErrorCode.GENERIC_ERROR.code, e.message, null)
        }
        }
    }

    /**
     * Follows the same checks as onReadCard but does not request a permission.
     * chargeVerificationValue may be null and is then left out of the message.
     */
    fun onWriteCard(call: MethodCall, result: MethodChannel.Result) {
        scope.launch {

        try {
            if(serviceMessenger == null){
                result.error(PlatformErrorCode.NOT_INITIALIZED.code, "VerifoneService is not initialized", null)
                return@launch
            }

            if (!isICCardExistOnDevice()) {
                result.error(PlatformErrorCode.NO_CARD_FOUND.code, "No card found on device", null)
                return@launch
            }

            val chargeData = call.argument<String>("chargeData")
            val chargeVerificationValue = call.argument<String>("chargeVerificationValue")

            // Only chargeData is required. A null verification value is passed through unchanged.
            if(chargeData == null){
                result.error(PlatformErrorCode.INVALID_ARGUMENT.code, "chargeData is null", null)
                return@launch
            }

            val response = writeChargeOnCard(chargeData, chargeVerificationValue)

            result.success(response.toJson())

        } catch (e: Exception) {
            e.printStackTrace()
            result.error(PlatformErrorCode.GENERIC_ERROR.code, e.message, null)
        }
        }
    }

    /**
     * Reports through JSON in the same way as the other handlers. Any still-suspended read, write
     * or initialize handler also finishes with a disposal error.
     */
    fun onDispose(result: MethodChannel.Result) {
        scope.launch {

        try {
            val response = disposeZaltevexUtilities()
            result.success(response.toJson())
        } catch (e: Exception) {
            e.printStackTrace()
            result.error(PlatformErrorCode.GENERIC_ERROR.code, e.message, null)
        }
        }
    }

    /**
     *  messenger handler for VerifoneService responses
     */
    private inner class IncomingHandler : Handler(Looper.getMainLooper()) {
        /**
         * Runs on the main looper for every reply the service sends to myAppMessenger.
         */
        override fun handleMessage(msg: Message) {
            Log.i(tag, "Fail?: ${msg.what == fail}")
            Log.i(tag, "handleMessage: what=${msg.what}, currentState=$currentState")

            // A fail reply is handled before state dispatch, whatever command is pending.
            if(msg.what == fail){
                handleFailureResponse(msg)
                return
            }

            // Dispatch uses the last command sent, not msg.what. For example, after
            // readCardMetaData sets state 0x04, any non-fail reply is parsed as a read response.
            when (currentState) {
                initializeElecUtils, initializeWaterUtils, initializeGasUtils -> {
                    val result = handleInitializationResponse(msg)
                    // The slot is cleared right after resuming so the 30-second timer finds a
                    // mismatch and does not resume the continuation a second time.
                    initializeContinuation?.resume(result)
                    initializeContinuation = null
                }
                readCardCmd -> {
                    val result = handleReadCardResponse(msg)
                    readCardContinuation?.resume(result)
                    readCardContinuation = null
                    // Dropping the stored keys keeps them from being reused by a later read
                    // response.
                    pendingDataKeysList = null
                }
                writeCardCmd -> {
                    val result = handleWriteCardChargeResponse(msg)
                    writeCardContinuation?.resume(result)
                    writeCardContinuation = null
                }
                else -> {
                    // Reached when currentState is zero, for example when a reply arrives after a
                    // previous reply or a failure already reset the state. The error goes to the
                    // first non-null slot, checked in the order initialize, read, write.
                    val result = VerifoneZaltevexResponseData(
                        status = VerifoneZaltevexStatusCode.ERROR,
                        message = "Unknown command state: $currentState",
                        data = false
                    )
                    if(initializeContinuation != null){
                        initializeContinuation?.resume(result)
                        initializeContinuation = null
                    } else if(readCardContinuation != null){
                        readCardContinuation?.resume(result)
                        readCardContinuation = null
                    } else if(writeCardContinuation != null){
                        writeCardContinuation?.resume(result)
                        writeCardContinuation = null
                    }

                }
            }

            // Resetting to zero makes any further reply for the same command fall into the
            // unknown-state branch.
            currentState = 0x00
        }
    }

    /**
     * Passed as replyTo on every outgoing message so the service's replies reach IncomingHandler.
     */
    private val myAppMessenger = Messenger(IncomingHandler())

    // ServiceConnection to bind to VerifoneService
    private val serviceConnection = object : ServiceConnection {
        // Wraps the service's binder in a Messenger. Only after this callback can commands
        // actually be sent.
        override fun onServiceConnected(name: ComponentName?, service: IBinder) {
            serviceMessenger = Messenger(service)
            isBound = true
            Log.i(tag, "Service connected")
        }

        // Android calls this only when the connection is lost unexpectedly. Any operation waiting
        // for a reply is resumed with a "Service disconnected" error.
        override fun onServiceDisconnected(name: ComponentName?) {
            // The binding stays held: the system connects it again when the service restarts,
            // and dispose still unbinds it, so isBound is left as it is.
            serviceMessenger = null
            Log.i(tag, "Service disconnected")

            // Resume any pending continuations with error
            initializeContinuation?.resume(VerifoneZaltevexResponseData(
                status = VerifoneZaltevexStatusCode.ERROR,
                message = "Service disconnected",
                data = false
            ))
            readCardContinuation?.resume(VerifoneZaltevexResponseData(
                status = VerifoneZaltevexStatusCode.ERROR,
                message = "Service disconnected",
                data = false
            ))
            writeCardContinuation?.resume(VerifoneZaltevexResponseData(
                status = VerifoneZaltevexStatusCode.ERROR,
                message = "Service disconnected",
                data = false
            ))

            // Nulling the slots after resuming prevents the pending timers, or a late reply, from
            // resuming them again.
            initializeContinuation = null
            readCardContinuation = null
            writeCardContinuation = null
        }
    }

    /**
     * Reports its outcome through the callback and never throws. A second call while bound reports
     * success without binding again.
     */
    override fun setupZaltevexUtilities(callback: IOnZaltevexUtilitiesSetupCallback) {
        try {


           Log.i(tag, "binding verifone service ...")
            if(isBound){
                Log.i(tag, "Already connected on verifone service ...")
                callback.onSuccess(
                    VerifoneZaltevexResponseData(
                        status = VerifoneZaltevexStatusCode.SUCCESS,
                        message = "Already bound to service",
                        data = true
                    )
                )
                return
            }

            // Bind to VerifoneService
            val serviceIntent = Intent().apply {
                // An explicit component targets one specific service class in another installed
                // package. If that package is absent, binding fails or throws, and the failure
                // reaches the callback's onError.
                component = ComponentName("co.evdarel.utilserv", "co.evdarel.utilserv.UtilityService")
            }
            // BIND_AUTO_CREATE starts the service if it is not running. The return value only says
            // the bind request was accepted; serviceMessenger arrives later through
            // onServiceConnected.
            isBound = context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)

            // Success here does not yet mean serviceMessenger is set. A command issued before
            // onServiceConnected runs gets a not-initialized error.
            if (isBound) {
                callback.onSuccess(
                    VerifoneZaltevexResponseData(
                        status = VerifoneZaltevexStatusCode.SUCCESS,
                        message = "Successfully bound to service",
                        data = true
                    )
                )
            } else {
                callback.onError(
                    VerifoneZaltevexResponseData(
                        status = VerifoneZaltevexStatusCode.ERROR,
                        message = "Failed to bind to service",
                        data = false
                    )
                )
            }

        } catch (e: Exception) {
            e.printStackTrace()
            callback.onError(
                VerifoneZaltevexResponseData(
                    status = VerifoneZaltevexStatusCode.ERROR,
                    message = e.message,
                    data = false
                )
            )
        }
    }

    /**
     * Sends one of three initialize commands and suspends until IncomingHandler, the timeout,
     * disconnect or dispose resumes it. Any exception becomes an ERROR response instead of
     * propagating.
     */
    override suspend fun initializeZaltevexUtilities(utilitiesType: UtilitiesType): VerifoneZaltevexResponseData =
        suspendCancellableCoroutine { continuation ->
            try {

                if (serviceMessenger == null) {
                    continuation.resume(
                        VerifoneZaltevexResponseData(
                            status = VerifoneZaltevexStatusCode.ERROR,
                            message = "VerifoneService not initialized",
                            data = false
                        )
                    )
                    return@suspendCancellableCoroutine
                }
                if (commandPending()) {
                    continuation.resume(commandInProgress)
                    return@suspendCancellableCoroutine
                }

                // Determine which initialize command to send
                currentState = determineInitializeTypeToService(utilitiesType)
                // The continuation is stored before sending so the reply handler can find it.
                // currentState was already set to the chosen initialize code, which tells the
                // handler how to read the reply.
                initializeContinuation = continuation

                // Send message to VerifoneService
                val msg = Message()
                msg.what = currentState
                msg.replyTo = myAppMessenger
                // Messenger.send can throw RemoteException if the remote process is gone. The
                // catch below turns that into an ERROR response.
                serviceMessenger!!.send(msg)

                // Set timeout
                scope.launch {
                    // 30000 ms is 30 seconds. The identity check means the timer resumes only if
                    // this exact continuation is still parked, that is, no reply, failure or
                    // dispose got there first.
                    kotlinx.coroutines.delay(30000) // 30 seconds timeout
                    if (initializeContinuation == continuation) {
                        initializeContinuation = null
                        continuation.resume(VerifoneZaltevexResponseData(
                            status = VerifoneZaltevexStatusCode.ERROR,
                            message = "Initialization timeout",
                            data = false
                        ))
                    }
                }

            } catch (e: Exception) {
                // This also covers TRANSPORTATION, for which determineInitializeTypeToService
                // throws before currentState is changed.
                continuation.resume(VerifoneZaltevexResponseData(
                    status = VerifoneZaltevexStatusCode.ERROR,
                    message = e.message,
                    data = false
                ))
            }
        }

    /**
     * Maps the three supported types to their command codes. TRANSPORTATION falls to the else
     * branch and throws.
     */
    private fun determineInitializeTypeToService(
        utilitiesType: UtilitiesType
    ): Int{
        return  when (utilitiesType){
            UtilitiesType.ELECTRICITY -> initializeElecUtils
            UtilitiesType.WATER -> initializeWaterUtils
            UtilitiesType.GAS -> initializeGasUtils
            else -> throw IllegalArgumentException("Invalid UtilitiesType: $utilitiesType")
        }
    }

    /**
     * Uppercasing with Locale.US keeps the match independent of the device locale; a Turkish
     * locale, for example, would otherwise change how "i" is uppercased. TRANSPORTATION is
     * accepted here even though initialization rejects it.
     */
    internal fun getUtilitiesTypeFromString(
        utilitiesType: String
    ): UtilitiesType{
        return  when (utilitiesType.uppercase(Locale.US)){
            "ELECTRICITY" -> UtilitiesType.ELECTRICITY
            "TRANSPORTATION" -> UtilitiesType.TRANSPORTATION
            "GAS" -> UtilitiesType.GAS
            "WATER" -> UtilitiesType.WATER
            else -> throw IllegalArgumentException("Invalid UtilitiesType string: $utilitiesType")
        }
    }

    /**
     * Uses the same parked-continuation pattern as initialization, keyed by readCardCmd. The keys
     * list is both stored locally and sent to the service.
     */
    override suspend fun readCardMetaData(dataKeysList: List<String>): VerifoneZaltevexResponseData =
        suspendCancellableCoroutine { continuation ->
            try {

                if (serviceMessenger == null) {
                    continuation.resume(
                        VerifoneZaltevexResponseData(
                            status = VerifoneZaltevexStatusCode.ERROR,
                            message = "VerifoneService not initialized",
                            data = false
                        )
                    )
                    return@suspendCancellableCoroutine
                }
                if (commandPending()) {
                    continuation.resume(commandInProgress)
                    return@suspendCancellableCoroutine
                }
                currentState = readCardCmd
                readCardContinuation = continuation
                // handleReadCardResponse uses this list to decide which fields to copy out of the
                // reply.
                pendingDataKeysList = dataKeysList
                // Send read card message with dataKeysList
                val msg = Message().apply {
                    what = readCardCmd
                    val bundle = Bundle()
                    // The Bundle needs an ArrayList, so the list is copied into one under
                    // "dataKeysList".
                    bundle.putStringArrayList("dataKeysList", ArrayList(dataKeysList))
                    data = bundle
                    replyTo = myAppMessenger
                }
                serviceMessenger!!.send(msg)
                Log.i(tag, "Read card message sent")
                // Same 30-second identity-checked timeout as initialization. It also clears the
                // stored keys.
                scope.launch {
                    kotlinx.coroutines.delay(30000) // 30 seconds timeout
                    if (readCardContinuation == continuation) {
                        readCardContinuation = null
                        pendingDataKeysList = null
                        continuation.resume(VerifoneZaltevexResponseData(
                            status = VerifoneZaltevexStatusCode.ERROR,
                            message = "Read card timeout",
                            data = false
                        ))
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                continuation.resume(VerifoneZaltevexResponseData(
                    status = VerifoneZaltevexStatusCode.ERROR,
                    message = e.message,
                    data = false
                ))
            }
        }

    /**
     * Resumes true at once when READ_PHONE_STATE is already granted. Otherwise it leaves a
     * callback in permissionContinuation and waits for the Activity's permission result.
     */
    override suspend fun requestPermission(): Boolean =
        suspendCancellableCoroutine { continuation ->
            try {
                val permissionGranted = ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.READ_PHONE_STATE
                ) == PackageManager.PERMISSION_GRANTED
                if (permissionGranted) {
                    continuation.resume(true)
                } else {
                    // The callback resumes the coroutine with the user's answer and then clears
                    // itself, so a later result cannot resume it again.
                    // A request already waiting gets the same answer first.
                    val previous = permissionContinuation
                    permissionContinuation = { isGranted ->
                        previous?.invoke(isGranted)
                        continuation.resume(isGranted)
                        permissionContinuation = null
                    }
                    // Request code 1001 must match the check in onRequestPermissionsResult, or the
                    // coroutine is never resumed by this path.
                    ActivityCompat.requestPermissions(
                        activity,
                        arrayOf(Manifest.permission.READ_PHONE_STATE),
                        1001
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // An exception while checking or requesting counts as denied.
                continuation.resume(false)
            }
    }

    /**
     * Sends writeCardCmd with the charge under "charge" and, when present, the verification value
     * under "metadata", then suspends like the other commands.
     */
    override suspend fun writeChargeOnCard(chargeData: String, chargeVerificationValue: String?): VerifoneZaltevexResponseData =
        suspendCancellableCoroutine { continuation ->
            try {

                if (serviceMessenger == null) {
                    continuation.resume(
                        VerifoneZaltevexResponseData(
                            status = VerifoneZaltevexStatusCode.ERROR,
                            message = "VerifoneService not initialized",
                            data = false
                        )
                    )
                    return@suspendCancellableCoroutine
                }
                if (commandPending()) {
                    continuation.resume(commandInProgress)
                    return@suspendCancellableCoroutine
                }

                currentState = writeCardCmd
                writeCardContinuation = continuation

                // Send write card message with chargeData
                val msg = Message().apply {
                    what = writeCardCmd
                    replyTo = myAppMessenger
                    val bundle = Bundle().apply {
                        putString("charge", chargeData)
                        // When the verification value is null, the "metadata" key is simply absent
                        // from the Bundle.
                        chargeVerificationValue?.let { putString("metadata", it) }
                    }
                    data = bundle
                }

                serviceMessenger!!.send(msg)
                Log.i(tag, "Write card message sent")

                // Set timeout
                scope.launch {
                    kotlinx.coroutines.delay(30000) // 30 seconds timeout
                    if (writeCardContinuation == continuation) {
                        writeCardContinuation = null
                        continuation.resume(VerifoneZaltevexResponseData(
                            status = VerifoneZaltevexStatusCode.ERROR,
                            message = "Write card timeout",
                            data = false
                        ))
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                continuation.resume(VerifoneZaltevexResponseData(
                    status = VerifoneZaltevexStatusCode.ERROR,
                    message = e.message,
                    data = false
                ))
            }
    }

    /**
     * Resumes every parked operation with a disposal error first, so the suspended on* handlers
     * answer Flutter before the binding goes away.
     */
    override suspend fun disposeZaltevexUtilities(): VerifoneZaltevexResponseData =
        suspendCancellableCoroutine { continuation ->
            try {

                // Cancel any pending operations
                initializeContinuation?.resume(VerifoneZaltevexResponseData(
                    status = VerifoneZaltevexStatusCode.ERROR,
                    message = "Service being disposed",
                    data = false
                ))
                readCardContinuation?.resume(VerifoneZaltevexResponseData(
                    status = VerifoneZaltevexStatusCode.ERROR,
                    message = "Service being disposed",
                    data = false
                ))
                writeCardContinuation?.resume(VerifoneZaltevexResponseData(
                    status = VerifoneZaltevexStatusCode.ERROR,
                    message = "Service being disposed",
                    data = false
                ))
                initializeContinuation = null
                readCardContinuation = null
                writeCardContinuation = null

                // Unbind service
                if (isBound) {
                    // Only a bound connection is unbound. Unbinding deliberately does not trigger
                    // onServiceDisconnected, which is why the messenger and flag are cleared here.
                    context.unbindService(serviceConnection)
                    isBound = false
                    serviceMessenger = null
                }

                // Disposal reports success whenever no exception occurs, including when nothing
                // was bound.
                continuation.resume(
                    VerifoneZaltevexResponseData(
                        status = VerifoneZaltevexStatusCode.SUCCESS,
                        message = "Service disposed successfully",
                        data = true
                    )
                )
            } catch (e: Exception) {
                continuation.resume(VerifoneZaltevexResponseData(
                    status = VerifoneZaltevexStatusCode.ERROR,
                    message = e.message,
                    data = false
                ))
            }
    }

    /**
     *  initialization response
     */
    private fun handleInitializationResponse(msg: Message): VerifoneZaltevexResponseData {
        // Any non-fail reply received in an initialize state counts as success; the message
        // contents are not read.
        Log.i(tag, "Initialization response received")

        return VerifoneZaltevexResponseData(
            status = VerifoneZaltevexStatusCode.SUCCESS,
            message = "Initialization successful",
            data = true
        )
    }

    /**
     *  read card response with real card data from service
     */
    private fun handleReadCardResponse(msg: Message): VerifoneZaltevexResponseData {
        // Builds a map that always holds cardStatus and holds cardData only when the status is
        // SUCCESSFUL. The envelope status is SUCCESS unless parsing throws.
        return try {

            // Message.getData creates an empty Bundle when none was attached, so the Elvis
            // fallback is only a guard.
            val cardDataBundle = msg.data ?: Bundle()

            // Prefer the keys list stored for the current operation over the one in msg.data
            val dataKeysList = pendingDataKeysList ?: msg.data.getStringArrayList("dataKeysList") ?: emptyList()

            // A missing "status" defaults to ordinal -1, and UtilitiesStatus.getEnumByOrdinal
            // decides what that maps to.
            val status = getStatusByOrdinal(msg.data.getInt("status", -1))

            val responseData : HashMap<String, Any> = HashMap<String, Any>()
            responseData["cardStatus"] = status.toString()

          // For example, a non-SUCCESSFUL card status yields a SUCCESS envelope holding only
          // cardStatus, so callers must inspect cardStatus, not just the envelope status.
          if(status == UtilitiesStatus.SUCCESSFUL){
              val cardData = mapCardDataToHashMap(dataKeysList, cardDataBundle)
              responseData["cardData"] = cardData
          }

            VerifoneZaltevexResponseData(
                status = VerifoneZaltevexStatusCode.SUCCESS,
                message = "Card read successfully",
                data = responseData
            )

        } catch (e: Exception) {
            Log.e(tag, "Error handling read card response", e)
            VerifoneZaltevexResponseData(
                status = VerifoneZaltevexStatusCode.ERROR,
                message = "Error reading card: ${e.message}",
                data = false
            )
        }
    }

    /**
     *  write card response with real status
     */
    private fun handleWriteCardChargeResponse(msg: Message): VerifoneZaltevexResponseData {
        // Unlike the read handler, any non-SUCCESSFUL card status turns into an ERROR envelope.
        return try {
            // A missing data Bundle or a missing "status" both give ordinal -1.
            val ordinal = msg.data?.getInt("status", -1) ?: -1
            val statusValue: UtilitiesStatus = getStatusByOrdinal(ordinal)

            Log.i(tag, "Write card response - Status: $statusValue")

            if (statusValue != UtilitiesStatus.SUCCESSFUL){
                // Thrown on purpose so the catch below builds the ERROR response, whose message
                // includes the status.
                throw Exception("Failed to write charge to card, status: $statusValue")
            }
            val writeData : HashMap<String, String> = hashMapOf("cardStatus" to statusValue.toString())
            VerifoneZaltevexResponseData(
                status = VerifoneZaltevexStatusCode.SUCCESS,
                message = "Card write completed",
                data = writeData
            )

        } catch (e: Exception) {
            Log.e(tag, "Error handling write card response", e)
            VerifoneZaltevexResponseData(
                status = VerifoneZaltevexStatusCode.ERROR,
                message = "Error writing to card: ${e.message}",
                data = false
            )
        }
    }

    fun getStatusByOrdinal(
        ordinal: Int
    ): UtilitiesStatus{
        return UtilitiesStatus.getEnumByOrdinal(ordinal)
    }

    /**
     * Handle failure responses
     */
    private fun handleFailureResponse(msg: Message) {
        // The service's reason is read from "failMsg"; a missing reason becomes "Unknown error".
        val failMsg = msg.data?.getString("failMsg") ?: "Unknown error"
        Log.e(tag, "Failure response: $failMsg")

        val result = VerifoneZaltevexResponseData(
            status = VerifoneZaltevexStatusCode.ERROR,
            message = failMsg,
            data = false
        )

        // Resume the appropriate continuation based on what operation failed
        when (currentState) {
            // Chooses the slot by the pending command. When currentState is zero no branch
            // matches, nothing is resumed, and the operation's timer eventually answers.
            initializeElecUtils, initializeWaterUtils, initializeGasUtils -> {
                initializeContinuation?.resume(result)
                initializeContinuation = null
            }
            readCardCmd -> {
                readCardContinuation?.resume(result)
                readCardContinuation = null
                pendingDataKeysList = null
            }
            writeCardCmd -> {
                writeCardContinuation?.resume(result)
                writeCardContinuation = null
            }
        }
        // Reset so the next reply is not taken as part of the failed command.
        currentState = 0x00
    }

    /**
     *  read card data by dataKeysList
     */
    private fun mapCardDataToHashMap(
        dataKeysList: List<String>,
        cardData: Bundle
    ): HashMap<String, String> {
        val dataMap = HashMap<String, String>()
        // Each requested key is translated to a different Bundle field name. Unknown keys are
        // ignored, and null or empty values are left out. For example, keys ["sc_meterId", "x"]
        // with meterId "M1" give {"sc_meterId": "M1"}.
        for (key in dataKeysList) {
            when (key) {
                "sc_sectorId" -> {
                    val sectorId = cardData.getString("sectorId")
                    if(!TextUtils.isEmpty(sectorId))
                        // TextUtils.isEmpty is true for null, so the non-null assertion only runs
                        // on a non-empty value.
                        dataMap[key] = sectorId!!
                }
                "sc_companyIdentifier" -> {
                    val companyId = cardData.getString("companyId")
                    if(!TextUtils.isEmpty(companyId))
                        dataMap[key] = companyId!!
                }
                "sc_meterId" -> {
                    val meterId = cardData.getString("meterId")
                    if(!TextUtils.isEmpty(meterId))
                        dataMap[key] = meterId!!
                }
                "sc_identifier" -> {
                    val cardId = cardData.getString("cardId")
                    if(!TextUtils.isEmpty(cardId)){
                        dataMap[key] = cardId!!
                    } else {
                        // Only the card identifier logs a warning when it is empty; every other
                        // missing field is dropped silently.
                        Log.w(tag, "Card identifier is empty")
                    }
                }
                "sc_clientIdentifier" -> {
                    val clientId = cardData.getString("clientId")
                    if (!TextUtils.isEmpty(clientId))
                        dataMap[key] = clientId!!
                }
                "sc_vendor" -> {
                    val vendorId = cardData.getString("vendor")
                    if(!TextUtils.isEmpty(vendorId))
                        dataMap[key] = vendorId!!
                }
                "sc_cardMetadata" -> {
                    val metadata = cardData.getString("metadata")
                    if(!TextUtils.isEmpty(metadata))
                        dataMap[key] = metadata!!
                }
                "sc_meterFeedback" -> {
                    val meterFeedback = cardData.getString("meterFeedback")
                    if (!TextUtils.isEmpty(meterFeedback))
                        dataMap[key] = meterFeedback!!
                }
            }
        }

        return dataMap
    }

    /**
     *  check if IC card exists on device
     */
    private fun isICCardExistOnDevice(): Boolean {
        // Delegates to the helper singleton built from the application context. Both on* card
        // handlers call it before any message is sent.
        return VerifoneHelperApi.getInstance(context).isICCardExistOnDevice()
    }

    /**
     * The host Activity must forward its own permission callback here, or a pending
     * requestPermission never resumes.
     */
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if(requestCode == 1001) {
            // An empty result array, which occurs when the request is interrupted, counts as
            // denied.
            val granted = grantResults.isNotEmpty() &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED
            // Does nothing when no request is pending.
            permissionContinuation?.invoke(granted)
        }
    }
}
