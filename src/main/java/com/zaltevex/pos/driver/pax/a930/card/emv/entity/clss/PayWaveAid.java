/*
 * One application as the PayWave contactless kernel takes it: the AID, the contactless limits
 * (transaction, CVM and floor limit, in minor units) and the PayWave switches and reader TTQ. The
 * values are set through PaxAid.
 */
package com.zaltevex.pos.driver.pax.a930.card.emv.entity.clss;

public class PayWaveAid {
    public byte[] aid;
    public long transLimit;
    public long cvmLimit;
    public long floorLimit;
    public byte cryptogramVersion17Supported;
    public byte zeroAmountNoAllowed;
    public byte statusCheckSupported;
    public byte[] readerTTQ;

    public byte[] getAid() {
        return aid;
    }

    public long getTransLimit() {
        return transLimit;
    }

    public long getCvmLimit() {
        return cvmLimit;
    }

    public long getFloorLimit() {
        return floorLimit;
    }
}
