/*
 * Water meter card driver that meets the MeterDriverCpu contract by handing most reads and the
 * charge write to functions in the native iskra_hcww library, loaded once when the class
 * initializes. Each such call gives the native side a StringBuffer or byte buffer to fill. It then
 * wraps the filled output and the returned integer code, converted by toUtilitiesStatus, in a
 * fresh MeterResultCpu. The sector read is answered locally without a native call. The vendor
 * payload is cut from a length-prefixed array at construction. The APDU helpers turn a raw command
 * into an ApduRequest for the card driver and pack the reply into a length-prefixed frame.
 */
package com.zaltevex.water.iskra.sdk;

import android.util.Log;

import com.zaltevex.pos.card.cpu.CpuCardDriver;
import com.zaltevex.pos.card.cpu.entity.ApduRequest;
import com.zaltevex.pos.card.cpu.entity.ApduResponse;
import com.zaltevex.utilities.vendor.UtilitiesStatus;

import java.math.BigInteger;
import java.nio.ByteBuffer;

import meter.core.card.cpu.card.MeterResultCpu;
import meter.core.card.cpu.card.MeterDriverCpu;

public class ISKRAWaterCPU implements MeterDriverCpu {
    /**
     * Card link that exchangeAPDU sends requests through; it is assigned once in the constructor.
     */
    public final CpuCardDriver driver;
    /**
     * Vendor payload stripped of its length prefix; readVendor passes it to the native side
     * together with its length.
     */
    public byte[] payload;

    private native int NativeClientIdentifier(StringBuffer stringBuffer);

    private native int NativeCompanyIdentifier(StringBuffer stringBuffer);

    private native int NativeIdentifier(StringBuffer stringBuffer);

    private native int NativeMeterIdentifier(StringBuffer stringBuffer);

    private native int NativeReadBinary(byte[] buffer);

    private native int NativeSectorIdentifier(StringBuffer stringBuffer);

    private native int NativeVendor(byte[] payload, int length, StringBuffer stringBuffer);

    private native int NativeWriteBinary(byte[] token);

    static {
        // Runs in the static initializer, so the native methods are bound before any instance
        // exists; if the library cannot be loaded, the class fails to initialize.
        System.loadLibrary("iskra_hcww");
    }

    public ISKRAWaterCPU(CpuCardDriver cpuCardDriver, byte[] prefixedPayload) {
        this.driver = cpuCardDriver;
        // The first byte, read unsigned, counts itself plus the payload: a prefixed array {4, a,
        // b, c} yields the 3-byte payload {a, b, c}, copied from offset 1.
        int totalLength = prefixedPayload[0] & 0xFF;
        this.payload = new byte[(totalLength - 1)];
        System.arraycopy(prefixedPayload, 1, this.payload, 0, totalLength - 1);
    }

    // Sends an APDU and returns a frame: 2-byte big-endian length, response data, SW1, SW2; null on failure.
    private byte[] exchangeAPDU(byte[] command) {
        byte[] result = null;
        try {
            ApduRequest apduRequest = buildApduRequest(command);
            ApduResponse apduResponse = this.driver.transmitApdu(apduRequest);
            // Only a reply with status 0 is framed; a null reply or any other status leaves the
            // result null.
            if (apduResponse != null && apduResponse.getStatus() == 0) {
                int dataLength = apduResponse.getDataLength();
                // Worked example: with 3 data bytes, swaIndex is 5 and the frame has 7 bytes
                // {0x00, 0x05, d0, d1, d2, SW1, SW2}. The prefix counts the data plus the two
                // status words.
                int swaIndex = dataLength + 2;
                short length = (short) swaIndex;
                result = new byte[length + 2];
                ByteBuffer buffer = ByteBuffer.allocate(2);
                buffer.putShort(length);
                System.arraycopy(buffer.array(), 0, result, 0, 2);
                System.arraycopy(apduResponse.getData(), 0, result, 2, dataLength);
                result[swaIndex] = apduResponse.getSwa();
                result[dataLength + 3] = apduResponse.getSwb();
            }
            return result;
        } catch (Exception e) {
            // Any exception thrown while building, sending or framing is logged under the card tag
            // and reported as null, like a failed status.
            Log.w("ZaltevexCard", e.getMessage(), e);
            return null;
        }
    }

