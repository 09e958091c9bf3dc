/*
 * Adapts GpiImplementer to the CardReader2 interface: the constructor wraps the given
 * CpuCardDriver in one GpiImplementer, and each read forwards to the method of the same name
 * unchanged. That single instance keeps card_uid and protocol between calls, so readVendor has to
 * succeed before readIdentifier and readMeterFeedback return card data.
 */
package com.dralaria.zaltevex_libs;

import com.zaltevex.pos.card.cpu.CpuCardDriver;
import com.zaltevex.utilities.vendor.UtilitiesStatus;

import meterlib.card.vendor.cpu.api.MeterResult;
import meterlib.card.vendor.cpu.api.CardReader2;

public class GpiZaltevexCPU implements CardReader2
{
    private GpiImplementer gpiImplementer;

    public GpiZaltevexCPU(CpuCardDriver cpuApduDriver)
    {
        this.gpiImplementer = new GpiImplementer(cpuApduDriver);
    }

    @Override
    public MeterResult readClientIdentifier() {
        return this.gpiImplementer.readClientIdentifier();
    }
    @Override
    public MeterResult readCompanyIdentifier() {
        return this.gpiImplementer.readCompanyIdentifier();
    }
    @Override
    public MeterResult readIdentifier() {
        return this.gpiImplementer.readIdentifier();


    }
    @Override
    public MeterResult readMeterFeedback() {
        return this.gpiImplementer.readMeterFeedback();

    }
    @Override
    
    public MeterResult readMeterIdentifier() {
        return this.gpiImplementer.readMeterIdentifier();
    }
    @Override
    public MeterResult readSectorIdentifier() {
        return this.gpiImplementer.readSectorIdentifier();
    }
    @Override
    public MeterResult readVendor() {
        return this.gpiImplementer.readVendor();

    }
    /**
     * Wraps the plain status from writeCharge in a MeterResult. The message is "SUCCESS" only for
     * SUCCESSFUL and "FAILED" for every other status.
     */
    @Override
    public MeterResult writeCharge(byte[] data) {
        UtilitiesStatus result = this.gpiImplementer.writeCharge(data);
        MeterResult meterResult = new MeterResult();
        meterResult.setMessage(result == UtilitiesStatus.SUCCESSFUL ? "SUCCESS" : "FAILED");
        meterResult.setStatus(result);
        return meterResult;
    }
}
