/*
 * Adapts the generic EMV handler interface to the device's contact kernel (EmvProcess) and
 * contactless kernel (ClssProcess), and holds the terminal config, AID and CAPK parameters each
 * transaction starts with. startTransaction picks a kernel by channel and runs it on a background
 * thread. The kernel's TransResult is posted back to the main thread, where
 * processTransactionResult, handleCvmResult and checkTransactionResult turn it into an EmvStatus
 * for the caller's callback. Whenever the kernel needs a decision (application choice, PIN, online
 * response), a worker thread calls the callback and then waits on an EmvSemaphore step until the
 * matching set... method releases it with a value. initTerminalConfig, setAidList and
 * setCapKeyList must succeed before startTransaction, which reads config, aidMapper and capkParam.
 */
package com.zaltevex.pos.driver.pax.a930.card.emv;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.zaltevex.pos.card.emv.ChannelType;
import com.zaltevex.pos.card.emv.EmvHandler;
import com.zaltevex.pos.card.emv.EmvStatus;
import com.zaltevex.pos.card.emv.OnEmvProcessCallback;
import com.zaltevex.pos.card.emv.entity.CandidateApplication;
import com.zaltevex.pos.card.emv.entity.EmvTransactionRequest;
import com.zaltevex.pos.card.emv.entity.EmvTransactionResponse;
import com.zaltevex.pos.card.emv.utils.PinType;
import com.zaltevex.pos.driver.pax.a930.PaxA930NeptuneDevice;
import com.zaltevex.pos.driver.pax.a930.card.emv.entity.common.Capk;
import com.zaltevex.pos.driver.pax.a930.card.emv.entity.common.CapkParam;
import com.zaltevex.pos.driver.pax.a930.card.emv.entity.common.Config;
import com.zaltevex.pos.driver.pax.a930.card.emv.mapper.AidMapper;
import com.zaltevex.pos.driver.pax.a930.card.emv.mapper.CandidateApplicationMapper;
import com.zaltevex.pos.driver.pax.a930.card.emv.mapper.CapkMapper;
import com.zaltevex.pos.driver.pax.a930.card.emv.mapper.EmvStatusMapper;
import com.zaltevex.pos.driver.pax.a930.card.emv.mapper.EmvTransactionMapper;
import com.zaltevex.pos.driver.pax.a930.card.emv.mapper.TerminalMapper;
import com.zaltevex.pos.driver.pax.a930.card.emv.param.EmvProcessParam;
import com.zaltevex.pos.driver.pax.a930.card.emv.param.EmvTransParam;
import com.zaltevex.pos.driver.pax.a930.card.emv.process.IStatusListener;
import com.zaltevex.pos.driver.pax.a930.card.emv.process.contact.CandidateAID;
import com.zaltevex.pos.driver.pax.a930.card.emv.process.contact.EmvProcess;
import com.zaltevex.pos.driver.pax.a930.card.emv.process.contact.IEmvTransProcessListener;
import com.zaltevex.pos.driver.pax.a930.card.emv.process.contactless.ClssProcess;
import com.zaltevex.pos.driver.pax.a930.card.emv.process.contactless.IClssStatusListener;
import com.zaltevex.pos.driver.pax.a930.card.emv.process.entity.EOnlineResult;
import com.zaltevex.pos.driver.pax.a930.card.emv.process.entity.IssuerRspData;
import com.zaltevex.pos.driver.pax.a930.card.emv.process.entity.TransResult;
import com.zaltevex.pos.driver.pax.a930.card.emv.process.enums.TransResultEnum;
import com.pax.dal.IDAL;
import com.pax.dal.entity.ETermInfoKey;
import com.pax.dal.exceptions.EPedDevException;
import com.pax.jemv.clcommon.ByteArray;
import com.pax.jemv.device.DeviceApi;
import com.pax.jemv.device.DeviceManager;
import com.pax.jemv.emv.api.EMVCallback;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import commons.util.tlv.core.HexUtils;
import commons.util.tlv.core.exception.TlvException;
import commons.util.tlv.core.model.TlvTag;
import commons.util.tlv.core.model.TlvBuilder;

/**
 * Serves both as the caller-facing handler and as the status listener registered with the
 * contactless kernel.
 */
public class PaxA930EmvHandler implements EmvHandler, IStatusListener, IClssStatusListener {

    private static final String TAG = "PaxA930EmvHandler";

    /**
     * Bound to the Looper of the thread that constructs this object; runOnUiThread posts kernel
     * results through it.
     */
    public final Handler mainHandler;

