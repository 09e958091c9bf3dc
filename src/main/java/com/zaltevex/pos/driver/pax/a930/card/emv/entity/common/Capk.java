/*
 * One certification authority public key as the kernel takes it: the RID and key index it belongs
 * to, the RSA modulus and exponent with their lengths, the expiry date (YYMMDD, three bytes), the
 * hash and RSA algorithm indicators and the key's check sum.
 */
package com.zaltevex.pos.driver.pax.a930.card.emv.entity.common;

public class Capk {
    public byte[] rid;
    public byte keyId;
    public byte hashArithmeticIndex;
    public byte rsaArithmeticIndex;
    public byte moduleLength;
    public byte[] module;
    public byte exponentLength;
    public byte[] exponent;
    public byte[] expireDate;
    public byte[] checkSum;

    public byte[] getExpireDate() {
        return expireDate;
    }

    public byte[] getExponent() {
        return exponent;
    }

    public byte[] getModule() {
        return module;
    }

    public byte[] getRid() {
        return rid;
    }

    public void setCheckSum(byte[] checkSum) {
        this.checkSum = checkSum;
    }

    public void setExpireDate(byte[] expireDate) {
        this.expireDate = expireDate;
    }

    public void setExponent(byte[] exponent) {
        this.exponent = exponent;
    }

    public void setExponentLength(byte exponentLength) {
        this.exponentLength = exponentLength;
    }

    public void setHashArithmeticIndex(byte hashArithmeticIndex) {
        this.hashArithmeticIndex = hashArithmeticIndex;
    }

    public void setKeyId(byte keyId) {
        this.keyId = keyId;
    }

    public void setModule(byte[] module) {
        this.module = module;
    }

    public void setModuleLength(byte moduleLength) {
        this.moduleLength = moduleLength;
    }

    public void setRid(byte[] rid) {
        this.rid = rid;
    }

    public void setRsaArithmeticIndex(byte rsaArithmeticIndex) {
        this.rsaArithmeticIndex = rsaArithmeticIndex;
    }
}
