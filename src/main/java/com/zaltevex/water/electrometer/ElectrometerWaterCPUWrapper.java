/*
 * Subclass of the Elrarix water CPU driver that changes only the company identifier read. When the
 * inner read succeeds with data, bytes 2 and 3 are decoded into the result message; a payload
 * shorter than four bytes turns the status into an unknown error instead. Failed reads and null
 * data pass through unchanged.
 */
package com.zaltevex.water.electrometer;

import com.zaltevex.pos.card.cpu.CpuCardDriver;
import com.zaltevex.utilities.vendor.UtilitiesStatus;
import com.elrarix.electrometer.zaltevex_emg_driver.electrometer.sdk.ElectrometerWaterCPU;

import meter.core.card.cpu.card.MeterResultCpu;
import meter.core.text.core.MeterTextCodec;

public class ElectrometerWaterCPUWrapper extends ElectrometerWaterCPU {
    @Override
    public MeterResultCpu readCompanyIdentifier() {
        MeterResultCpu result = this.meter.readCompanyIdentifier();
        if (result.getStatus() == UtilitiesStatus.SUCCESSFUL && result.getData() != null) {
            if (result.getData().length >= 4) {
                byte[] companyCode = new byte[2];
                // Only offsets 2 and 3 are used: a 4-byte answer {a, b, c, d} becomes the text
                // decoded from {c, d}, and a, b and any later bytes are ignored.
                System.arraycopy(result.getData(), 2, companyCode, 0, 2);
                result.setMessage(MeterTextCodec.decode(companyCode, 0, 2));
            } else {
                result.setStatus(UtilitiesStatus.UNKNOWN_ERROR);
            }
        }
        return result;
    }

    public ElectrometerWaterCPUWrapper(CpuCardDriver cpuCardDriver, byte[] key2, byte[] key3) {
        super(cpuCardDriver, key2, key3);
    }
}