    /**
     * Uses a SynchronousQueue with no practical thread limit, so every task goes straight to an
     * idle or new thread and never waits in a queue. A kernel run blocked on a semaphore step
     * therefore cannot hold up the callback or online task that will release it. Threads above the
     * core count end after one idle second.
     */
    public final ThreadPoolExecutor backgroundExecutor;

    public final IDAL deviceEngine;

    public final EmvProcess contactProcess;

    public final ClssProcess contactlessProcess;

    /**
     * Set in startTransaction. getTlvFromTerminal returns null until it is set, and processOnline
     * uses it to decide whether the issuer response goes back to the contact kernel.
     */
    public ChannelType channelType;

    /**
     * Reset to false by each startTransaction and set whenever a see-phone result is mapped;
     * needSeePhone reports it.
     */
    public boolean seePhoneRequired;

    /**
     * Result of the last PIN wait in handleCvm, reset to -1 per transaction. The contactless
     * online-PIN path reads it right after handleCvm to choose between going online and declining.
     */
    public int verifyResult;

    /**
     * Replaced by initTerminalConfig; startTransaction reads the currency settings from it.
     */
    public Config config;

    /**
     * Replaced by setAidList; supplies the contact AIDs and the contactless lists to
     * startTransaction.
     */
    public AidMapper aidMapper;

    /**
     * Replaced by setCapKeyList and passed to both kernels' parameters.
     */
    public CapkParam capkParam;

    @Override
    public int initialize() {
        Log.d(TAG,"Initialize EMV");
        try {
            // Registers the device wrapper with the DeviceManager before any kernel library is
            // loaded.
            PaxA930NeptuneDevice idevice = PaxA930NeptuneDevice.getInstance(this.deviceEngine);
            DeviceManager.getInstance().setIDevice(idevice);
            System.loadLibrary("F_DEVICE_LIB_PayDroid");
            System.loadLibrary("F_PUBLIC_LIB_PayDroid");
            System.loadLibrary("F_EMV_LIBC_PayDroid");
            System.loadLibrary("F_EMV_LIB_PayDroid");
            System.loadLibrary("JNI_EMV_v104");
            System.loadLibrary("F_ENTRY_LIB_PayDroid");
            System.loadLibrary("JNI_ENTRY_v103");
            System.loadLibrary("F_MC_LIB_PayDroid");
            System.loadLibrary("JNI_MC_v100_01");
            System.loadLibrary("F_WAVE_LIB_PayDroid");
            System.loadLibrary("JNI_WAVE_v100");
            // Returns 0 only after every library in the list has loaded. An Exception during setup
            // is rethrown as IllegalStateException rather than returned as a code.
            return 0;
        } catch (Exception ex) {
            ex.printStackTrace();

            String exceptionMessage = ex.getMessage();
            String message = String.format("Failed to initialize EMV Kernel due to '%1$s - %2$s'", ex.getMessage(), exceptionMessage);
            throw new IllegalStateException(message);
        }
    }

    @Override
    public void setApplicationSelected(int index) {
        Log.d(TAG,"SELECT APP " + index);
        // Releases the selection wait with index minus one, so a caller's 1 reaches the kernel as
        // 0; handleApplicationSelectionContact returns that value.
        EmvSemaphore.getInstance().release(EmvSemaphore.Step.SELECT_APPLICATION, (index - 1));
    }

    @Override
    public void setFinalApplicationSelected(boolean confirmed) {
        // Only logs; no semaphore step is released here.
        Log.d(TAG,"FINAL SELECT APP " + confirmed);
    }

    @Override
    public void setCardNumberConfirmed(boolean accepted) {
        Log.d(TAG,"CONFIRMED CARD NUM: " + accepted);
        EmvSemaphore.getInstance().release(EmvSemaphore.Step.CONFIRM_CARD_NUMBER, accepted);
    }

    @Override
    public void setCertificationVerified(boolean accepted) {
        Log.d(TAG,"CERTIFICATION VERIFIED " + accepted);
        EmvSemaphore.getInstance().release(EmvSemaphore.Step.VERIFY_CERTIFICATION, accepted);
    }

    @Override
    public void setPinInputResponse(boolean pinEntered, boolean pinBypassed) {
        Log.d(TAG,"PIN INPUT RESPONSE " + pinEntered + " - " + pinBypassed);

        // Maps the flags to the code read back by handleCvm: entered gives 0, bypassed without
        // entry gives -14, and neither gives -7. pinEntered wins when both are true.
        int result = -7;
        if (pinEntered) {
            result = 0;
        } else if (pinBypassed) {
            result = -14;
        }
        EmvSemaphore.getInstance().release(EmvSemaphore.Step.VERIFY_CARD_HOLDER, result);
    }

