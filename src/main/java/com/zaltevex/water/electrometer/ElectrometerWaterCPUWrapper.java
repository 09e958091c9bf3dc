package com.zaltevex.water.electrometer;

import com.zaltevex.pos.card.cpu.CpuCardDriver;
import com.zaltevex.utilities.vendor.UtilitiesStatus;
import com.elrarix.electrometer.zaltevex_emg_driver.electrometer.sdk.ElectrometerWaterCPU;

import meter.core.card.cpu.card.MeterResultCpu;
import meter.core.text.core.MeterTextCodec;

public class ElectrometerWaterCPUWrapper extends ElectrometerWaterCPU {
    @Override
    public MeterResultCpu readCompanyIdentifier() {
        MeterResultCpu readCompanyIdentifier = this.meter.readCompanyIdentifier();
        if (readCompanyIdentifier.getStatus() == UtilitiesStatus.SUCCESSFUL && readCompanyIdentifier.getData() != null) {
            if (readCompanyIdentifier.getData().length >= 4) {
                byte[] bArr = new byte[2];
                System.arraycopy(readCompanyIdentifier.getData(), 2, bArr, 0, 2);
                String[] strArr = MeterTextCodec.TABLE;
                readCompanyIdentifier.setMessage(MeterTextCodec.decode(bArr, 0, 2));
            } else {
                readCompanyIdentifier.setStatus(UtilitiesStatus.UNKNOWN_ERROR);
            }
        }
        return readCompanyIdentifier;
    }

    public ElectrometerWaterCPUWrapper(CpuCardDriver cpuCardDriver, byte[] bArr, byte[] bArr2) {
        super(cpuCardDriver, bArr, bArr2);
    }
}
