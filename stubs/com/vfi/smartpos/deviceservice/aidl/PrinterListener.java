/*
 * Stand-in for the Verifone device service's print job listener.
 */
package com.vfi.smartpos.deviceservice.aidl;

import android.os.RemoteException;

public interface PrinterListener {

    void onFinish() throws RemoteException;

    void onError(int error) throws RemoteException;

    abstract class Stub implements PrinterListener {
    }
}