    @Override
    public void setAmountConfirmed(String amount) {
        Log.d(TAG,"CONFIRM AMOUNT: " + amount);
        // The amount string itself is the value handed to the waiting thread.
        EmvSemaphore.getInstance().release(EmvSemaphore.Step.CONFIRM_AMOUNT, amount);
    }

    @Override
    public void setReadCardAgainConfirmed(boolean again) {
        Log.d(TAG,"READ AGAIN CONFIRMED: " + again);
    }

    @Override
    public void setECashSwitchConfirmed(boolean confirmed) {
        EmvSemaphore.getInstance().release(EmvSemaphore.Step.CONFIRM_ECASH_SWITCH, confirmed);
    }

    @Override
    public void setOnlineTransactionResponse(int result, EmvTransactionResponse response) {
        Log.d(TAG,"ONLINE RESPONSE " + result);
        // Only the response object reaches processOnline; the result code is logged and not
        // forwarded.
        EmvSemaphore.getInstance().release(EmvSemaphore.Step.SET_ONLINE_RESPONSE, response);
    }

    @Override
    public void setLoggingEnabled(boolean enable) {
        // Switches the device debug output on with 1 or off with 0.
        DeviceApi.OpenDebug((byte) (enable ? 1 : 0));
    }

    /**
     * @return true if the customer should be referred to their phone
     */
    @Override
    public boolean needSeePhone() {
        return seePhoneRequired;
    }

    @Override
    public int startTransaction(EmvTransactionRequest request, OnEmvProcessCallback callback) {
        Log.d(TAG,"START TRANSACTION");
        if(request == null) {
            throw new IllegalArgumentException("Transaction must not be null");
        }

        if(callback == null) {
            Log.w(TAG,"EMV callback must not be null");
            throw new IllegalArgumentException("EMV callback must not be null");
        }

        // Per-transaction state is cleared before any kernel starts, so values from the previous
        // card do not carry over.
        seePhoneRequired = false;
        verifyResult = -1;

        EmvTransParam emvTransParam = new EmvTransactionMapper().map(request);

        // The currency code and exponent come from the terminal config, and the terminal ID is the
        // device serial number from getTerminalId.
        emvTransParam.setTransCurrencyCode(config.getTransReferenceCurrencyCode());
        emvTransParam.setTransCurrencyExponent(config.getTransReferenceCurrencyExponent());
        emvTransParam.setTerminalID(getTerminalId());

        EmvProcessParam param = new EmvProcessParam.Builder(emvTransParam, config, capkParam)
                .setEmvAidList(aidMapper.getContactAids())
                .create();

        // The contact kernel is prepared on every call, including contactless ones.
        contactProcess.preTransProcess(param);
        channelType = request.getChannelType();

        int result = -1;
        // A channel other than FROM_ICC or FROM_PICC leaves result at -1 and starts no kernel.
        switch (channelType) {
            case FROM_ICC:
                result = startContactTransaction(callback);
                break;
            case FROM_PICC:
                // Contactless gets a second param built from the same transaction data, carrying
                // the PayPass and PayWave settings instead of the contact AID list.
                param = new EmvProcessParam.Builder(emvTransParam, config, capkParam)
                        .setPayPassAidList(aidMapper.getPayPassAids())
                        .setPayWaveParam(aidMapper.getPayWaveParam())
                        .create();

                contactlessProcess.preTransProcess(param);
                // This object is registered for both contactless status callbacks on every
                // contactless start.
                contactlessProcess.registerClssStatusListener(this);
                contactlessProcess.registerStatusListener(this);

                result = startContactlessTransaction(callback);
                break;
        }

        // A 0 here only means the kernel was started; the outcome arrives later through the
        // callback.
        return result;
    }

    @Override
    public void abortTransaction() {
        Log.d(TAG,"ABORT");
    }

    // Start contact transaction
    public final int startContactTransaction(final OnEmvProcessCallback onCallback) {
        // These listener methods run on the kernel's worker thread and wait there until the caller
        // answers through the matching set... method.
        contactProcess.registerEmvProcessListener(new IEmvTransProcessListener() {
            @Override
            public int onWaitAppSelect(boolean reTry, List<CandidateAID> candidateList) {
                return PaxA930EmvHandler.this.handleApplicationSelectionContact(reTry, candidateList, onCallback);
            }

            @Override
            public int onCardHolderPwd(boolean onlinePin, boolean lastEntry, int nLastPinLen, byte[] pszLastPinFailed) {
                return PaxA930EmvHandler.this.handleCvm(onlinePin, nLastPinLen, onCallback);
            }
        });

        runInBackground(() -> {
            // startTransProcess occupies this worker until the kernel finishes. Its result is then
            // handled on the main thread.
            TransResult transactionResult = contactProcess.startTransProcess();
            runOnUiThread(() -> {
                PaxA930EmvHandler.this.processTransactionResult(transactionResult, onCallback);
            });
        });

        return 0;
    }

