/*
 * Mutable record for one load-log entry read from a card. It holds the time, date, merchant name,
 * country code, counter, before and after values, and two extra values p1 and p2, all as strings
 * with plain accessors and no format checks.
 */
package com.zaltevex.pos.card.emv.entity;

public class EmvCardLoadLog {
    /**
     * Time and date are separate strings, and nothing here enforces a format for either.
     */
    public String transactionTime;
    public String transactionDate;
    public String merchantName;
    public String countryCode;
    public String transactionCounter;
    /**
     * before and after are free strings, so nothing computes or checks any relation between them.
     */
    public String before;
    public String after;

    /**
     * These are Strings here, unlike the byte fields of the same names in ApduRequest.
     */
    public String p1;
    public String p2;

    public String getAfter() {
        return after;
    }

    public String getBefore() {
        return before;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getP1() {
        return p1;
    }

    public String getP2() {
        return p2;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getTransactionCounter() {
        return transactionCounter;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getTransactionTime() {
        return transactionTime;
    }

    public void setAfter(String after) {
        this.after = after;
    }

    public void setBefore(String before) {
        this.before = before;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setTransactionCounter(String transactionCounter) {
        this.transactionCounter = transactionCounter;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public void setTransactionTime(String transactionTime) {
        this.transactionTime = transactionTime;
    }
}
