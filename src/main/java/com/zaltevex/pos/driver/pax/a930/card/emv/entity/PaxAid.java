/*
 * One application read from the AID configuration, filled value by value by AidMapper, and handed
 * out as the entity each kernel takes: the contact EmvAid, and the PayWave or PayPass AID. The
 * contactless limits go to both contactless entities. Which contactless kernel an application
 * belongs to is read off its RID: A000000003 PayWave, A000000004 PayPass.
 */
package com.zaltevex.pos.driver.pax.a930.card.emv.entity;

import com.zaltevex.pos.driver.pax.a930.card.emv.entity.clss.PayPassAid;
import com.zaltevex.pos.driver.pax.a930.card.emv.entity.clss.PayWaveAid;
import com.zaltevex.pos.driver.pax.a930.card.emv.entity.contact.EmvAid;

import java.util.Arrays;

/**
 * Collects the values of one application and writes each into the kernel entity or entities that
 * use it, so one pass over the configuration fills all three. The entities are created with the
 * object and never replaced, so the getters hand out the same instances, and later setter calls
 * still change them. isPaywave and isPaypass look only at the first five bytes of the AID held by
 * contactAid.
 */
public class PaxAid {

    /**
     * Compared against the start of the AID: an AID of A0 00 00 00 03 10 10 copies to A0 00 00 00
     * 03 and matches this RID, so isPaywave is true and isPaypass false.
     */
    private static final byte[] PAYWAVE_RID = {(byte) 0xA0, 0x00, 0x00, 0x00, 0x03};
    private static final byte[] PAYPASS_RID = {(byte) 0xA0, 0x00, 0x00, 0x00, 0x04};

    public final EmvAid contactAid = new EmvAid();
    public final PayPassAid payPassAid = new PayPassAid();
    public final PayWaveAid payWaveAid = new PayWaveAid();

    /**
     * The same array goes into all three entities, not a copy, so a later change to its bytes
     * shows in each; a null appId makes hasRid throw a NullPointerException on aid.length.
     */
    public PaxAid(byte[] appId) {
        contactAid.aid = appId;
        payPassAid.aid = appId;
        payWaveAid.aid = appId;
    }

    public boolean isPaywave() {
        return hasRid(PAYWAVE_RID);
    }

    public boolean isPaypass() {
        return hasRid(PAYPASS_RID);
    }

    /**
     * The length check comes first because Arrays.copyOf pads a shorter array with zero bytes, so
     * a short AID would otherwise be compared as a padded five-byte one. Example: A0 00 00 00 04
     * 10 10 gives A0 00 00 00 04, so isPaypass is true.
     */
    private boolean hasRid(byte[] rid) {
        byte[] aid = contactAid.aid;
        return aid.length >= rid.length && Arrays.equals(Arrays.copyOf(aid, rid.length), rid);
    }

    public EmvAid getContactAid() {
        return contactAid;
    }

    public PayPassAid getPayPassAid() {
        return payPassAid;
    }

    public PayWaveAid getPayWaveAid() {
        return payWaveAid;
    }

    // Contact kernel values

    public void version(byte[] value) {
        contactAid.version = value;
    }

    public void threshold(long value) {
        contactAid.threshold = value;
    }

    public void targetPercentage(byte value) {
        contactAid.targetPercentage = value;
    }

    public void maxTargetPercentage(byte value) {
        contactAid.maxTargetPercentage = value;
    }

    public void onlinePin(int value) {
        contactAid.onlinePin = value;
    }

    public void tacOnline(byte[] value) {
        contactAid.tacOnline = value;
    }

    public void tacDenial(byte[] value) {
        contactAid.tacDenial = value;
    }

    public void tacDefault(byte[] value) {
        contactAid.tacDefault = value;
    }

    public void floorLimit(long value) {
        contactAid.floorLimit = value;
    }

    public void selectionFlag(byte value) {
        contactAid.selectionFlag = value;
    }

