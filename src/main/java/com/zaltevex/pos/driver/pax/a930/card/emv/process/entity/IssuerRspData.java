/*
 * The issuer's answer handed to the contact kernel's second stage: the online result (an
 * EOnlineResult ordinal), response and authorisation codes, issuer authentication data (tag 91)
 * and the issuer script templates 71/72 as encoded TLV.
 */
package com.zaltevex.pos.driver.pax.a930.card.emv.process.entity;

public class IssuerRspData {
    public byte onlineResult;
    public byte[] respCode;
    public byte[] authCode;
    public byte[] authData;
    public byte[] script;

    public byte getOnlineResult() {
        return onlineResult;
    }

    public byte[] getRespCode() {
        return respCode;
    }

    public byte[] getAuthCode() {
        return authCode;
    }

    public byte[] getAuthData() {
        return authData;
    }

    public byte[] getScript() {
        return script;
    }

    public void setOnlineResult(byte onlineResult) {
        this.onlineResult = onlineResult;
    }

    public void setRespCode(byte[] respCode) {
        this.respCode = respCode;
    }

    public void setAuthCode(byte[] authCode) {
        this.authCode = authCode;
    }

    public void setAuthData(byte[] authData) {
        this.authData = authData;
    }

    public void setScript(byte[] script) {
        this.script = script;
    }
}
