/*
 * Supplies PaxA930CardDeviceDriver to the builder for a fixed list of PAX model names, matched
 * without regard to case.
 */
package com.zaltevex.pos.driver.pax.a930;

import android.content.Context;

import com.zaltevex.pos.Device;
import com.zaltevex.pos.driver.CardDeviceDriver;
import com.zaltevex.pos.driver.DeviceDriver;
import com.zaltevex.pos.driver.OnInitializeDeviceServiceCallback;
import com.zaltevex.pos.exception.DeviceNotSupportedException;

import java.util.Arrays;
import java.util.Locale;

public class PaxA930CardDeviceDriverFactory extends DeviceDriver.Factory {

    public static final String[] supportedModels = {"A930", "A920", "A920PRO", "A910S", "A960"};

    public Context context;

    public PaxA930CardDeviceDriverFactory(/*Android*/Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public CardDeviceDriver create(Device device) {
        // Delegates with a null callback, which the two-argument create skips.
        return this.create(device, null);
    }

    @Override
    public CardDeviceDriver create(Device device, OnInitializeDeviceServiceCallback callback) {
        try {
            PaxA930CardDeviceDriver paxA930CardDeviceDriver = new PaxA930CardDeviceDriver(context);
            if (callback != null) {
                // The callback fires only after construction succeeds, because a failure throws
                // before reaching it.
                callback.onDeviceServiceInitialized();
            }
            return paxA930CardDeviceDriver;
        } catch (Exception e) {
            // Any construction failure is wrapped with the device description, or with a fallback
            // message when device is null.
            throw new DeviceNotSupportedException((device != null) ? device.toString() : "Device is not detected", e);
        }
    }

    @Override
    public boolean isDeviceSupported(Device device) {
        // Upper-casing with Locale.ENGLISH makes the match independent of the default locale. For
        // example, "a920pro" becomes "A920PRO" and matches, while "A920 Pro" does not.
        return device != null && Arrays.asList(supportedModels).contains(device.getModel().toUpperCase(Locale.ENGLISH));
    }

}
