/*
 * Turns a list of TLV-encoded application records into PaxAid objects and sorts them into
 * per-kernel collections. map parses each record with TlvBuilder, takes the 0x9F06 tag as the
 * application id, and passes all tags to buildPaxAid. buildPaxAid copies the recognised tags into
 * the PaxAid, then applies fixed terminal defaults plus paywave- or paypass-specific values. Every
 * built PaxAid goes into paxAids and its contact view into contactAids; paywave AIDs also feed
 * payWaveParam and paypass AIDs feed payPassAids. Each map call replaces the four public fields,
 * so the getters return null before the first call.
 */
package com.zaltevex.pos.driver.pax.a930.card.emv.mapper;

import com.zaltevex.pos.driver.pax.a930.card.emv.entity.PaxAid;
import com.zaltevex.pos.driver.pax.a930.card.emv.entity.clss.PayPassAid;
import com.zaltevex.pos.driver.pax.a930.card.emv.entity.clss.PayWaveAid;
import com.zaltevex.pos.driver.pax.a930.card.emv.entity.clss.PayWaveParam;
import com.zaltevex.pos.driver.pax.a930.card.emv.entity.contact.EmvAid;

import java.util.ArrayList;
import java.util.List;

import commons.util.tlv.core.HexUtils;
import commons.util.tlv.core.exception.TlvException;
import commons.util.tlv.core.model.TlvTag;
import commons.util.tlv.core.model.TlvBuilder;

@SuppressWarnings("all")
public class AidMapper {

    public ArrayList<EmvAid> contactAids;
    public ArrayList<PayPassAid> payPassAids;
    public ArrayList<PaxAid> paxAids;
    public PayWaveParam payWaveParam;

    /**
     * Throws IllegalArgumentException on null or empty input. A record that fails to parse is
     * printed and skipped, and a record with no 9F06 tag or no tags yields null and is also
     * skipped. The lists can therefore be shorter than the input, or empty.
     */
    public void map(List<byte[]> aids) {
        if (aids == null || aids.isEmpty()) {
            throw new IllegalArgumentException("EMV applications  must not be null or empty");
        }

        paxAids = new ArrayList<PaxAid>(aids.size());
        contactAids = new ArrayList<EmvAid>(aids.size());
        payPassAids = new ArrayList<PayPassAid>(aids.size());
        payWaveParam = new PayWaveParam();
        // The program id list is always set to an empty list. The paywave AID list stays unset
        // unless at least one paywave record is found.
        payWaveParam.setWaveProgramIdArrayList(new ArrayList<>());
        // Created lazily, so payWaveParam keeps no AID list when no record is paywave.
        ArrayList<PayWaveAid> payWaveAidArrayList = null;

        for (byte[] aid : aids) {
            TlvBuilder tlvBuilder = new TlvBuilder();

            try {
                tlvBuilder.parse(aid);

                // 0x9F06: application identifier
                TlvTag appId = tlvBuilder.getTag(0x9F06);
                PaxAid paxAid = buildPaxAid(appId != null ? appId.value : null, tlvBuilder.tags);
                if (paxAid != null) {
                    paxAids.add(paxAid);
                    // Every accepted AID, paywave and paypass ones included, also gets a contact
                    // entry.
                    contactAids.add(paxAid.getContactAid());

                    // Paywave is checked first, so an AID that reports both flags lands only in
                    // the paywave list.
                    if (paxAid.isPaywave()) {
                        if (payWaveAidArrayList == null) {
                            payWaveAidArrayList = new ArrayList<PayWaveAid>();
                        }
                        payWaveAidArrayList.add(paxAid.getPayWaveAid());
                    } else if (paxAid.isPaypass()) {
                        payPassAids.add(paxAid.getPayPassAid());
                    }

                }
            } catch (TlvException e) {
                e.printStackTrace();
            }

        }


        if (payWaveAidArrayList != null && !payWaveAidArrayList.isEmpty()) {
            payWaveParam.setPayWaveAidArrayList(payWaveAidArrayList);
        }
    }

