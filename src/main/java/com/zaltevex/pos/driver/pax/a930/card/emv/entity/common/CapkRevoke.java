/*
 * A plain mutable holder for one revocation entry: a rid byte array, a one-byte key id and a
 * certificateSN byte array. Each value can be set directly or through its setter, and arrays are
 * stored by reference.
 */
package com.zaltevex.pos.driver.pax.a930.card.emv.entity.common;

public class CapkRevoke {
    public byte[] rid;
    public byte keyId;
    public byte[] certificateSN;


    public byte[] getCertificateSN() {
        return certificateSN;
    }

    public byte getKeyId() {
        return keyId;
    }

    public byte[] getRid() {
        return rid;
    }

    public void setCertificateSN(byte[] certificateSN) {
        this.certificateSN = certificateSN;
    }

    public void setKeyId(byte keyId) {
        this.keyId = keyId;
    }

    public void setRid(byte[] rid) {
        this.rid = rid;
    }
}
