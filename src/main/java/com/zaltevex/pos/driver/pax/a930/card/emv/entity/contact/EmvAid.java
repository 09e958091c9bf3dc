/*
 * One application as the contact kernel takes it: the AID and version, the risk management
 * values (floor limit, random selection threshold and percentages, TACs), the selection flag
 * (0 partial match, 1 exact), online PIN and PIN bypass switches, default DDOL/TDOL and the
 * terminal's type and capabilities. The values are set through PaxAid.
 */
package com.zaltevex.pos.driver.pax.a930.card.emv.entity.contact;

public class EmvAid {
    public byte[] aid;
    public byte[] version;
    public long floorLimit;
    public long threshold;
    public byte targetPercentage;
    public byte maxTargetPercentage;
    public byte[] tacDenial;
    public byte[] tacOnline;
    public byte[] tacDefault;
    public byte selectionFlag;
    public int onlinePin;
    public byte[] ddol;
    public byte[] tdol;
    public byte terminalType;
    public byte cardDataInputCapability;
    public byte cvmCapability;
    public byte securityCapability;
    public byte[] additionalTerminalCapabilities;
    public int getDataForPINTryCounter;
    public int bypassPINEntry;
    public int subsequentBypassPINEntry;

    public byte[] getAid() {
        return aid;
    }

    public byte[] getVersion() {
        return version;
    }

    public long getFloorLimit() {
        return floorLimit;
    }

    public int getOnlinePin() {
        return onlinePin;
    }

    public int getBypassPINEntry() {
        return bypassPINEntry;
    }
}
