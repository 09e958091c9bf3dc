/*
 * Stand-in for the Verifone device service's printer: work is queued, then startPrint runs it.
 */
package com.vfi.smartpos.deviceservice.aidl;

import android.os.Bundle;
import android.os.RemoteException;

public interface IPrinter {

    void feedLine(int lines) throws RemoteException;

    void addImage(Bundle format, byte[] image) throws RemoteException;

    void startPrint(PrinterListener listener) throws RemoteException;
}
