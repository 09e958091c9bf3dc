/*
 * Mutable result bundle delivered with onTransactionFinished. It holds script results, one or two
 * currency codes with matching e-cash balances as raw bytes, and the card's transaction and load
 * logs as lists.
 */
package com.zaltevex.pos.card.emv.entity;

import java.util.List;

public class EmvTransactionStatusInfo {
    /**
     * Raw bytes, left for the caller to interpret.
     */
    public byte[] scriptResult;
    public byte[] currencyCode;
    public byte[] secondCurrencyCode;
    /**
     * Each balance is meant to be read with the currency code of the same rank, so a second
     * balance goes with secondCurrencyCode.
     */
    public byte[] eCashBalance;
    public byte[] secondECashBalance;
    /**
     * The lists stay null until they are set, so check them before iterating.
     */
    public List<EmvCardLog> emvCardLog;
    public List<EmvCardLoadLog> emvCardLoadLog;

    public byte[] getCurrencyCode() {
        return currencyCode;
    }

    public byte[] getECashBalance() {
        return eCashBalance;
    }

    public List<EmvCardLoadLog> getEmvCardLoadLog() {
        return emvCardLoadLog;
    }

    public List<EmvCardLog> getEmvCardLog() {
        return emvCardLog;
    }

    public byte[] getScriptResult() {
        return scriptResult;
    }

    public byte[] getSecondCurrencyCode() {
        return secondCurrencyCode;
    }

    public byte[] getSecondECashBalance() {
        return secondECashBalance;
    }

    public void setCurrencyCode(byte[] currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setECashBalance(byte[] eCashBalance) {
        this.eCashBalance = eCashBalance;
    }

    public void setEmvCardLoadLog(List<EmvCardLoadLog> emvCardLoadLog) {
        this.emvCardLoadLog = emvCardLoadLog;
    }

    /**
     * Stores the caller's list reference as given.
     */
    public void setEmvCardLog(List<EmvCardLog> emvLog) {
        this.emvCardLog = emvLog;
    }

    public void setScriptResult(byte[] scriptResult) {
        this.scriptResult = scriptResult;
    }

    public void setSecondCurrencyCode(byte[] secondCurrencyCode) {
        this.secondCurrencyCode = secondCurrencyCode;
    }

    public void setSecondECashBalance(byte[] secondECashBalance) {
        this.secondECashBalance = secondECashBalance;
    }
}