    /**
     * The terminal default DDOL and TDOL are stored in the contact entity's ddol and tdol fields;
     * the contactless entities have no such fields.
     */
    public void terminalDefaultDDOL(byte[] value) {
        contactAid.ddol = value;
    }

    public void terminalDefaultTDOL(byte[] value) {
        contactAid.tdol = value;
    }

    public void terminalType(byte value) {
        contactAid.terminalType = value;
    }

    public void cardDataInputCapability(byte value) {
        contactAid.cardDataInputCapability = value;
    }

    public void cvmCapability(byte value) {
        contactAid.cvmCapability = value;
    }

    public void securityCapability(byte value) {
        contactAid.securityCapability = value;
    }

    /**
     * Goes to the contact entity only; the contactless kernels get theirs through
     * contactlessAdditionalTerminalCapabilities.
     */
    public void additionalTerminalCapabilities(byte[] value) {
        contactAid.additionalTerminalCapabilities = value;
    }

    public void getDataForPINTryCounter(int value) {
        contactAid.getDataForPINTryCounter = value;
    }

    public void bypassPINEntry(int value) {
        contactAid.bypassPINEntry = value;
    }

    public void subsequentBypassPINEntry(int value) {
        contactAid.subsequentBypassPINEntry = value;
    }

    // Contactless limits, for both contactless kernels

    public void contactlessTransactionLimit(long value) {
        // Each contactless limit is written to both contactless entities, so PayPass and PayWave
        // start from the same limits; a second call overwrites both.
        payPassAid.transLimit = value;
        payWaveAid.transLimit = value;
    }

    public void contactlessCVMLimit(long value) {
        payPassAid.cvmLimit = value;
        payWaveAid.cvmLimit = value;
    }

    public void contactlessFloorLimit(long value) {
        payPassAid.floorLimit = value;
        payWaveAid.floorLimit = value;
    }

    public void contactlessAdditionalTerminalCapabilities(byte[] value) {
        // Unlike the limits above, this reaches only the PayPass entity, as PayWaveAid has no
        // field for it.
        payPassAid.additionalTerminalCapabilities = value;
    }

    // PayWave kernel values

    public void cryptogramVersion17Supported(byte value) {
        // The PayWave values below leave the PayPass entity untouched.
        payWaveAid.cryptogramVersion17Supported = value;
    }

    public void zeroAmountNoAllowed(byte value) {
        payWaveAid.zeroAmountNoAllowed = value;
    }

    public void statusCheckSupported(byte value) {
        payWaveAid.statusCheckSupported = value;
    }

    public void readerTTQ(byte[] value) {
        payWaveAid.readerTTQ = value;
    }

    // PayPass kernel values

    public void contactlessTerminalRiskManagementData(byte[] value) {
        payPassAid.terminalRiskManagementData = value;
    }

    /**
     * Contactless TACs are kept apart from the contact ones set by tacDenial, tacOnline and
     * tacDefault, so the two kernels can use different action codes.
     */
    public void contactlessTacDenial(byte[] value) {
        payPassAid.tacDenial = value;
    }

    public void contactlessTacOnline(byte[] value) {
        payPassAid.tacOnline = value;
    }

    public void contactlessTacDefault(byte[] value) {
        payPassAid.tacDefault = value;
    }

    public void contactlessCardDataInputCapability(byte value) {
        payPassAid.cardDataInputCapability = value;
    }

    public void contactlessCvmCapabilityCvmRequired(byte value) {
        payPassAid.cvmCapabilityCvmRequired = value;
    }

    public void contactlessCvmCapabilityNoCvmRequired(byte value) {
        payPassAid.cvmCapabilityNoCvmRequired = value;
    }

    public void contactlessSecurityCapability(byte value) {
        payPassAid.securityCapability = value;
    }

    public void tornLeftTime(byte value) {
        payPassAid.tornLeftTime = value;
    }

    public void maximumTornNumber(byte value) {
        payPassAid.maximumTornNumber = value;
    }
}
