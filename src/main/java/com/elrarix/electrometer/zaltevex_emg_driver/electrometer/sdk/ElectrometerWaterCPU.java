/*
 * Wraps a CpuMeterDriver, built from a card driver and two keys, behind the CPU meter driver
 * interface, and every method works through that single shared instance. The identifier reads hand
 * straight off to its client-data or meter-data reads. writeCharge turns the charge into hex, then
 * either writes a trimmed hex body when the driver's extended flag is set, or parses a
 * length-prefixed data block plus a signature and writes both. readMeterFeedback reads card memory
 * in blocks and returns it Base64-encoded; on the extended path it also checks a computed digest
 * against a value fetched by APDU.
 */
package com.elrarix.electrometer.zaltevex_emg_driver.electrometer.sdk;

import android.util.Base64;

import com.zaltevex.pos.card.cpu.CpuCardDriver;
import com.zaltevex.pos.card.cpu.entity.ApduRequest;
import com.zaltevex.pos.card.cpu.entity.ApduResponse;
import com.zaltevex.utilities.vendor.UtilitiesStatus;

import java.util.Arrays;

import metering.api.card.driver.cpu.MeterResultCpu;
import metering.api.card.driver.cpu.MeterDriverCpu;
import metering.impl.card.common.CpuCryptoHelper;
import metering.impl.card.common.water.cpu.CpuMeterDriver;

public class ElectrometerWaterCPU implements MeterDriverCpu {

    /**
     * key2 and key3 are passed to the wrapped driver as given; this class keeps no other copy of
     * them.
     */
    public ElectrometerWaterCPU(CpuCardDriver cardDriver, byte[] key2, byte[] key3) {
        meter = new CpuMeterDriver(cardDriver,key2,key3);
    }

    /**
     * Public, so callers can reach the wrapped driver's extended flag and cardDriver, which
     * readMeterFeedback also uses.
     */
    public CpuMeterDriver meter;