    // Start contactless transaction
    public final int startContactlessTransaction(final OnEmvProcessCallback onCallback) {
        // Unlike the contact path, no selection or PIN listener is registered. A contactless PIN
        // is requested later, in handleCvmResult.
        runInBackground(() -> {
            TransResult transactionResult = contactlessProcess.startTransProcess();
            runOnUiThread(() -> {
                PaxA930EmvHandler.this.processTransactionResult(transactionResult, onCallback);
            });
        });

        return 0;
    }

    // Request PIN entry and wait for the result
    public final int handleCvm(boolean onlinePin, int nLastPinLen, OnEmvProcessCallback onCallback) {
        Log.d(TAG,"Handle CVM: " + onlinePin);

        EmvSemaphore.Step step = EmvSemaphore.Step.VERIFY_CARD_HOLDER;
        // Seeds the step with the PED input-timeout code before the prompt goes out.
        // setPinInputResponse stores 0, -14 or -7 in it when it releases this step.
        step.value(EPedDevException.PED_ERR_INPUT_TIMEOUT);

        final PinType type = onlinePin ? PinType.ONLINE_PIN : PinType.OFFLINE_PIN;
        // The prompt is sent from a separate worker, so the callback does not run on the thread
        // that is about to wait.
        runInBackground(() -> onCallback.onCardHolderInputPin(type, nLastPinLen));

        // Waits here until setPinInputResponse releases the step, so this must never be called on
        // the main thread.
        EmvSemaphore.getInstance().acquire(step);

        // The value is also stored in verifyResult, because the contactless path in
        // handleCvmResult reads the field.
        verifyResult = (Integer) step.value();
        return verifyResult;
    }

    // Handle application selection for contact
    private int handleApplicationSelectionContact(boolean reTry, List<CandidateAID> candidateList, final OnEmvProcessCallback onCallback) {
        Log.d(TAG,"APPLICATION SELECTION: " + reTry);

        // With no candidates, -6 goes back to the kernel and the user is never prompted.
        int result = -6;
        if (candidateList != null && !candidateList.isEmpty()) {
            Log.d(TAG,"APPLICATION SELECTION:  " + candidateList.size());

            CandidateApplicationMapper mapper = new CandidateApplicationMapper();
            List<CandidateApplication> candidates = mapper.map(candidateList);

            ArrayList<String> appNameList = new ArrayList<>(candidates.size());
            for (CandidateApplication application : candidates) {
                // Each displayed name is the candidate's preferred-language bytes decoded as
                // UTF-8. Names keep the order of candidates, so a chosen position refers to the
                // same entry in both lists.
                appNameList.add(new String(application.getPreferredLanguage(), StandardCharsets.UTF_8));
            }

            onCallback.onSelectApplication(appNameList, candidates, reTry);

            // Waits until setApplicationSelected releases the step; the value read back has
            // already had one subtracted.
            EmvSemaphore.getInstance().acquire(EmvSemaphore.Step.SELECT_APPLICATION);

            result = (int) EmvSemaphore.Step.SELECT_APPLICATION.value();

        } else {
            Log.d(TAG,"APPLICATION SELECTION:  EMPTY");
        }

        return result;
    }

