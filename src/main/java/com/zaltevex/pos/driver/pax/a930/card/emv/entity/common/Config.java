/*
 * Terminal-wide kernel settings read from the terminal configuration: transaction reference
 * currency (code, exponent, conversion ratio), terminal country code and the merchant data.
 */
package com.zaltevex.pos.driver.pax.a930.card.emv.entity.common;

/**
 * A plain holder: each setter stores its argument and each getter returns the stored value, for
 * arrays the array itself, so changing a returned array changes the config. Nothing checks lengths
 * or formats, and a field that is never set stays null, or 0 for the number fields.
 */
public class Config {
    public byte[] transReferenceCurrencyCode;
    public byte transReferenceCurrencyExponent;
    /**
     * Has no getter, so code reading it goes through the public field; it stays 0 unless
     * setConversionRatio is called.
     */
    public long conversionRatio;
    public byte[] terminalCountryCode;
    public byte[] merchantCategoryCode;
    /**
     * The merchant ID and the name and location are kept as text, while the codes above are raw
     * bytes.
     */
    public String merchantId;
    public String merchantNameAndLocation;

    public byte[] getTerminalCountryCode() {
        return terminalCountryCode;
    }

    public byte[] getTransReferenceCurrencyCode() {
        return transReferenceCurrencyCode;
    }

    public byte getTransReferenceCurrencyExponent() {
        return transReferenceCurrencyExponent;
    }

    public void setConversionRatio(long conversionRatio) {
        this.conversionRatio = conversionRatio;
    }

    public void setMerchantCategoryCode(byte[] merchantCategoryCode) {
        this.merchantCategoryCode = merchantCategoryCode;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantNameAndLocation(String merchantNameAndLocation) {
        this.merchantNameAndLocation = merchantNameAndLocation;
    }

    public void setTerminalCountryCode(byte[] terminalCountryCode) {
        this.terminalCountryCode = terminalCountryCode;
    }

    public void setTransReferenceCurrencyCode(byte[] transReferenceCurrencyCode) {
        this.transReferenceCurrencyCode = transReferenceCurrencyCode;
    }

    public void setTransReferenceCurrencyExponent(byte transReferenceCurrencyExponent) {
        this.transReferenceCurrencyExponent = transReferenceCurrencyExponent;
    }
}
