/*
 * Drives a contact or contactless processor card through the PAX SDK IIcc device. powerOn turns on
 * the light and tries candidate slot bytes until one initialises, recording it in activeSlot and
 * filling the caller's ATR buffer. transmitApdu then exchanges APDUs, and powerOff closes
 * activeSlot and turns the light off. Failures print a stack trace and come back as status -1
 * instead of an exception.
 */
package com.zaltevex.pos.driver.pax.a930.card.cpu;

import com.zaltevex.pos.card.cpu.CpuCardDriver;
import com.zaltevex.pos.card.cpu.entity.ApduRequest;
import com.zaltevex.pos.card.cpu.entity.ApduResponse;
import com.zaltevex.pos.card.entity.CardSlotType;
import com.zaltevex.pos.driver.pax.a930.card.cpu.mapper.ApduRequestMapper;
import com.zaltevex.pos.driver.pax.a930.card.cpu.mapper.ApduResponseMapper;
import com.zaltevex.pos.utils.ApduMapper;
import com.pax.dal.IDAL;
import com.pax.dal.IIcc;
import com.pax.dal.entity.ApduRespInfo;
import com.pax.dal.entity.ApduSendInfo;
import com.pax.dal.exceptions.IccDevException;

/**
 * This class is responsible for CPU/IC card operations
 */
public class PaxA930CpuCardDriver implements CpuCardDriver {
    /**
     * The same IIcc device serves both the ICC and RF slot types; slotType only chooses which
     * candidate list powerOn walks.
     */
    public final IIcc icc;
    public final CardSlotType slotType;
    /**
     * Written only by powerOnSlot; it starts at 0x00, so powerOff before a successful powerOn
     * closes slot 0x00.
     */
    public byte activeSlot = (byte)0x00;

    /**
     * Tried in array order, from the first entry.
     */
    public static final byte[] defaultCandidates = new byte[] {
            (byte)0x80, (byte)0xA0, (byte)0x88, (byte)0xA8, (byte)0x90, (byte)0xB0, (byte)0x98, (byte)0xB8,
    };

    public static final byte[] extendedCandidates = new byte[] {
        (byte)0x82, (byte)0xA2, (byte)0x8A, (byte)0xAA, (byte)0x92, (byte)0xB2, (byte)0x9A, (byte)0xBA,
        (byte)0x83, (byte)0xA3, (byte)0x8B, (byte)0xAB, (byte)0x93, (byte)0xB3, (byte)0x9B, (byte)0xBB,
        (byte)0x84, (byte)0xA4, (byte)0x8C, (byte)0xAC, (byte)0x94, (byte)0xB4, (byte)0x9C, (byte)0xBC,
        (byte)0x85, (byte)0xA5, (byte)0x8D, (byte)0xAD, (byte)0x95, (byte)0xB5, (byte)0x9D, (byte)0xBD
    };

    /**
     * Instantiate a new instance of {@link PaxA930CpuCardDriver}
     *
     * @param dal Pax SDK driver
     * @param slotType Type of the CPU/IC card smart slot
     */
    public PaxA930CpuCardDriver(IDAL dal, CardSlotType slotType) {
        if (dal == null) {
            throw new IllegalArgumentException("Device engine must not be null");
        }
        if (slotType == null) {
            throw new IllegalArgumentException("Card slot type must not be null");
        }
        this.slotType = slotType;
        this.icc = dal.getIcc();
    }

    /**
     * Power off specific type of card smart slot for CPU/IC card
     *
     * @return Integer Status code, 0 success, any other status failure
     */
    @Override
    public int powerOff() {
        // The light is switched off only after close succeeds; if close throws, the light stays on
        // and -1 is returned.
        try {

            icc.close(activeSlot);
            icc.light(false);
            return 0;

        } catch (IccDevException e) {
            e.printStackTrace();
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return -1;
    }

    /**
     * Power on specific type of card smart slot for CPU/IC card
     *
     * @param atr buffer that receives the answer to reset
     * @return Integer Status code, 0 success, any other status failure
     */
    @Override
    public int powerOn(byte[] atr) {
        try{
            // The light is switched on before the slot type is checked; an unsupported type throws
            // here, the throw is caught below, and the result is -1.
            icc.light(true);
            switch (slotType){
                case ICC:
                    return powerOnCandidates(defaultCandidates, atr);
                case RF:
                    return powerOnCandidates(extendedCandidates, atr);
                default:
                    throw new UnsupportedOperationException(
                            String.format("Card slot type '%1$s' is not supported", slotType.name()));
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return -1;
    }

    public final int powerOnCandidates(byte[] candidates, byte[] atrBuffer){
        // The loop moves to the next candidate when powerOnSlot throws IccDevException or returns
        // -1 for a failed detect or an empty ATR.
        for (byte slot : candidates) {
            try {
                if (powerOnSlot(slot, atrBuffer) == 0) return 0;
            } catch (IccDevException e){
                //loop around
            }
        }
        return -1;
    }

    /**
     * Send a specific APDU command to the card
     *
     * @param request APDU request
     * @return APDU response
     */
    @Override
    public ApduResponse transmitApdu(ApduRequest request) {
        ApduRequestMapper mapper = new ApduRequestMapper();
        // The mapping runs outside the try, so a mapper exception reaches the caller instead of
        // producing a -1 response.
        ApduSendInfo apduSendInfo = mapper.map(request);
        try {
            // The command goes to activeSlot, the slot that powerOn initialised.
            ApduRespInfo apduRespInfo = icc.isoCommandByApdu(activeSlot, apduSendInfo);
            ApduResponseMapper responseMapper = new ApduResponseMapper();
            ApduResponse response = responseMapper.map(apduRespInfo);
            response.setStatus(0);
            return response;
        } catch (IccDevException exception){
            exception.printStackTrace();
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // On failure the response carries only status -1 and no data.
        ApduResponse response = new ApduResponse();
        response.setStatus(-1);
        return response;
    }

    /**
     * Send a specific APDU command to the card
     *
     * @param request APDU request
     * @return APDU response
     */
    @Override
    public byte[] transmitApdu(byte[] request) {
        // Wraps the structured overload: the raw bytes are mapped to an ApduRequest, and the
        // result, including a status -1 failure response, is mapped back to bytes.
        ApduRequest apduRequest = new ApduMapper().apduByteRequestMapper(request);
        ApduResponse apduResponse = transmitApdu(apduRequest);
        return new ApduMapper().apduByteResponseMapper(apduResponse);
    }

    public final int powerOnSlot(byte slot, byte[] atr) throws IccDevException {
        if (!icc.detect(slot)) {
            return -1;
        }
        byte[] atrResult = icc.init(slot);
        if (atrResult == null || atrResult.length == 0) {
            return -1;
        }
        // activeSlot is set before the buffer is filled, so an exception during the copy leaves
        // the new slot recorded.
        activeSlot = slot;

        // The buffer is length-prefixed. For a 10-byte ATR, atr[0] becomes 11, atr[1..10] hold the
        // ATR and atr[11] is 0x01. The buffer must be longer than the ATR plus one byte, or the
        // copy throws.
        System.arraycopy(atrResult, 0, atr, 1, atr.length <=atrResult.length + 1 ? atr.length : atrResult.length);
        atr[0] = (byte)(atrResult.length + 1);
        atr[atrResult.length + 1] = (byte)0x01;
        // autoResp is enabled only for a slot that detected a card and returned a non-empty ATR.
        icc.autoResp(slot, true);
        return 0;
    }

}
