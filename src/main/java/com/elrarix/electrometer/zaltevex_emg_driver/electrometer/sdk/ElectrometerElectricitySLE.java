/*
 * Implements the SLE meter driver so that only readVendor returns a real result: a successful
 * status and a fixed vendor message. Four of the other read methods return null. writeCharge and
 * readMeterFeedback execute throw null, which raises a NullPointerException instead of returning a
 * result.
 */
package com.elrarix.electrometer.zaltevex_emg_driver.electrometer.sdk;

import com.zaltevex.utilities.vendor.UtilitiesStatus;

import metering.api.card.driver.sle.MeterDriverSle;
import metering.api.card.driver.sle.MeterResultSle;

public class ElectrometerElectricitySLE implements MeterDriverSle {
    @Override
    public MeterResultSle writeCharge(byte[] charge) {
        // Callers of this method always get an exception rather than a MeterResultSle.
        throw null;
    }

    @Override
    public MeterResultSle readClientIdentifier() {
        return null;
    }

    @Override
    public MeterResultSle readCompanyIdentifier() {
        return null;
    }

    @Override
    public MeterResultSle readIdentifier() {
        return null;
    }

    @Override
    public MeterResultSle readMeterFeedback() {
        throw null;
    }

    @Override
    public MeterResultSle readMeterIdentifier() {
        return null;
    }

    @Override
    public MeterResultSle readSectorIdentifier() {
        return null;
    }

    @Override
    public MeterResultSle readVendor() {
        // This is the only method here that builds a result object.
        MeterResultSle result=new MeterResultSle();
        result.setStatus(UtilitiesStatus.SUCCESSFUL);
        result.setMessage("Electrometer_Ammer");
        return result;
    }
}