    /**
     * Returns null when the id or the tag list is null or empty. Numeric tags are read through
     * stringValue and parsed as decimal. A non-numeric value, or a byte value above 127, therefore
     * throws NumberFormatException, and that exception passes out of map, whose catch covers only
     * TlvException. Unrecognised tags, 9F06 itself included, fall through the switch unchanged. If
     * a tag repeats, the later occurrence wins.
     */
    public final PaxAid buildPaxAid(byte[] appId, List<TlvTag> tags) {
        if (appId == null || appId.length == 0 || tags == null || tags.isEmpty()) {
            return null;
        }

        PaxAid paxAid = new PaxAid(appId);

        for (TlvTag tag : tags) {
            byte[] value = tag.value;
            // Computed for every tag, although only the numeric cases use it.
            String strValue = tag.stringValue();

            switch (tag.tag) {
                case 0x9F09:
                    paxAid.version(value);
                    break;
                case 0xDF15:
                    paxAid.threshold(Long.parseLong(strValue));
                    break;
                case 0xDF17:
                    paxAid.targetPercentage(Byte.parseByte(strValue));
                    break;
                case 0xDF16:
                    paxAid.maxTargetPercentage(Byte.parseByte(strValue));
                    break;
                case 0xDF18:
                    // the value is only validated, online PIN stays off
                    Byte.parseByte(strValue);
                    paxAid.onlinePin(0);
                    break;
                case 0xDF12:
                    paxAid.tacOnline(value);
                    break;
                case 0xDF13:
                    paxAid.tacDenial(value);
                    break;
                case 0xDF11:
                    paxAid.tacDefault(value);
                    break;
                case 0x9F1B:
                    paxAid.floorLimit(Long.parseLong(strValue));
                    break;

                case 0xDF01:
                    paxAid.selectionFlag(Byte.parseByte(strValue));
                    break;
                case 0xDF14:
                    // Prefixes the value with its own length byte, so AA BB CC becomes 03 AA BB
                    // CC. The cast keeps only the low 8 bits, so a length of 256 or more wraps.
                    byte[] temp = new byte[value.length + 1];
                    temp[0] = (byte) value.length;
                    System.arraycopy(value, 0, temp, 1, value.length); // (byte) length
                    paxAid.terminalDefaultDDOL(temp);
                    break;
                case 0xDF20:
                    paxAid.contactlessTransactionLimit(Long.parseLong(strValue));
                    break;
                case 0xDF21:
                    paxAid.contactlessCVMLimit(Long.parseLong(strValue));
                    break;
                case 0xDF19:
                    paxAid.contactlessFloorLimit(Long.parseLong(strValue));
                    break;

            }

        }

        // These settings run after the tag loop and are the same for every AID. None of them is
        // set by any case in the switch above.
        paxAid.terminalDefaultTDOL(HexUtils.toBytes(""));
        paxAid.terminalType((byte) 34);
        paxAid.cardDataInputCapability((byte) 0xE0);
        paxAid.cvmCapability((byte) 0xF8);
        paxAid.securityCapability((byte) 0xC8);


        paxAid.additionalTerminalCapabilities(new byte[]{});
        paxAid.contactlessAdditionalTerminalCapabilities(new byte[]{});

        //TRY COUNTER
        paxAid.getDataForPINTryCounter(1);
        paxAid.bypassPINEntry(1);
        paxAid.subsequentBypassPINEntry(0);

        // Kernel-specific defaults. An AID that is neither paywave nor paypass keeps only the
        // common settings above.
        if (paxAid.isPaywave()) {
            paxAid.cryptogramVersion17Supported((byte) 1);
            paxAid.zeroAmountNoAllowed((byte) 1);
            paxAid.statusCheckSupported((byte) 1);
            paxAid.readerTTQ(new byte[]{});
        } else if (paxAid.isPaypass()) {
            paxAid.contactlessTerminalRiskManagementData(HexUtils.toBytes(""));
            paxAid.contactlessTacDenial(new byte[]{0x00, 0x00, 0x00, 0x00, 0x00});
            paxAid.contactlessTacOnline(new byte[]{});
            paxAid.contactlessTacDefault(new byte[]{});
            paxAid.contactlessCardDataInputCapability((byte) 0xE0);
            paxAid.contactlessCvmCapabilityCvmRequired((byte) 0x60);
            paxAid.contactlessCvmCapabilityNoCvmRequired((byte) 0x08);
            paxAid.contactlessSecurityCapability((byte) 0xC8);
            paxAid.tornLeftTime((byte) 0x06);
            paxAid.maximumTornNumber((byte) 0x02);
        }

        return paxAid;
    }

    public ArrayList<EmvAid> getContactAids() {
        return contactAids;
    }

    /**
     * Returns the list built by the latest map call, or null before any call.
     */
    public List<PaxAid> getPaxAids() {
        return paxAids;
    }

    public ArrayList<PayPassAid> getPayPassAids() {
        return payPassAids;
    }

    public PayWaveParam getPayWaveParam() {
        return payWaveParam;
    }
}
