/*
 * Stand-in for the DESFire library's Java side. Its work is done in the vendor's native library
 * (libAndroidDesfireLib), which the caller loads; DesfireInit binds to it, so it runs only where
 * that library is loaded.
 */
package com.example.androiddesfirelib;

public class DesfireApi {

    public final DesfireCallBack callBack;

    public DesfireApi(DesfireCallBack callBack) {
        this.callBack = callBack;
    }

    public native int DesfireInit();
}
