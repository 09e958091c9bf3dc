/*
 * One application as the PayPass contactless kernel takes it: the AID, the contactless limits
 * (transaction, CVM and floor limit, in minor units) and the PayPass risk, TAC, capability and
 * torn-transaction settings. The values are set through PaxAid.
 */
package com.zaltevex.pos.driver.pax.a930.card.emv.entity.clss;

public class PayPassAid {
    public byte[] aid;
    public long transLimit;
    public long cvmLimit;
    public long floorLimit;
    public byte[] additionalTerminalCapabilities;
    public byte[] terminalRiskManagementData;
    public byte[] tacDenial;
    public byte[] tacOnline;
    public byte[] tacDefault;
    public byte cardDataInputCapability;
    public byte cvmCapabilityCvmRequired;
    public byte cvmCapabilityNoCvmRequired;
    public byte securityCapability;
    public byte tornLeftTime;
    public byte maximumTornNumber;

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
