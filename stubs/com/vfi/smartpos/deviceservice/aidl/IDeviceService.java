/*
 * Stand-in for the Verifone terminal's device service interface (a device, not rebuilt here): only
 * the printer is reached through it. Stub is a local binder, so asInterface hands back the object
 * that the host bound.
 */
package com.vfi.smartpos.deviceservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDeviceService extends IInterface {

    IPrinter getPrinter() throws RemoteException;

    abstract class Stub extends Binder implements IDeviceService {
        private static final String DESCRIPTOR = "com.vfi.smartpos.deviceservice.aidl.IDeviceService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDeviceService asInterface(IBinder binder) {
            return binder == null ? null : (IDeviceService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