    @Override // meter.core.card.cpu.card.MeterDriverCpu
    public MeterResultCpu readClientIdentifier() {
        StringBuffer stringBuffer = new StringBuffer();
        // The native call writes the text into the buffer and returns a code. The message is taken
        // from the buffer whatever the code says.
        int code = NativeClientIdentifier(stringBuffer);
        MeterResultCpu meterResultCpu = new MeterResultCpu();
        meterResultCpu.setStatus(toUtilitiesStatus(code));
        meterResultCpu.setMessage(stringBuffer.toString());
        return meterResultCpu;
    }

    @Override // meter.core.card.cpu.card.MeterDriverCpu
    public MeterResultCpu readCompanyIdentifier() {
        StringBuffer stringBuffer = new StringBuffer();
        int code = NativeCompanyIdentifier(stringBuffer);
        MeterResultCpu meterResultCpu = new MeterResultCpu();
        meterResultCpu.setStatus(toUtilitiesStatus(code));
        meterResultCpu.setMessage(stringBuffer.toString());
        return meterResultCpu;
    }

    @Override // meter.core.card.cpu.card.MeterDriverCpu
    public MeterResultCpu readIdentifier() {
        StringBuffer stringBuffer = new StringBuffer();
        int code = NativeIdentifier(stringBuffer);
        MeterResultCpu meterResultCpu = new MeterResultCpu();
        meterResultCpu.setStatus(toUtilitiesStatus(code));
        meterResultCpu.setMessage(stringBuffer.toString());
        return meterResultCpu;
    }

    @Override // meter.core.card.cpu.card.MeterDriverCpu
    public MeterResultCpu readMeterFeedback() {
        // The native side fills a fixed 2336-byte array. The whole array is returned as data,
        // whatever the code says.
        byte[] buffer = new byte[2336];
        int code = NativeReadBinary(buffer);
        MeterResultCpu meterResultCpu = new MeterResultCpu();
        meterResultCpu.setStatus(toUtilitiesStatus(code));
        meterResultCpu.setData(buffer);
        return meterResultCpu;
    }

    @Override // meter.core.card.cpu.card.MeterDriverCpu
    public MeterResultCpu readMeterIdentifier() {
        StringBuffer stringBuffer = new StringBuffer();
        int code = NativeMeterIdentifier(stringBuffer);
        MeterResultCpu meterResultCpu = new MeterResultCpu();
        meterResultCpu.setStatus(toUtilitiesStatus(code));
        meterResultCpu.setMessage(stringBuffer.toString());
        return meterResultCpu;
    }

    @Override // meter.core.card.cpu.card.MeterDriverCpu
    public MeterResultCpu readSectorIdentifier() {
        MeterResultCpu meterResultCpu = new MeterResultCpu();
        // No native call is made: code 0 maps to SUCCESSFUL, so this always reports success with
        // the message "00".
        meterResultCpu.setStatus(toUtilitiesStatus(0));
        meterResultCpu.setMessage("00");
        return meterResultCpu;
    }

    @Override // meter.core.card.cpu.card.MeterDriverCpu
    public MeterResultCpu readVendor() {
        StringBuffer stringBuffer = new StringBuffer();
        // The payload kept from construction and its length are the input; the native side writes
        // its text answer into the buffer.
        int code = NativeVendor(this.payload, this.payload.length, stringBuffer);
        MeterResultCpu meterResultCpu = new MeterResultCpu();
        meterResultCpu.setStatus(toUtilitiesStatus(code));
        meterResultCpu.setMessage(stringBuffer.toString());
        return meterResultCpu;
    }

