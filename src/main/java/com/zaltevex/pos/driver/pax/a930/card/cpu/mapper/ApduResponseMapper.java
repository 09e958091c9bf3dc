/*
 * Converts the PAX driver's APDU response into the SDK response by copying both status bytes and
 * any returned data. The data length is taken from the data itself.
 */
package com.zaltevex.pos.driver.pax.a930.card.cpu.mapper;

import com.zaltevex.pos.card.cpu.entity.ApduResponse;
import com.pax.dal.entity.ApduRespInfo;

/**
 * Mapper class used for mapping Apdu entities
 * */
public class ApduResponseMapper {

    /**
     * This method is used to map an ApduRespInfo entity to an ApduResponse entity
     * */
    public ApduResponse map(ApduRespInfo src) {

        if (src == null) throw new IllegalArgumentException("Apdu entity must not be null");

        ApduResponse result = new ApduResponse();
        result.setSwa(src.getSwA());
        result.setSwb(src.getSwB());
        // The length comes from the returned array, not from a separate field. For example, null
        // data gives 0 and leaves data unset, while a two-byte array gives 2.
        int dataLength;
        if (src.getDataOut() == null)
            dataLength = 0;
        else {
            result.setData(src.getDataOut());
            dataLength = src.getDataOut().length;
        }
        result.setDataLength(dataLength);
        return result;

    }

}
