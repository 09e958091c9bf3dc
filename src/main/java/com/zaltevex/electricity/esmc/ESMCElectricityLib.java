/*
 * Connects a native card library to the CardReader2 interface for prepaid electricity meter cards.
 * Each read method passes an empty StringBuffer or byte array to a native routine, which fills it
 * and returns an int code, where 0 means success. toUtilitiesStatus turns that code into a
 * UtilitiesStatus, and the method returns it in a MeterResult along with the filled text or bytes.
 * The static block must load the native library before any native method runs. A successfully read
 * vendor string is kept in a field so later calls skip the card. exchangeAPDU and toApduRequest
 * turn raw command bytes into a driver request and pack the card's reply back into a
 * length-prefixed byte array.
 */
package com.zaltevex.electricity.esmc;

import android.util.Log;

import com.zaltevex.pos.card.cpu.CpuCardDriver;
import com.zaltevex.pos.card.cpu.entity.ApduRequest;
import com.zaltevex.pos.card.cpu.entity.ApduResponse;
import com.zaltevex.utilities.vendor.UtilitiesStatus;

import java.math.BigInteger;
import java.nio.ByteBuffer;

import sdk.electricity.cpu.card.reader.MeterResult;
import sdk.electricity.cpu.card.reader.CardReader2;

public class ESMCElectricityLib implements CardReader2 {
    static {
        // Runs once, when the class is initialised; if the library cannot be found, an
        // UnsatisfiedLinkError surfaces at first use of the class, before any constructor runs.
        System.loadLibrary("ESMC");
    }

    /**
     * Card driver that exchangeAPDU sends every command through; it is fixed at construction.
     */
    public final CpuCardDriver driver;
    /**
     * Cached vendor text; null means it has not been read yet or the last native read failed, so
     * the next readVendor call goes back to the card.
     */
    public String vendor = null;

    /**
     * Each native reader fills the buffer it is given and returns a status code that
     * toUtilitiesStatus maps, with 0 meaning success.
     */
    private native int NativeReadClientIdentifier(StringBuffer clientId);
    private native int NativeReadCompanyIdentifier(StringBuffer companyId);
    private native int NativeReadIdentifier(StringBuffer id);
    private native int NativeReadMeterFeedback(byte[] meterFeedback);
    private native int NativeReadMeterIdentifier(StringBuffer meterID);
    private native int NativeReadSectorIdentifier(StringBuffer sectorID);
    private native int NativeReadVendor(StringBuffer vendor);
    private native int NativeWriteChargeToken(byte[] token);

    public ESMCElectricityLib(CpuCardDriver driver) {
        this.driver = driver;
    }

    @Override
    public MeterResult readClientIdentifier() {
        StringBuffer stringBuffer = new StringBuffer();
        int code = NativeReadClientIdentifier(stringBuffer);

        MeterResult meterResult = new MeterResult();
        meterResult.setStatus(toUtilitiesStatus(code));
        // The message is set from the buffer even when the status is not SUCCESSFUL, so callers
        // must check the status before trusting the text.
        meterResult.setMessage(stringBuffer.toString());
        return meterResult;
    }

    @Override
    public MeterResult readCompanyIdentifier() {
        StringBuffer stringBuffer = new StringBuffer();
        int code = NativeReadCompanyIdentifier(stringBuffer);

        MeterResult meterResult = new MeterResult();
        meterResult.setStatus(toUtilitiesStatus(code));
        meterResult.setMessage(stringBuffer.toString());
        return meterResult;
    }

    @Override
    public MeterResult readIdentifier() {
        StringBuffer stringBuffer = new StringBuffer();
        int code = NativeReadIdentifier(stringBuffer);

        MeterResult meterResult = new MeterResult();
        meterResult.setStatus(toUtilitiesStatus(code));
        meterResult.setMessage(stringBuffer.toString());
        return meterResult;
    }

    @Override
    public MeterResult readMeterFeedback() {
        // The native call fills a fixed 1536-byte buffer, and the whole array is returned, so any
        // bytes it did not write stay zero.
        byte[] bytes = new byte[1536];
        int code = NativeReadMeterFeedback(bytes);

        MeterResult meterResult = new MeterResult();
        meterResult.setStatus(toUtilitiesStatus(code));
        meterResult.setData(bytes);
        return meterResult;
    }

    @Override
    public MeterResult readMeterIdentifier() {
        StringBuffer stringBuffer = new StringBuffer();
        int code = NativeReadMeterIdentifier(stringBuffer);

        MeterResult meterResult = new MeterResult();
        meterResult.setStatus(toUtilitiesStatus(code));
        meterResult.setMessage(stringBuffer.toString());
        return meterResult;
    }

    @Override
    public MeterResult readSectorIdentifier() {
        StringBuffer stringBuffer = new StringBuffer();
        int code = NativeReadSectorIdentifier(stringBuffer);

        MeterResult meterResult = new MeterResult();
        meterResult.setStatus(toUtilitiesStatus(code));
        meterResult.setMessage(stringBuffer.toString());
        return meterResult;
    }

