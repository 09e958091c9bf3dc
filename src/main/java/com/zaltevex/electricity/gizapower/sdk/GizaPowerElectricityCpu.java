/*
 * Implements CardReader2 by handing every call to a GpiCustomImplementer built around the card
 * driver. Only writeCharge adapts its result, putting the returned status into a MeterResult with
 * a short message.
 */
package com.zaltevex.electricity.gizapower.sdk;

import com.zaltevex.pos.card.cpu.CpuCardDriver;
import com.zaltevex.utilities.vendor.UtilitiesStatus;
import com.dralaria.zaltevex_libs.GpiCustomImplementer;

import sdk.electricity.cpu.card.reader.MeterResult;
import sdk.electricity.cpu.card.reader.CardReader2;

public class GizaPowerElectricityCpu implements CardReader2 {

    /**
     * Static, so each new instance replaces the implementer that every instance uses; the driver
     * passed to the most recent constructor wins.
     */
    public static GpiCustomImplementer implementer;

    public GizaPowerElectricityCpu(CpuCardDriver driver) {
        implementer = new GpiCustomImplementer(driver);
    }

    @Override
    public MeterResult readClientIdentifier() {
        return implementer.readClientIdentifier();
    }

    @Override
    public MeterResult readCompanyIdentifier() {
        return implementer.readCompanyIdentifier();
    }

    @Override
    public MeterResult readIdentifier() {
        return implementer.readIdentifier();
    }

    @Override
    public MeterResult readMeterFeedback() {
        return implementer.readMeterFeedback();
    }

    @Override
    public MeterResult readMeterIdentifier() {
        return implementer.readMeterIdentifier();
    }

    @Override
    public MeterResult readSectorIdentifier() {
        return implementer.readSectorIdentifier();
    }

    @Override
    public MeterResult readVendor() {
        return implementer.readVendor();
    }

    @Override
    public MeterResult writeCharge(byte[] token) {
        UtilitiesStatus status = implementer.writeCharge(token);
        MeterResult meterResult = new MeterResult();
        // The message depends only on the status: "SUCCESS" for SUCCESSFUL and "FAILED" for every
        // other status.
        meterResult.setMessage(status == UtilitiesStatus.SUCCESSFUL ? "SUCCESS" : "FAILED");
        meterResult.setStatus(status);

        return meterResult;
    }
}