    public final void processTransactionResult(TransResult transResult, OnEmvProcessCallback callback) {
        // Runs on the main thread through runOnUiThread. A null result throws there instead of
        // reaching the callback.
        if (transResult == null) {
            Log.w(TAG, "Failed to process contactless transaction");
            throw new IllegalArgumentException("Failed to process contactless transaction");
        }

        int resultCode = transResult.getResultCode();
        Log.d(TAG, String.format("processTransactionResults() -> resultCode '%1$s', resultName: '%2$s', CVM Result '%3$s'",
                resultCode,
                transResult.getTransResult() == null ? "NULL" : transResult.getTransResult().name(),
                transResult.getCvmResult() == null ? "NULL" : transResult.getCvmResult().name())
        );

        // Zero means the kernel finished normally and the CVM result decides what follows; any
        // other code is mapped straight to a failure status.
        if (transResult.getResultCode() == 0) {
            // Success, continue processing
            handleCvmResult(channelType, transResult, callback);

        } else {
            // Some kind of failure
            TransResultEnum transactionResult = transResult.getTransResult();
            Log.d(TAG, String.format("processTransactionResult -> resultCode '%1$s' transactionResult '%2$s'", resultCode,
                    transactionResult != null ? transactionResult.name() : "NULL"));

            EmvStatus status;
            // The checks run in order, so RESULT_FALLBACK with code -23 still reports FALLBACK.
            // The raw codes decide only when no earlier branch matches: for example, code -11 with
            // a null result gives TRANSACTION_DECLINED.
            if (TransResultEnum.RESULT_FALLBACK == transactionResult) {
                status = EmvStatus.FALLBACK;

            } else if (TransResultEnum.RESULT_CLSS_SEE_PHONE == transactionResult) {
                seePhoneRequired = true;
                status = EmvStatus.REFER_CONSUMER_DEVICE;

            } else if (TransResultEnum.RESULT_CLSS_TRY_ANOTHER_INTERFACE == transactionResult
                    || TransResultEnum.RESULT_TRY_AGAIN == transactionResult
                    || -23 == resultCode
            ) {
                status = EmvStatus.OTHER_INTERFACE_RECOMMENDED;

            } else if (-11 == resultCode
                    || -27 == resultCode
            ) {
                status = EmvStatus.TRANSACTION_DECLINED;
            } else {
                status = new EmvStatusMapper().map(transactionResult);
            }

            // Failures are always reported without response data.
            callback.onTransactionFinished(status, null);
        }
    }

    public final void handleCvmResult(ChannelType channel, TransResult transactionResult, OnEmvProcessCallback onCallback) {
        // With no CVM result, nothing is reported to the callback at all.
        if (transactionResult.getCvmResult() == null) {
            return;
        }

        switch (transactionResult.getCvmResult()) {
            case ONLINE_PIN:
                // For contactless, the kernel has already finished when the PIN is needed. The PIN
                // is collected here on a worker, because handleCvm waits, and then either online
                // processing starts or the transaction is declined offline.
                if (ChannelType.FROM_PICC == channel) {
                    runInBackground(() -> {
                        handleCvm(true, 0, onCallback);
                        if (verifyResult == 0) {
                            // Tag: 9F35, value 0x22
                            setTlv(0x9F35, new byte[]{0x22});
                            processOnline(onCallback);
                        } else {
                            checkTransactionResult(TransResultEnum.RESULT_OFFLINE_DENIED, onCallback);
                        }
                    });
                    return;
                }

                // For contact, the kernel already requested the PIN through onCardHolderPwd, so
                // only the transaction result is left to check. Any other channel stops without a
                // report.
                if (ChannelType.FROM_ICC == channel) {
                    break;
                }
                return;

            case NO_CVM:
            case SIGNATURE:
            case OFFLINE_PIN:
                break;

            case FAILED:
                // A failed CVM is carried on only for contact; contactless stops without a report.
                if (ChannelType.FROM_ICC != channel) {
                    return;
                }
                break;

            case REFER:
                onCallback.onTransactionFinished(EmvStatus.REFER_CONSUMER_DEVICE, null);
                return;

            default:
                return;
        }

        // For example, contact with OFFLINE_PIN and RESULT_OFFLINE_APPROVED arrives here and
        // reports TRANSACTION_OFFLINE_ACCEPTED.
        checkTransactionResult(transactionResult.getTransResult(), onCallback);
    }

    public final void checkTransactionResult(TransResultEnum transResultEnum, OnEmvProcessCallback callback) {
        // Reached from the main thread or from a worker, depending on the path. Only RESULT_ONLINE
        // moves to a worker, because processOnline waits for the host.
        Log.d(TAG,"checkTransactionResult" + (transResultEnum == null ? "NULL" : transResultEnum.name()));
        EmvStatus status;
        switch (transResultEnum) {
            case RESULT_ONLINE:
                // No status is reported here; processOnline reports once the online response
                // arrives.
                runInBackground(() -> processOnline(callback));
                return;

            case RESULT_OFFLINE_APPROVED:
                status = EmvStatus.TRANSACTION_OFFLINE_ACCEPTED;
                break;

            case RESULT_OFFLINE_DENIED:
                status = EmvStatus.TRANSACTION_OFFLINE_DECLINED;
                break;

            case RESULT_CLSS_SEE_PHONE:
                seePhoneRequired = true;
                status = EmvStatus.REFER_CONSUMER_DEVICE;
                break;

            case RESULT_CLSS_TRY_ANOTHER_INTERFACE:
            case RESULT_TRY_AGAIN:
                status = EmvStatus.OTHER_INTERFACE_RECOMMENDED;
                break;

            default:
                // Results not listed above are logged and translated by EmvStatusMapper.
                Log.e(TAG, String.format("Unexpected transaction result '%1$s'", transResultEnum.name()));
                status = new EmvStatusMapper().map(transResultEnum);
                break;
        }

        callback.onTransactionFinished(status, null);
    }

