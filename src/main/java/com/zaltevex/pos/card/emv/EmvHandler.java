/*
 * Contract for driving an EMV kernel. Callers configure it with AIDs, CAP keys, terminal
 * configuration and TLVs, start a transaction or balance query with an OnEmvProcessCallback, and
 * then answer each prompt that arrives on that callback through the matching set method. Most
 * configuration and start methods return an int code whose meaning is left to implementations.
 */
package com.zaltevex.pos.card.emv;

import com.zaltevex.pos.card.emv.entity.EmvTransactionRequest;
import com.zaltevex.pos.card.emv.entity.EmvTransactionResponse;

import java.util.List;

public interface EmvHandler {
    void abortTransaction();

    void deleteAllCapKeys();

    void deleteAllAids();

    String getTlvByTags(String[] tags);

    byte[] getTlvFromCard(byte[] tlvList);

    byte[] getTlvFromTerminal(byte[] tlvList);

    int initTerminalConfig(byte[] terminalConfig);

    int initialize();

    /**
     * Lets callers ask whether initialize must run again before the handler is reused.
     */
    boolean reInitializeNeeded();

    int setAidList(List<byte[]> aidList);

    void setAmountConfirmed(String amount);

    void setApplicationSelected(int index);

    int setCapKeyList(List<byte[]> capKeyList);

    void setCardNumberConfirmed(boolean isConfirmed);

    void setECashSwitchConfirmed(boolean isECashUsed);

    void setCertificationVerified(boolean certificationVerified);

    void setFinalApplicationSelected(boolean isSelected);

    void setLoggingEnabled(boolean isEnable);

    /**
     * Feeds the host outcome back as an int result plus the response code, authorization data and
     * ICC bytes carried in EmvTransactionResponse.
     */
    void setOnlineTransactionResponse(int onlineResult, EmvTransactionResponse emvOutcome);

    void setPinInputResponse(boolean isSuccess, boolean isBypassConfirm);

    void setReadCardAgainConfirmed(boolean isUpdate);

    int setTlv(byte[] tag, byte[] tlv);

    int startGetECashBalance(OnEmvProcessCallback emvProcessListener);

    /**
     * Starts the flow described by the request and reports progress and the final result through
     * the given listener.
     */
    int startTransaction(EmvTransactionRequest request, OnEmvProcessCallback emvProcessListener);
}
