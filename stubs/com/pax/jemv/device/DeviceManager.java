/*
 * Stand-in for the PAX EMV kernel's device registry: holds the IDevice the kernel works through.
 */
package com.pax.jemv.device;

public class DeviceManager {

    private static final DeviceManager INSTANCE = new DeviceManager();

    private IDevice device;

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    public void setIDevice(IDevice device) {
        this.device = device;
    }
}
