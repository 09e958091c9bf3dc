/*
 * Connects the electricity card interface to native routines. Each read or write method passes a
 * StringBuffer or byte array to a native call, which fills it and returns an int code.
 * toUtilitiesStatus maps that code to a UtilitiesStatus, which is wrapped with the filled text or
 * bytes in a CardResult. toApduRequest and exchangeAPDU convert between raw APDU frames and the
 * ApduRequest/ApduResponse objects of the CpuCardDriver passed to the constructor. The vendor text
 * is cached on the instance after its first successful read.
 */
package com.zaltevex.electricity.maasara.sdk;

import android.util.Log;

import com.zaltevex.pos.card.cpu.CpuCardDriver;
import com.zaltevex.pos.card.cpu.entity.ApduRequest;
import com.zaltevex.pos.card.cpu.entity.ApduResponse;
import com.zaltevex.utilities.vendor.UtilitiesStatus;

import java.math.BigInteger;
import java.nio.ByteBuffer;

import utilities.card.vendor.sdk.electricity.CardResult;
import utilities.card.vendor.sdk.electricity.CardSdk;

import static com.zaltevex.utilities.vendor.UtilitiesStatus.*;

public class MaasaraCPU implements CardSdk {


    static {
        // Runs once when the class is initialised, so the native methods below are bound before
        // any instance can call them.
        System.loadLibrary("MaasaraCPU");
    }
    /**
     * Card driver that exchangeAPDU sends every request through; it is fixed for the life of the
     * instance.
     */
    public final CpuCardDriver driver;
    /**
     * Cache for readVendor. It stays null until a native vendor read returns code 0, and is then
     * reused without touching the card again.
     */
    public String vendor = null;

    public MaasaraCPU(CpuCardDriver driver) {
        this.driver = driver;
    }

    @Override
    public CardResult readClientIdentifier() {
        StringBuffer tagBuffer = new StringBuffer();

        // The native call appends the identifier text to tagBuffer. The returned code decides the
        // status, while the message is whatever text the buffer holds, even on failure.
        int status = NativeReadClientIdentifier(tagBuffer);

        CardResult statusDTO = new CardResult();
        statusDTO.setStatus(toUtilitiesStatus(status));
        statusDTO.setMessage(tagBuffer.toString());

        return statusDTO;
    }

    @Override
    public CardResult readCompanyIdentifier() {
        StringBuffer tagBuffer = new StringBuffer();

        int status = NativeReadCompanyIdentifier(tagBuffer);

        CardResult statusDTO = new CardResult();
        statusDTO.setStatus(toUtilitiesStatus(status));
        statusDTO.setMessage(tagBuffer.toString());

        return statusDTO;
    }

    @Override
    public CardResult readIdentifier() {

        StringBuffer tagBuffer = new StringBuffer();

        int status = NativeReadIdentifier(tagBuffer);

        CardResult statusDTO = new CardResult();
        statusDTO.setStatus(toUtilitiesStatus(status));
        statusDTO.setMessage(tagBuffer.toString());

        return statusDTO;
    }

    @Override
    public CardResult readMeterFeedback() {
        // Fixed 1536-byte buffer for the native routine to fill. The whole array is returned
        // whatever the status, so callers get 1536 bytes and no count of how many were written.
        byte[] buff = new byte[1536];
        int status = NativeReadMeterFeedback(buff);

        CardResult statusDTO = new CardResult();
        statusDTO.setStatus(toUtilitiesStatus(status));
        statusDTO.setData(buff);

        return statusDTO;
    }

    @Override
    public CardResult readMeterIdentifier() {
        StringBuffer tagBuffer = new StringBuffer();

        int status = NativeReadMeterIdentifier(tagBuffer);

        CardResult statusDTO = new CardResult();
        statusDTO.setStatus(toUtilitiesStatus(status));
        statusDTO.setMessage(tagBuffer.toString());

        return statusDTO;
    }

    @Override
    public CardResult readSectorIdentifier() {
        StringBuffer tagBuffer = new StringBuffer();

        int status = NativeReadSectorIdentifier(tagBuffer);

        CardResult statusDTO = new CardResult();
        statusDTO.setStatus(toUtilitiesStatus(status));
        statusDTO.setMessage(tagBuffer.toString());

        return statusDTO;
    }

    @Override
    public CardResult readVendor() {


        // A cached value short-circuits the native call and always reports SUCCESSFUL.
        if (vendor != null) {
            CardResult statusDTO = new CardResult();
            statusDTO.setStatus(SUCCESSFUL);
            statusDTO.setMessage(vendor);

            return statusDTO;
        }

        StringBuffer tagBuffer = new StringBuffer();

        int status = NativeReadVendor(tagBuffer);

        // Only a zero code is cached. A failed read is retried on the next call, and its buffer
        // text is still returned once as the message.
        if (status == 0)
            vendor = tagBuffer.toString();


        CardResult statusDTO = new CardResult();
        statusDTO.setStatus(toUtilitiesStatus(status));
        statusDTO.setMessage(tagBuffer.toString());

        return statusDTO;

    }

    @Override
    public CardResult writeCharge(byte[] rawToken) {
        CardResult statusDTO = new CardResult();

        // rawToken is handed to native code unchanged. Only a status is reported, with no message
        // or data.
        int status = NativeWriteChargeToken(rawToken);
        statusDTO.setStatus(toUtilitiesStatus(status));

        return statusDTO;
    }

    private native int NativeReadClientIdentifier(StringBuffer tagBuffer);

    private native int NativeReadCompanyIdentifier(StringBuffer tagBuffer);

    private native int NativeReadIdentifier(StringBuffer tagBuffer);

    private native int NativeReadMeterIdentifier(StringBuffer tagBuffer);

