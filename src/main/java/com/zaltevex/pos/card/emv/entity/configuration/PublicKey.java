/*
 * Holds one public key's fields as strings, set and read through plain accessors.
 * CertificateAuthority.pack hex-decodes seven of them into TLV tags, and any that is null or empty
 * is left out. Description and type are stored but are not packed by that method.
 */
package com.zaltevex.pos.card.emv.entity.configuration;

public class PublicKey extends Configuration {

    /**
     * Packed under tag 0xDF05, right after the index.
     */
    public String expirationDate;

    public String description;

    /**
     * Packed under tag 0xDF04 as hex text.
     */
    public String exponent;

    /**
     * Packed under tag 0xDF03, after the hash algorithm indicator.
     */
    public String hash;

    /**
     * Packed under tag 0xDF06, which comes before the hash in each package.
     */
    public String hashAlgorithmIndicator;

    /**
     * Packed under tag 0x9F22, directly after the authority's identifier.
     */
    public String index;

    /**
     * Packed under tag 0xDF02.
     */
    public String modulus;

    /**
     * Packed under tag 0xDF07, the last tag of each package.
     */
    public String publicKeyAlgorithmIndicator;

    public String type;

    public String getDescription() {
        return description;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getExponent() {
        return exponent;
    }

    public String getHash() {
        return hash;
    }

    public String getHashAlgorithmIndicator() {
        return hashAlgorithmIndicator;
    }

    public String getIndex() {
        return index;
    }

    public String getModulus() {
        return modulus;
    }

    public String getPublicKeyAlgorithmIndicator() {
        return publicKeyAlgorithmIndicator;
    }

    public String getType() {
        return type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setExponent(String exponent) {
        this.exponent = exponent;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setHashAlgorithmIndicator(String hashAlgorithmIndicator) {
        this.hashAlgorithmIndicator = hashAlgorithmIndicator;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setModulus(String modulus) {
        this.modulus = modulus;
    }

    public void setPublicKeyAlgorithmIndicator(String publicKeyAlgorithmIndicator) {
        this.publicKeyAlgorithmIndicator = publicKeyAlgorithmIndicator;
    }

    public void setType(String type) {

        this.type = type;
    }
}