    @Override
    public MeterResult readVendor() {
        // The cached path reports SUCCESSFUL without touching the card.
        if (this.vendor != null) {
            MeterResult meterResult = new MeterResult();
            meterResult.setStatus(UtilitiesStatus.SUCCESSFUL);
            meterResult.setMessage(this.vendor);
            return meterResult;
        }
        StringBuffer stringBuffer = new StringBuffer();
        int code = NativeReadVendor(stringBuffer);
        // Only code 0 is cached, so a failed read is retried on the next call instead of being
        // remembered.
        if (code == 0) {
            this.vendor = stringBuffer.toString();
        }

        MeterResult meterResult = new MeterResult();
        meterResult.setStatus(toUtilitiesStatus(code));
        meterResult.setMessage(stringBuffer.toString());
        return meterResult;

    }

    @Override
    public MeterResult writeCharge(byte[] token) {
        int code = NativeWriteChargeToken(token);

        MeterResult meterResult = new MeterResult();
        meterResult.setStatus(toUtilitiesStatus(code));
        // Only a status is set; no message or data goes into this result.
        return meterResult;
    }

    // Sends a command APDU to the card; returns a 2-byte big-endian length,
    // then the response data followed by SW1 and SW2, or null on failure.
    private byte[] exchangeAPDU(byte[] command) {
        // Stays null, and is returned as null, when the driver returns no response or a nonzero
        // status.
        byte[] result = null;
        try {
            ApduRequest request = toApduRequest(command);
            ApduResponse response = driver.transmitApdu(request);
            if (response != null && response.getStatus() == 0) {
                int dataLength = response.getDataLength();
                // Example: 3 data bytes give swaIndex 5 and a length field of 5, and the 7-byte
                // result is [00, 05, d0, d1, d2, SW1, SW2]; the length counts the data and both
                // status words but not the two length bytes.
                int swaIndex = dataLength + 2;
                short length = (short) swaIndex;
                result = new byte[length + 2];
                // ByteBuffer is big-endian by default, so the high byte of the length comes first.
                ByteBuffer buffer = ByteBuffer.allocate(2);
                buffer.putShort(length);
                System.arraycopy(buffer.array(), 0, result, 0, 2);
                System.arraycopy(response.getData(), 0, result, 2, dataLength);
                result[swaIndex] = response.getSwa();
                result[dataLength + 3] = response.getSwb();
            }
            return result;
        } catch (Throwable e) {
            // Any Throwable is caught, including one from toApduRequest or the array copies, and
            // is logged and turned into null.
            Log.w("PosCard", e.getMessage(), e);
            return null;
        }
    }

    /**
     * Reads bytes 0–3 as CLA, INS, P1 and P2 and byte 4 as a length; a four-byte input is a
     * header alone, and inputs shorter than four bytes yield null.
     */
    public final ApduRequest toApduRequest(byte[] data) {
        if (data == null || data.length < 4)
            return null;
        ApduRequest apdu = new ApduRequest();
        apdu.setCla(data[0]);
        apdu.setIns(data[1]);
        apdu.setP1(data[2]);
        apdu.setP2(data[3]);
        if (data.length == 4)
            return apdu;

        // Reads the byte as unsigned, so 0x80 becomes 128, not -128.
        int Lc = new BigInteger(1, new byte[]{data[4]}).intValue();
        // If fewer bytes follow than byte 4 promises, byte 4 is taken as Le. Example: 00 B0 00 00
        // 10 is 5 bytes, less than 5 + 16, so Le = 16 and no data is set. Otherwise the next Lc
        // bytes become command data: 00 A4 04 00 02 3F 00 gives Lc 2, data 3F 00 and no Le.
        if (data.length < 4 + 1 + Lc) {
            apdu.setLe(Lc);
        } else {
            apdu.setLc(Lc);
            byte[] dataValue = new byte[Lc];
            System.arraycopy(data, 4 + 1, dataValue, 0, Lc);
            apdu.setData(dataValue);
            // A byte after the command data is taken as Le.
            if (data.length > 4 + 1 + Lc) {
                apdu.setLe(data[4 + 1 + Lc] & 0xFF);
            }
        }

        return apdu;
    }

    /**
     * Codes not listed here, such as 196 and 199, fall to UNKNOWN_ERROR; 201 and 205 both map to
     * CHARGE_DATA_ERROR.
     */
    public final UtilitiesStatus toUtilitiesStatus(int code) {
        switch (code) {
            case 0:
                return UtilitiesStatus.SUCCESSFUL;
            case 192:
                return UtilitiesStatus.LIBRARY_ERROR;
            case 193:
                return UtilitiesStatus.UN_ISSUED_CARD;
            case 194:
                return UtilitiesStatus.CARD_SECURITY_ERROR;
            case 195:
                return UtilitiesStatus.READ_IDENTIFIER_ERROR;
            case 197:
                return UtilitiesStatus.READ_SECTOR_IDENTIFIER_ERROR;
            case 198:
                return UtilitiesStatus.READ_METER_FEEDBACK_ERROR;
            case 200:
                return UtilitiesStatus.CHARGE_EXIST;
            case 201:
            case 205:
                return UtilitiesStatus.CHARGE_DATA_ERROR;
            case 202:
                return UtilitiesStatus.NOT_CHARGING_CARD;
            case 203:
                return UtilitiesStatus.WRITING_CHARGE_ERROR;
            case 204:
                return UtilitiesStatus.READ_CLIENT_IDENTIFIER_ERROR;
            case 206:
                return UtilitiesStatus.READ_METER_IDENTIFIER_ERROR;
            default:
                return UtilitiesStatus.UNKNOWN_ERROR;
        }
    }
}