    @Override
    public int setTlv(byte[] tag, byte[] value) {
        if(tag == null || tag.length == 0) {
            return -1;
        }

        // Reads the tag bytes as an unsigned big-endian number, so {0x9F, 0x35} becomes 0x9F35.
        int key = new BigInteger(1, tag).intValue();
        return setTlv(key, value);
    }

    @Override
    public void onReadCardOk() {
    }

    @Override
    public void onRemoveCard() {

    }

    @Override
    public final boolean reInitializeNeeded() {
        return false;
    }

    // Handle online process
    public final void processOnline(final OnEmvProcessCallback callback) {
        Log.d(TAG,"ONLINE PROCESS ...");
        // Tells the caller to go online, then waits for setOnlineTransactionResponse. Both callers
        // run this on a worker for that reason.
        callback.onOnlineProcess();

        EmvSemaphore.getInstance().acquire(EmvSemaphore.Step.SET_ONLINE_RESPONSE);

        EmvTransactionResponse response = EmvSemaphore.Step.SET_ONLINE_RESPONSE.value();
        if (response == null) {
            // A step released without a response ends as ISSUING_SCRIPT_FAILURE.
            callback.onTransactionFinished(EmvStatus.ISSUING_SCRIPT_FAILURE, null);
            return;
        }

        EOnlineResult onlineResult;
        String responseCode = response.getResponseCode();
        // An empty code maps to FAILED, "00" to APPROVE, "01" or "02" to REFER, and anything else
        // to DENIAL, so "05" is DENIAL. Every result except APPROVE ends as TRANSACTION_DECLINED
        // without reaching the kernel.
        if (TextUtils.isEmpty(responseCode)) {
            onlineResult = EOnlineResult.FAILED;
        } else {
            switch (responseCode) {
                case "00":
                    onlineResult = EOnlineResult.APPROVE;
                    break;

                case "01":
                case "02":
                    onlineResult = EOnlineResult.REFER;
                    break;

                default:
                    onlineResult = EOnlineResult.DENIAL;
            }
        }

        if (onlineResult != EOnlineResult.APPROVE) {
            callback.onTransactionFinished(EmvStatus.TRANSACTION_DECLINED, null);
            return;
        }

        String authCode = response.getAuthorizationIdentificationResponse();
        byte[] iccData = null;

        IssuerRspData issuerRspData = null;
        // Only the contact kernel receives the issuer response; a contactless approval goes
        // straight to TRANSACTION_ACCEPTED.
        if (ChannelType.FROM_ICC == channelType) {
            issuerRspData = new IssuerRspData();
            // The online result is passed as its enum ordinal, so the order of the EOnlineResult
            // constants matters here.
            issuerRspData.setOnlineResult((byte) onlineResult.ordinal());
            issuerRspData.setRespCode(responseCode.getBytes(StandardCharsets.UTF_8));
            issuerRspData.setAuthCode(authCode.getBytes(StandardCharsets.UTF_8));

            iccData = response.getIccData();
            // The labelled block lets a parse failure skip auth data and scripts, while the
            // transaction still completes with the response and auth codes.
            scriptParsing:
            if (iccData != null && iccData.length != 0) {
                TlvBuilder tlvBuilder = new TlvBuilder();
                try {
                    tlvBuilder.parse(iccData);
                } catch (TlvException exception) {
                    // Malformed ICC data: continue without auth data and scripts
                    break scriptParsing;
                }

                // The value of tag 0x91 becomes the authentication data handed to the kernel.
                TlvTag issuerAuthData = tlvBuilder.getTag(0x91);
                if (issuerAuthData != null) {
                    issuerRspData.setAuthData(issuerAuthData.value);
                }

                // The EMV issuer script templates 71 and 72 are re-encoded as TLV. When both are
                // present they are concatenated with 71 first.
                byte[] value71 = tlvBuilder.getValue(0x71);
                byte[] value72 = tlvBuilder.getValue(0x72);

                byte[] script = null;
                if (value71 != null && value71.length > 0 && value72 != null && value72.length > 0) {

                    // The six extra bytes cover two tag bytes, two length bytes and up to two 0x81
                    // long-form markers. For example, a 20-byte 71 and a 10-byte 72 encode as 71
                    // 14 … 72 0A …, 34 bytes in all.
                    ByteBuffer buffer = ByteBuffer.allocate(value71.length + value72.length + 6);
                    buffer.put((byte) 0x71);
                    if (value71.length > 0x7F) {
                        buffer.put((byte) 0x81);
                    }
                    buffer.put((byte) value71.length);
                    buffer.put(value71, 0, value71.length);

                    buffer.put((byte) 0x72);
                    if (value72.length > 0x7F) {
                        buffer.put((byte) 0x81);
                    }

                    buffer.put((byte) value72.length);
                    buffer.put(value72, 0, value72.length);

                    // Only the bytes written are copied out, because the allocation reserves room
                    // for markers that may not be used.
                    int len = buffer.position();
                    buffer.position(0);
                    script = new byte[len];
                    buffer.get(script, 0, len);

                } else if (value71 != null && value71.length > 0) {
                    // When only one template is present, it is encoded on its own by buildTlv.
                    script = buildTlv((byte) 0x71, value71);

                } else if (value72 != null && value72.length > 0) {
                    script = buildTlv((byte) 0x72, value72);

                }

                if (script != null && script.length > 0) {
                    issuerRspData.setScript(script);
                }
            }
        }

        // issuerRspData is non-null only on the contact path. The final status then comes from the
        // kernel's second-stage result, not from the host response code.
        if (issuerRspData != null) {
            TransResult transactionResult = contactProcess.completeTransProcess(issuerRspData);
            EmvStatus status = new EmvStatusMapper().map(transactionResult.getTransResult());
            callback.onTransactionFinished(status, null);
            return;
        }

        callback.onTransactionFinished(EmvStatus.TRANSACTION_ACCEPTED, null);
    }

