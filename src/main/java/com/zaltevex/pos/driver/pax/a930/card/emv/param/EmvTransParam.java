/*
 * The transaction data both kernels start from: type (tag 9C), amount and other amount as n12
 * digit strings in minor units, trace number, date (YYMMDD) and time (HHMMSS), the currency code
 * and exponent, and the terminal ID.
 */
package com.zaltevex.pos.driver.pax.a930.card.emv.param;

/**
 * A mutable holder whose setters store values as given, with no check of length or digits; the
 * getters return the stored values, for the currency code the array itself rather than a copy.
 * Fields never set stay null, or 0 for transType and transCurrencyExponent.
 */
public class EmvTransParam {
    public byte transType;
    /**
     * Minor units padded to twelve digits: 10.50 with exponent 2 is 1050 minor units, stored as
     * "000000001050".
     */
    public String amount;
    /**
     * Uses the same twelve-digit form as amount and stays null if never set.
     */
    public String amountOther;
    public String transTraceNo;
    public String transDate;
    public String transTime;
    public byte[] transCurrencyCode;
    /**
     * Number of decimal places of the currency; 2 gives the 10.50 to 1050 step above.
     */
    public byte transCurrencyExponent;
    public String terminalID;

    public String getAmount() {
        return amount;
    }

    public String getAmountOther() {
        return amountOther;
    }

    public String getTerminalID() {
        return terminalID;
    }

    public byte[] getTransCurrencyCode() {
        return transCurrencyCode;
    }

    public byte getTransCurrencyExponent() {
        return transCurrencyExponent;
    }

    public String getTransDate() {
        return transDate;
    }

    public String getTransTime() {
        return transTime;
    }

    public String getTransTraceNo() {
        return transTraceNo;
    }

    public byte getTransType() {
        return transType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAmountOther(String amountOther) {
        this.amountOther = amountOther;
    }

    public void setTerminalID(String terminalID) {
        this.terminalID = terminalID;
    }

    public void setTransCurrencyCode(byte[] transCurrencyCode) {
        this.transCurrencyCode = transCurrencyCode;
    }

    public void setTransCurrencyExponent(byte transCurrencyExponent) {
        this.transCurrencyExponent = transCurrencyExponent;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public void setTransTraceNo(String transTraceNo) {
        this.transTraceNo = transTraceNo;
    }

    public void setTransType(byte transType) {
        this.transType = transType;
    }
}
