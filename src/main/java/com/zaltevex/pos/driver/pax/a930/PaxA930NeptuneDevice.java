/*
 * The device the PAX EMV kernels work through, over the NeptuneLite IDAL. One instance serves the
 * process: the first IDAL given is the one it keeps. PaxA930EmvHandler.initialize registers it with
 * the kernel's DeviceManager before the kernel libraries load.
 */
package com.zaltevex.pos.driver.pax.a930;

import com.pax.dal.IDAL;
import com.pax.jemv.device.IDevice;

public class PaxA930NeptuneDevice implements IDevice {

    private static PaxA930NeptuneDevice instance;

    public final IDAL dal;

    private PaxA930NeptuneDevice(IDAL dal) {
        this.dal = dal;
    }

    public static synchronized PaxA930NeptuneDevice getInstance(IDAL dal) {
        if (instance == null) {
            instance = new PaxA930NeptuneDevice(dal);
        }
        return instance;
    }
}