    /**
     * Encodes one TLV with a one-byte tag and a one-byte length, preceded by 0x81 when the length
     * is above 127. For example, a 200-byte value gives 71 81 C8 followed by the value, 203 bytes.
     */
    public final byte[] buildTlv(byte tag, byte[] value) {
        ByteBuffer buffer = ByteBuffer.allocate(value.length + 4);
        buffer.put(tag);

        if (value.length > 0x7F) {
            buffer.put((byte) 0x81);
        }

        buffer.put((byte) value.length);
        buffer.put(value, 0, value.length);

        // Copies out only the bytes actually written, dropping unused capacity.
        int len = buffer.position();
        buffer.position(0);
        byte[] bytes = new byte[len];
        buffer.get(bytes, 0, len);
        return bytes;
    }

    public byte[] getTlv(byte[] key) {
        // Reads from whichever kernel belongs to the current channel.
        return getTlvFromTerminal(key);
    }

    @Override
    public byte[] getTlvFromCard(byte[] key) {
        // Card-level reads are not offered; callers must use getTlvFromTerminal instead.
        throw new UnsupportedOperationException("Retrieve TLV from Card is not supported");
    }

    @Override
    public byte[] getTlvFromTerminal(byte[] key) {
        // Before any transaction the channel is unknown, so no kernel is queried.
        if(channelType == null) {
            return null;
        }

        ByteArray byteArray = new ByteArray();
        int result = -1;

        int tag = new BigInteger(1, key).intValue();
        switch (channelType) {
            case FROM_ICC:
                result = contactProcess.getTlv(tag, byteArray);
                break;

            case FROM_PICC:
                result = contactlessProcess.getTlv(tag, byteArray);
                break;
        }

        // Any non-zero kernel return becomes null.
        if(result != 0) {
            return null;
        }

        // Copies exactly byteArray.length bytes out of the kernel's buffer.
        byte[] tlv = new byte[byteArray.length];
        System.arraycopy(byteArray.data, 0, tlv, 0, tlv.length);
        return tlv;
    }

    @Override
    public String getTlvByTags(String[] tags) {
        // The tags are encoded in the order given.
        TlvBuilder tlvBuilder = new TlvBuilder();

        for (String tag : tags) {
            byte[] tagBytes = HexUtils.toBytes(tag);
            byte[] value = getTlvFromTerminal(tagBytes);
            // Tags that have no value are dropped rather than encoded as empty.
            if (value == null || value.length == 0) {
                continue;
            }

            int key = new BigInteger(1, tagBytes).intValue();
            TlvTag tlvTag = new TlvTag(key, value);
            tlvTag.tlvValue = tlvBuilder.tlvValue;
            tlvBuilder.tags.add(tlvTag);
        }

        byte[] bytes = tlvBuilder.build();
        // When none of the tags had a value, the result is null rather than an empty hex string.
        if (bytes.length == 0) {
            return null;
        }

        return HexUtils.toHex(bytes, 0, bytes.length);
    }

