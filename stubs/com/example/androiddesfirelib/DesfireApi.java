/*
 * Stand-in for the DESFire library's Java side. On the terminal DesfireInit binds to the vendor's
 * native library (libAndroidDesfireLib); here it is written in Java, keeps the callback through
 * which the library reaches the card reader, and answers 0.
 */
package com.example.androiddesfirelib;

public class DesfireApi {

    public final DesfireCallBack callBack;

    public DesfireApi(DesfireCallBack callBack) {
        this.callBack = callBack;
    }

    public int DesfireInit() {
        return 0;
    }
}
