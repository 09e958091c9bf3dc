/*
 * Mutable record for one transaction-log entry read from a card. It holds the time, date, merchant
 * name, serveType, amount and otherAmount, country and currency codes, and a counter. Every value
 * is kept as a String with plain accessors, so parsing and formatting are left to the caller.
 */
package com.zaltevex.pos.card.emv.entity;

public class EmvCardLog {
    public String transactionTime;
    public String transactionDate;
    public String merchantName;
    public String serveType;
    /**
     * amount and otherAmount are separate unparsed strings, so any arithmetic on them needs an
     * explicit conversion first.
     */
    public String amount;
    public String otherAmount;
    public String countryCode;
    /**
     * Stored as text, unlike the byte-array currency codes in EmvTransactionStatusInfo.
     */
    public String currencyCode;
    /**
     * A String, so compare it numerically only after parsing it.
     */
    public String transactionCounter;

    public String getAmount() {
        return amount;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getOtherAmount() {
        return otherAmount;
    }

    public String getServeType() {
        return serveType;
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

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setOtherAmount(String otherAmount) {
        this.otherAmount = otherAmount;
    }

    public void setServeType(String serveType) {
        this.serveType = serveType;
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