    @Override
    public int initTerminalConfig(byte[] configBytes) {
        Log.d(TAG,"Initialize Terminal Config");

        if(configBytes == null || configBytes.length == 0) {
            return -1;
        }

        TerminalMapper mapper = new TerminalMapper();
        // Replaces any earlier config completely; the mapper gives null for malformed TLV.
        config = mapper.map(configBytes);

        return config != null ? 0 : -1;
    }

    @Override
    public int setAidList(List<byte[]> aidList) {
        Log.d(TAG,"Initialize AID");
        int result = -1;
        if(aidList != null && !aidList.isEmpty()) {
            // A new mapper replaces the previous AID set. A null or empty list keeps the old
            // mapper and returns -1.
            aidMapper = new AidMapper();
            aidMapper.map(aidList);
            result = 0;
        }
        return result;
    }

    @Override
    public void deleteAllAids() {
        aidMapper = null;
    }

    @Override
    public int setCapKeyList(List<byte[]> keyList) {
        Log.d(TAG,"Initialize CAPKs");
        int result = -1;
        if(keyList != null && !keyList.isEmpty()) {
            CapkMapper mapper = new CapkMapper();
            ArrayList<Capk> capkList = mapper.map(keyList);
            // capkParam is replaced only when mapping yields at least one key; its revocation list
            // always starts empty.
            if(capkList != null && !capkList.isEmpty()) {
                capkParam = new CapkParam();
                capkParam.setCapkList(capkList);
                capkParam.setCapkRevokeList(new ArrayList<>());
                result =  0;
            }
        }

        return result;
    }

    @Override
    public void deleteAllCapKeys() {
        capkParam = null;
    }

    public int setTlv(int tag, byte[] value) {
        // An empty value is rejected before the native call.
        if(value == null || value.length == 0) {
            return -1;
        }

        // The cast keeps the low 16 bits, so a two-byte tag such as 0x9F35 keeps its bit pattern
        // even though the short is negative.
        short key = (short) tag;
        int ret;
        try {
            ret = EMVCallback.EMVSetTLVData(key, value, value.length);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return -1;
        }

        // Every non-zero kernel code collapses to -1.
        if(ret != 0) {
            return -1;
        }

        return 0;
    }

    @Override
    public int startGetECashBalance(OnEmvProcessCallback callback) {
        // Starts nothing and reports 0.
        return 0;
    }

    public final String getTerminalId() {
        // The terminal ID is the device serial number. The result is an empty string when the info
        // map is null, and null when the map lacks the SN key.
        Map<ETermInfoKey, String> termInfo = deviceEngine.getSys().getTermInfo();
        if (termInfo == null) {
            return "";
        }
        return termInfo.get(ETermInfoKey.SN);
    }

    public void runOnUiThread(Runnable runnable) {
        // All three executor helpers ignore a null runnable.
        if (runnable == null) {
            return;
        }

        mainHandler.post(runnable);
    }

    public void runInBackground(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        backgroundExecutor.execute(runnable);
    }

    /**
     * ThreadPoolExecutor.remove affects only tasks still held in the queue, not tasks a thread has
     * already taken.
     */
    public void removeFromBackground(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        backgroundExecutor.remove(runnable);
    }

    /**
     * Constructor
     *
     * @param deviceEngine device engine
     */
    public PaxA930EmvHandler(Context context, IDAL deviceEngine) {
        Log.d(TAG,"Constructor");

        if(context == null) {
            throw new IllegalArgumentException("Application context must not be null");
        }

        if(deviceEngine == null) {
            throw new IllegalArgumentException("Device engine must not be null");
        }

        // Handler() binds to the Looper of the constructing thread and throws if that thread has
        // none.
        mainHandler = new Handler();
        backgroundExecutor = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors(), Integer.MAX_VALUE, 1, TimeUnit.SECONDS, new SynchronousQueue<>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());

        this.deviceEngine = deviceEngine;
        // Both kernels are obtained through getInstance and kept for this handler's whole
        // lifetime.
        contactProcess = EmvProcess.getInstance();
        contactlessProcess = ClssProcess.getInstance();

    }
}
