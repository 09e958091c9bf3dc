/*
 * Stand-in for the PAX EMV kernel's device API: OpenDebug switches the kernel's debug output
 * (1 on, 0 off); the kernel stand-ins then log what they decide.
 */
package com.pax.jemv.device;

public class DeviceApi {

    public static volatile boolean debug;

    public static void OpenDebug(byte enable) {
        debug = enable != 0;
    }
}
