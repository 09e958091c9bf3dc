/*
 * Mutable set of inputs for EmvHandler.startTransaction. It carries the flow and channel
 * selection, the amounts as strings, the trace number, a millisecond timestamp, merchant and
 * terminal identifiers, and flags for e-cash and forced online processing. The accessors only
 * store and return values, and no field is derived from another.
 */
package com.zaltevex.pos.card.emv.entity;

import com.zaltevex.pos.card.emv.ChannelType;
import com.zaltevex.pos.card.emv.TransactionFlow;

public class EmvTransactionRequest {
    /**
     * The support flag and the by-default flag are independent, and nothing here stops a request
     * from setting the default while support is off.
     */
    public boolean supportECash;
    public boolean supportECashByDefault;
    public boolean forceOnline;
    /**
     * Set through setB9C, whose parameter is named type, and held as one raw byte.
     */
    public byte b9C;
    public TransactionFlow transactionFlow;
    /**
     * Amounts are unparsed strings, and cashBackAmount is kept separate from amount rather than
     * added to it.
     */
    public String amount;
    public String cashBackAmount;
    public String traceNumber;
    /**
     * A long, so it can hold a full epoch-millisecond value without overflow.
     */
    public long timeInMillis;
    public String merchantName;
    public ChannelType channelType;
    public String terminalId;
    public String merchantId;

    public String getAmount() {
        return amount;
    }

    public byte getB9C() {
        return b9C;
    }

    public String getCashBackAmount() {
        return cashBackAmount;
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }

    public String getTraceNumber() {
        return traceNumber;
    }

    public TransactionFlow getTransactionFlow() {
        return transactionFlow;
    }

    public boolean isForceOnline() {
        return forceOnline;
    }

    public boolean isSupportECash() {
        return supportECash;
    }

    public boolean isSupportECashByDefault() {
        return supportECashByDefault;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setB9C(byte type) {
        this.b9C = type;
    }

    public void setCashBackAmount(String cashBackAmount) {
        this.cashBackAmount = cashBackAmount;
    }

    public void setChannelType(ChannelType channelType) {
        this.channelType = channelType;
    }

    /**
     * The setters add an Is prefix that the getters isForceOnline and isSupportECash lack.
     */
    public void setIsForceOnline(boolean isForceOnline) {
        this.forceOnline = isForceOnline;
    }

    public void setIsSupportECash(boolean isSupportECash) {
        this.supportECash = isSupportECash;
    }


    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    /**
     * Unlike its siblings, this setter has no Is prefix.
     */
    public void setSupportECashByDefault(boolean isSupportECashByDefault) {
        this.supportECashByDefault = isSupportECashByDefault;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setTimeInMillis(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }

    public void setTraceNumber(String traceNumber) {
        this.traceNumber = traceNumber;
    }

    public void setTransactionFlow(TransactionFlow transactionFlow) {
        this.transactionFlow = transactionFlow;
    }
}
