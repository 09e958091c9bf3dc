/*
 * Mutable holder for the inputs of a PIN entry: the key slot, the allowed PIN lengths, the
 * algorithm mode and the PAN block. Fields are public and also reachable through getters and
 * setters. Nothing is validated, and the arrays are stored and returned by reference, so they are
 * shared with the caller.
 */
package com.zaltevex.pos.pinpad;

public class PinParams {

    public int keyIndex;
    public int[] supportedPinLength;
    public PinAlgorithmMode pinAlgorithmMode;
    public byte[] panBlock;

    public int getKeyIndex() {
        return keyIndex;
    }

    public byte[] getPanBlock() {
        return panBlock;
    }

    public PinAlgorithmMode getPinAlgorithmMode() {
        return pinAlgorithmMode;
    }

    public int[] getSupportedPinLength() {
        return supportedPinLength;
    }

    public void setKeyIndex(int keyIndex) {
        this.keyIndex = keyIndex;
    }

    public void setPanBlock(byte[] panBlock) {
        this.panBlock = panBlock;
    }

    public void setPinAlgorithmMode(PinAlgorithmMode pinAlgorithmMode) {
        this.pinAlgorithmMode = pinAlgorithmMode;
    }

    public void setSupportedPinLength(int[] supportedPinLength) {
        this.supportedPinLength = supportedPinLength;
    }
}
