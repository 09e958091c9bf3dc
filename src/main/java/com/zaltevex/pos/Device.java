/*
 * Describes the terminal the SDK runs on, as the driver factories see it: its model name, which is
 * Android's Build.MODEL. get reads it afresh on each call.
 */
package com.zaltevex.pos;

import android.os.Build;

public class Device {

    public final String model;

    public Device(String model) {
        this.model = model;
    }

    public static Device get() {
        return new Device(Build.MODEL);
    }

    public String getModel() {
        return model;
    }

    @Override
    public String toString() {
        return "Device{model='" + model + "'}";
    }
}