    @Override // meter.core.card.cpu.card.MeterDriverCpu
    public MeterResultCpu writeCharge(byte[] token) {
        MeterResultCpu meterResultCpu = new MeterResultCpu();
        // Only the mapped status is returned; no message or data is set.
        meterResultCpu.setStatus(toUtilitiesStatus(NativeWriteBinary(token)));
        return meterResultCpu;
    }

    public final ApduRequest buildApduRequest(byte[] command) {
        // At least four header bytes (CLA, INS, P1, P2) are required; shorter or null commands
        // give null.
        if (command == null || command.length < 4) {
            return null;
        }
        ApduRequest apduRequest = new ApduRequest();
        apduRequest.setCla(command[0]);
        apduRequest.setIns(command[1]);
        apduRequest.setP1(command[2]);
        apduRequest.setP2(command[3]);
        // A 4-byte command is header only, with no Lc, data or Le.
        if (command.length == 4) {
            return apduRequest;
        }
        // Byte 4 is Lc when the command carries that much data, otherwise it is Le.
        int length = new BigInteger(1, new byte[]{command[4]}).intValue();
        int dataEnd = length + 5;
        // Example: a 6-byte command with byte 4 = 0x10 gives dataEnd 21, longer than the command,
        // so 16 becomes Le. A command {CLA, INS, P1, P2, 0x02, x, y} gives Lc 2 and data {x, y}.
        // Byte 4 = 0 in a 5-byte command gives Lc 0 with empty data.
        if (command.length < dataEnd) {
            apduRequest.setLe(length);
        } else {
            apduRequest.setLc(length);
            byte[] data = new byte[length];
            System.arraycopy(command, 5, data, 0, length);
            apduRequest.setData(data);
            // A byte right after the data is read unsigned as Le; anything beyond it is ignored.
            if (command.length > dataEnd) {
                apduRequest.setLe(command[dataEnd] & 0xFF);
            }
        }
        return apduRequest;
    }

    /**
     * Maps a native result code to a status. 0 is success, 192 to 195 are library, issuing,
     * security and identifier errors, and 197 and 198 are sector and feedback read errors. 200 and
     * 202 to 204 and 206 have their own statuses.
     */
    public final UtilitiesStatus toUtilitiesStatus(int code) {
        if (code == 0) {
            return UtilitiesStatus.SUCCESSFUL;
        }
        // Code 197 skips both branches and falls to the final return, giving
        // READ_SECTOR_IDENTIFIER_ERROR; 198 goes to the else branch.
        if (code != 197) {
            if (code != 198) {
                switch (code) {
                    case 192:
                        return UtilitiesStatus.LIBRARY_ERROR;
                    case 193:
                        return UtilitiesStatus.UN_ISSUED_CARD;
                    case 194:
                        return UtilitiesStatus.CARD_SECURITY_ERROR;
                    case 195:
                        return UtilitiesStatus.READ_IDENTIFIER_ERROR;
                    default:
                        // Codes 201 and 205 break out of this switch into CHARGE_DATA_ERROR. Any
                        // code not listed, such as 196, 199 or a negative value, becomes
                        // UNKNOWN_ERROR.
                        switch (code) {
                            case 200:
                                return UtilitiesStatus.CHARGE_EXIST;
                            case 201:
                                break;
                            case 202:
                                return UtilitiesStatus.NOT_CHARGING_CARD;
                            case 203:
                                return UtilitiesStatus.WRITING_CHARGE_ERROR;
                            case 204:
                                return UtilitiesStatus.READ_CLIENT_IDENTIFIER_ERROR;
                            case 205:
                                break;
                            case 206:
                                return UtilitiesStatus.READ_METER_IDENTIFIER_ERROR;
                            default:
                                return UtilitiesStatus.UNKNOWN_ERROR;
                        }
                        return UtilitiesStatus.CHARGE_DATA_ERROR;
                }
            } else {
                return UtilitiesStatus.READ_METER_FEEDBACK_ERROR;
            }
        }
        return UtilitiesStatus.READ_SECTOR_IDENTIFIER_ERROR;
    }
}
