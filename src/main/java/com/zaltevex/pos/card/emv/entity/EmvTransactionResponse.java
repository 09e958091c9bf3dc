/*
 * Mutable holder for the host reply handed to EmvHandler.setOnlineTransactionResponse: a response
 * code, an authorization identifier and raw ICC bytes.
 */
package com.zaltevex.pos.card.emv.entity;

public class EmvTransactionResponse {
    public String responseCode;
    public String authorizationIdentificationResponse;
    /**
     * Raw bytes passed back toward the card, with no parsing done here.
     */
    public byte[] iccData;

    public String getAuthorizationIdentificationResponse() {
        return authorizationIdentificationResponse;
    }

    public byte[] getIccData() {
        return iccData;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setAuthorizationIdentificationResponse(String authorizationIdentificationResponse) {
        this.authorizationIdentificationResponse = authorizationIdentificationResponse;
    }

    public void setIccData(byte[] iccData) {
        this.iccData = iccData;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }
}