    @Override
    public MeterResultCpu writeCharge(byte[] charge)  {
        MeterResultCpu result=new MeterResultCpu();
        boolean ret=false;
        String chargeHex = "";
        if(meter.extended)
        {
            chargeHex = meter.toHex(charge);
            // Guards the substring below: with 27 hex chars, substring(26, 25) would throw, and
            // exactly 28 chars leaves an empty body.
            if (chargeHex.length() < 28) {
                result.setStatus(UtilitiesStatus.WRITING_CHARGE_ERROR);
                result.setMessage("can not write data on the card!");
                return result;
            }
            // Drops the first 13 bytes (26 hex chars) and the last byte; for example, a 20-byte
            // charge (40 hex chars) keeps chars 26 to 38, which is 6 bytes.
            chargeHex = chargeHex.substring(26, chargeHex.length() - 2);
        }
        else
            chargeHex = meter.toHex(charge);

        // The card must be detected before any write; if it is not, nothing is written and a
        // read-identifier error is returned.
        boolean isOpen = meter.detectCard();
        if (!isOpen) {
            result.setMessage("can not read identifier");
            result.setStatus(UtilitiesStatus.READ_IDENTIFIER_ERROR);
        }
        else if (isOpen) {
            if(meter.extended)
            {
                ret=meter.writeData(chargeHex);
                if(ret)
                {
                    result.setStatus(UtilitiesStatus.SUCCESSFUL);
                    result.setMessage("Success");
                }
            }else {
                String data = null;
                String signature = null;
                // layout: 2-byte data length, data, 2-byte tag (0x17), 2-byte signature length, signature
                try {
                    // Worked example: "0003AABBCC00170002EEFF" gives len 3 and data "AABBCC", the
                    // tag at chars 10 to 14 is 0017, the signature length at 14 to 18 is 2, and
                    // the signature is "EEFF".
                    Integer len = Integer.parseInt(chargeHex.substring(0, 4), 16);
                    data = chargeHex.substring(4, 4 + len * 2);
                    if (Integer.parseInt(chargeHex.substring(4 + len * 2, 8 + len * 2), 16) != 0x17)
                        throw new Exception("un authorized card buffer!");
                    signature = chargeHex.substring(12 + len * 2, 12 + len * 2 + Integer.parseInt(chargeHex.substring(8 + len * 2, 12 + len * 2), 16) * 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                byte[] sigc = signature == null ? null : extractSignature(meter.hexToBytes(signature));
                if (data == null || sigc == null) {
                    result.setStatus(UtilitiesStatus.WRITING_CHARGE_ERROR);
                    result.setMessage("can not write data on the card!");
                    return result;
                }

                // A failed data write does not stop the attempt to write the signature.
                ret = meter.writeData(data);
                if (!ret) {
                    result.setStatus(UtilitiesStatus.WRITING_CHARGE_ERROR);
                    result.setMessage("can not write data on the card!");
                }

                // writeSignature is called before && ret is evaluated, so the signature is written
                // even after a failed data write.
                ret = meter.writeSignature(sigc, 0xe0) && ret;
                if (!ret) {
                    result.setStatus(UtilitiesStatus.WRITING_CHARGE_ERROR);
                    result.setMessage("can not write signature on the card!");
                }
            }

            // This overrides the messages set above, so a failed signature write is also reported
            // as "can not write data on the card!".
            if(ret)
            {
                result.setStatus(UtilitiesStatus.SUCCESSFUL);
                result.setMessage("Success");
            }
            else {
                result.setStatus(UtilitiesStatus.WRITING_CHARGE_ERROR);
                result.setMessage("can not write data on the card!");
            }

        }
        else {
            result.setStatus(UtilitiesStatus.CARD_APDU_ERROR);
            result.setMessage("can not detect the card!");
        }

        return result;
    }

    /**
     * Collects two 32-byte values into one 64-byte array. Example: if sig[3] is 0x20, sig[4..35]
     * goes to the first half; if sig[37] is also 0x20, sig[38..69] goes to the second half, which
     * needs at least 70 input bytes. If the buffer is too short at any step, the method returns
     * null.
     */
    private byte[] extractSignature(byte[] sig) {
        if (sig == null || sig.length < 4) {
            return null;
        }
        byte[] sigc = new byte[64];
        int index = sig[3] == 0x20 ? 4 : 5;
        if (sig.length < index + 34) {
            return null;
        }
        System.arraycopy(sig, index, sigc, 0, 32);
        index = sig[index + 32 + 1] == 0x20 ? index + 1 : index + 2;
        if (sig.length < index + 65) {
            return null;
        }
        System.arraycopy(sig, index + 32 + 1, sigc, 32, 32);
        return sigc;
    }

    @Override
    public MeterResultCpu readClientIdentifier()  {
        // Client and company identifiers both come from the same client-data read.
        return meter.readClientData();
    }

    @Override
    public MeterResultCpu readCompanyIdentifier()  {
        return meter.readClientData();
    }

    @Override
    public MeterResultCpu readIdentifier()  {
        return meter.readMeterData();
    }

    @Override
    public MeterResultCpu readMeterFeedback()  {
        MeterResultCpu result = new MeterResultCpu();
        // The card is probed first; on the non-extended path this flag is then reused for each
        // block read.
        boolean ok = meter.detectCard();
        if (meter.extended) {
            byte[] feedback = new byte[300];
            boolean readOk = false;
            int chunk;
            // read the 300-byte feedback area in blocks of at most 64 bytes
            for (int offset = 0; offset < 300; offset += chunk) {
                // Offsets 0, 64, 128 and 192 read 64 bytes each, and offset 256 reads the
                // remaining 44; the loop stops at the first failed block.
                chunk = 300 - offset;
                if (chunk > 64) {
                    chunk = 64;
                }
                readOk = meter.readBinary(offset, chunk, feedback, offset);
                if (!readOk) {
                    break;
                }
            }
            if (readOk) {
                System.arraycopy(feedback, 0, feedback, 0, 300);
            } else {
                feedback = null;
            }
            if (feedback == null) {
                result.setStatus(UtilitiesStatus.READ_METER_FEEDBACK_ERROR);
                result.setMessage("wrong read command!");
                return result;
            }
            System.arraycopy(feedback, 0, feedback, 0, feedback.length);
            CpuCryptoHelper crypto;
            // Lazily creates one shared CpuCryptoHelper under the class lock so that concurrent
            // callers do not create two.
            synchronized (CpuCryptoHelper.class) {
                if (CpuCryptoHelper.instance == null) {
                    CpuCryptoHelper.instance = new CpuCryptoHelper();
                }
                crypto = CpuCryptoHelper.instance;
            }
            // The digest covers the hex form of all 300 feedback bytes.
            byte[] digest = crypto.computeDigest(meter.toHex(feedback));
            // read binary: 32 bytes at offset 0x01C2
            ApduRequest request = meter.buildApdu(new byte[]{0, -80, 1, (byte) 194, 32});
            // If this response fails any check below, control falls through to the CHARGE_EXIST
            // result at the end.
            ApduResponse response = meter.cardDriver.transmitApdu(request);
            // accept the feedback only if the value stored on the card differs from the computed digest
            if (response.getStatus() == 0 && response.getDataLength() > 0 && response.getData().length > 0
                    && (response.getSwa() & 0xff) == 0x90 && (response.getSwb() & 0xff) == 0
                    && !Arrays.equals(digest, response.getData())) {
                // Only the first 253 of the 300 bytes read are returned.
                byte[] payload = new byte[253];
                System.arraycopy(feedback, 0, payload, 0, 253);
                result.setStatus(UtilitiesStatus.SUCCESSFUL);
                result.setMessage(new String(Base64.encode(payload, Base64.NO_WRAP)));
                result.setData(payload);
                return result;
            }
        } else {
            // Compares the 16 bytes at offset 96 with the 16 at offset 112. If either read fails
            // or the two differ, the full area is read; if both match, the method reports
            // CHARGE_EXIST.
            byte[] first = new byte[16];
            byte[] second = new byte[16];
            boolean firstOk = meter.readBinary(96, 16, first, 0);
            boolean secondOk = meter.readBinary(112, 16, second, 0);
            if (firstOk && secondOk ? !meter.toHex(first).equals(meter.toHex(second)) : true) {
                byte[] feedback = new byte[2048];
                // The 2048-byte area is read as 32 blocks of 64 bytes; a failed block leaves the
                // error status set and is returned at once.
                for (int offset = 0; offset < 2048; offset += 64) {
                    ok = meter.readBinary(offset, 64, feedback, offset);
                    if (!ok) {
                        result.setStatus(UtilitiesStatus.READ_METER_FEEDBACK_ERROR);
                        result.setMessage("wrong read command!");
                        break;
                    }
                }
                if (ok) {
                    System.arraycopy(feedback, 0, feedback, 0, 2048);
                    result.setStatus(UtilitiesStatus.SUCCESSFUL);
                    result.setMessage(new String(Base64.encode(feedback, Base64.NO_WRAP)));
                    result.setData(feedback);
                }
                return result;
            }
        }
        // Reached when the extended digest check fails or the two non-extended 16-byte halves
        // match.
        result.setStatus(UtilitiesStatus.CHARGE_EXIST);
        result.setMessage("Put card on meter!");
        return result;
    }

    @Override
    public MeterResultCpu readMeterIdentifier()  {
        return meter.readMeterData();
    }

    @Override
    public MeterResultCpu readSectorIdentifier()  {
        return meter.readMeterData();
    }

    @Override
    public MeterResultCpu readVendor()  {
        MeterResultCpu result=new MeterResultCpu();
        // A fixed vendor string, always reported as successful.
        result.setMessage("SWW");
        result.setStatus(UtilitiesStatus.SUCCESSFUL);
        return result;
    }

}
