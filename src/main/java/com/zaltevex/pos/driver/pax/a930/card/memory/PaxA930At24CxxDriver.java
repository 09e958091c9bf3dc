/*
 * Drives an AT24Cxx memory card through the PAX ICC memory-card interface obtained from the device
 * engine. powerOn must come before read or write: it maps the card type to a code and a connection
 * byte and opens the device. powerOff closes the device. Device failures are printed and reported
 * as status -1 and success as 0, rather than thrown.
 */
package com.zaltevex.pos.driver.pax.a930.card.memory;

import com.zaltevex.pos.card.entity.CardSlotType;
import com.zaltevex.pos.card.entity.CardType;
import com.zaltevex.pos.card.memory.At24CxxDriver;
import com.zaltevex.pos.card.memory.entity.At24CxxReadRequest;
import com.zaltevex.pos.card.memory.entity.At24CxxReadResponse;
import com.zaltevex.pos.card.memory.entity.At24CxxWriteRequest;
import com.zaltevex.pos.card.memory.entity.At24CxxWriteResponse;
import com.zaltevex.pos.driver.pax.a930.card.mapper.CardTypeMapper;
import com.pax.dal.IDAL;
import com.pax.dal.exceptions.AT24CxxDevException;
import com.pax.dal.memorycard.ICardAT24Cxx;

public class PaxA930At24CxxDriver implements At24CxxDriver {
    public final ICardAT24Cxx cardDevice;
    /**
     * Holds the code from the last powerOn call and stays 0 until then.
     */
    public int cardTypeCode;

    public PaxA930At24CxxDriver(IDAL paxDeviceEngine, CardSlotType cardSlotType) {
        if(paxDeviceEngine == null) throw new IllegalArgumentException("Device engine must not be null");
        // The memory-card handle is fetched once here and shared by every method.
        cardDevice = paxDeviceEngine.getIcc().getCardAT24Cxx();
    }

    @Override
    public int powerOff() {
        try{
            cardDevice.close();
            return 0;
        } catch (AT24CxxDevException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public int powerOn(CardType cardType) {
        CardTypeMapper cardTypeMapper = new CardTypeMapper();
        // A null card type maps to -1, which getConnectionLeg rejects with
        // IllegalArgumentException before the device is opened. That exception is not caught
        // below.
        cardTypeCode = cardTypeMapper.map(cardType);
        byte connectionLeg = cardTypeMapper.getConnectionLeg(cardTypeCode);

        try {
            cardDevice.open(cardTypeCode, connectionLeg);
            return 0;
        } catch (AT24CxxDevException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public At24CxxReadResponse read(At24CxxReadRequest request) {
        int address = request.getAddress();
        int length = request.getLength();

        At24CxxReadResponse response = new At24CxxReadResponse();
        try {
            // On failure setData is skipped and the status becomes -1, so callers should check the
            // status before reading the data.
            byte[] data = cardDevice.read(address, length);
            response.setData(data);
            response.setStatus(0);
        } catch (AT24CxxDevException e) {
            e.printStackTrace();
            response.setStatus(-1);
        }
        return response;
    }

    @Override
    public byte[] read(int address, int length) {
        throw new UnsupportedOperationException("Operation is not implemented yet");
    }

    @Override
    public int write(int address, byte[] data) {
        throw new UnsupportedOperationException("Operation is not implemented yet");
    }

    @Override
    public At24CxxWriteResponse write(At24CxxWriteRequest request) {
        int address = request.getAddress();
        byte[] data = request.getData();

        At24CxxWriteResponse response = new At24CxxWriteResponse();
        try {
            // Address and data are passed to the device as given. Status 0 only means the write
            // call returned without throwing.
            cardDevice.write(address, data);
            response.setStatus(0);
        } catch (AT24CxxDevException e) {
            e.printStackTrace();
            response.setStatus(-1);
        }
        return response;
    }
}