    private native int NativeReadSectorIdentifier(StringBuffer tagBuffer);

    private native int NativeReadVendor(StringBuffer tagBuffer);

    private native int NativeReadMeterFeedback(byte[] buff);

    private native int NativeWriteChargeToken(byte[] rawToken);

    /**
     * Splits a raw command frame into CLA, INS, P1, P2 and a length byte; a 4-byte frame is a
     * header alone. It returns null for a null frame or one shorter than 4 bytes.
     */
    public final ApduRequest toApduRequest(byte[] frameApdu) {
        if (frameApdu == null || frameApdu.length < 4)
            return null;

        ApduRequest request = new ApduRequest();
        // Command Apdu Header
        request.setCla(frameApdu[0]);   // Instruction class - indicates the type of command
        request.setIns(frameApdu[1]);   // Instruction code - command
        request.setP1(frameApdu[2]);    // Instruction parameter 1 for the command
        request.setP2(frameApdu[3]);    // Instruction parameter 2 for the command
        if (frameApdu.length == 4)
            return request;

        // (Nc) length
        byte[] ncBytes = {frameApdu[4]};
        // The sign flag 1 makes the length byte unsigned, so 0xFF gives 255 rather than -1.
        int Nc = new BigInteger(1, ncBytes).intValue();

        // If the frame is too short to hold Nc data bytes, the length byte is taken as the
        // expected response length. For example, a 5-byte frame whose fifth byte is 0x10 needs 21
        // bytes for data, so Le becomes 16 and no data is set.
        if (frameApdu.length < 5 + Nc)
            request.setLe(Nc);
        else {
            // For example, a 9-byte frame with length byte 0x03 has room for 3 data bytes (indices
            // 5 to 7), so Lc is 3. The byte at index 8 then becomes Le.
            request.setLc(Nc);
            // Data (Lc)
            byte[] data = new byte[Nc];
            System.arraycopy(frameApdu, 5, data, 0, Nc);
            request.setData(data);

            // Expected response length (Le)
            if (frameApdu.length > 5 + Nc) {
                request.setLe(frameApdu[5 + Nc] & 0xFF);
            }
        }

        return request;
    }

    /**
     * Sends one raw command and packs the reply as a 2-byte big-endian length, the response data,
     * then SW1 and SW2. It returns null on a null reply, a non-zero driver status or any
     * exception.
     */
    private byte[] exchangeAPDU(byte[] reqApdu) {
        byte[] resApdu = null;
        try {
            ApduRequest request = toApduRequest(reqApdu);
            ApduResponse response = driver.transmitApdu(request);
            if (response != null && response.getStatus() == 0) {
                // Length (Nr) + Status (SW1 SW2)
                int Nr = response.getDataLength() + 2;
                // For example, 3 data bytes give Nr = 5 and a 7-byte array laid out as 00 05 d0 d1
                // d2 SW1 SW2.
                resApdu = new byte[2 + Nr];

                // (Nr) Length
                ByteBuffer byteBuffer = ByteBuffer.allocate(2);
                // ByteBuffer writes in big-endian order by default, so the high byte of Nr comes
                // first.
                byteBuffer.putShort((short) Nr);
                byte[] nrBytes = byteBuffer.array();

                // CardApduResponse -> byte[]
                System.arraycopy(nrBytes, 0, resApdu, 0, nrBytes.length);
                System.arraycopy(response.getData(), 0, resApdu, 2, Nr - 2);
                // Index Nr is the first byte after the data: the 2-byte prefix plus the data
                // length equals Nr.
                resApdu[Nr] = response.getSwa();
                resApdu[Nr + 1] = response.getSwb();
            }
        } catch (Throwable throwable) {
            Log.w("ZaltevexCard", throwable.getMessage(), throwable);
            return null;
        }

        return resApdu;
    }

    /**
     * Translates a native result code into a UtilitiesStatus. 0x00 means success, 0xC9 and 0xCD
     * both give CHARGE_DATA_ERROR, and any unlisted code, including 0xC4 and 0xC7, gives
     * UNKNOWN_ERROR.
     */
    public final UtilitiesStatus toUtilitiesStatus(int status) {
        UtilitiesStatus utilityStatus = SUCCESSFUL;

        switch (status) {
            case 0xC0:
                utilityStatus = LIBRARY_ERROR;
                break;
            case 0xC1:
                utilityStatus = UN_ISSUED_CARD;
                break;
            case 0xC2:
                utilityStatus = CARD_SECURITY_ERROR;
                break;
            case 0xC3:
                utilityStatus = READ_IDENTIFIER_ERROR;
                break;
            case 0xC5:
                utilityStatus = READ_SECTOR_IDENTIFIER_ERROR;
                break;
            case 0xC6:
                utilityStatus = READ_METER_FEEDBACK_ERROR;
                break;
            case 0xC8:
                utilityStatus = CHARGE_EXIST;
                break;
            case 0xC9:
                utilityStatus = CHARGE_DATA_ERROR;
                break;
            case 0xCA:
                utilityStatus = NOT_CHARGING_CARD;
                break;
            case 0xCB:
                utilityStatus = WRITING_CHARGE_ERROR;
                break;
            case 0xCC:
                utilityStatus = READ_CLIENT_IDENTIFIER_ERROR;
                break;
            case 0xCD:
                utilityStatus = CHARGE_DATA_ERROR;
                break;
            case 0xCE:
                utilityStatus = READ_METER_IDENTIFIER_ERROR;
                break;
            case 0x00:
                utilityStatus = SUCCESSFUL;
                break;
            default:
                utilityStatus = UNKNOWN_ERROR;
        }

        return utilityStatus;
    }
}
