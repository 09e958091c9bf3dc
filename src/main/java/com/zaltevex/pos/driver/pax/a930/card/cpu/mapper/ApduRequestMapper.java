/*
 * Converts the SDK's APDU request into the PAX driver's send structure. It packs the four header
 * bytes into one command array and copies the length fields and any data.
 */
package com.zaltevex.pos.driver.pax.a930.card.cpu.mapper;

import com.zaltevex.pos.card.cpu.entity.ApduRequest;
import com.pax.dal.entity.ApduSendInfo;

/**
 * Mapper class used for mapping Apdu entities
 * */
public class ApduRequestMapper {

    /**
     * This method is used to map an ApduRequest entity to an ApduSendInfo entity
     * */
    public ApduSendInfo map(ApduRequest src) {

        if (src == null) throw new IllegalArgumentException("apdu request must not be null");

        ApduSendInfo result = new ApduSendInfo();
        // The header goes in CLA, INS, P1, P2 order as a four-byte command, so reordering these
        // getters would send a different command.
        result.setCommand(new byte[]{src.getCla(), src.getIns(), src.getP1(), src.getP2()});
        result.setLc(src.getLc());
        result.setLe(src.getLe());
        // When the request has no body, data in is left unset instead of set to null.
        if (src.getData() != null) result.setDataIn(src.getData());
        return result;

    }

}
