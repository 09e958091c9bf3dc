/*
 * Converts between raw APDU byte arrays and the ApduRequest and ApduResponse entities. Requests
 * are split into header and body, and responses are flattened back to data followed by the two
 * status bytes.
 */
package com.zaltevex.pos.utils;

import com.zaltevex.pos.card.cpu.entity.ApduRequest;
import com.zaltevex.pos.card.cpu.entity.ApduResponse;

public final class ApduMapper {

    /**
     * The array length selects the case. Four bytes is header only. Five bytes makes the fifth
     * byte Le. Six bytes or more set Lc from the fifth byte and read Lc data bytes starting at
     * offset 5. Fewer than four bytes throws.
     */
    public ApduRequest apduByteRequestMapper(byte[] apdu) {
        ApduRequest request = new ApduRequest();
        if (apdu.length < 4)
            throw new UnsupportedOperationException("Wrong Apdu Command");

        request.setCla(apdu[0]);
        request.setIns(apdu[1]);
        request.setP1(apdu[2]);
        request.setP2(apdu[3]);
        if (apdu.length == 5)
            request.setLe(apdu[4]);
        else if (apdu.length > 4)
            request.setLc(apdu[4]);
        if (apdu.length > 5){
            // Lc is an unsigned length byte
            int lc = apdu[4] & 0xFF;
            byte[] data = new byte[lc];
            System.arraycopy(apdu, 5, data, 0, lc);
            request.setData(data);
            // Le is taken only when exactly one byte follows the data. For example, Lc 3 in a
            // 9-byte array leaves 9-3-5=1, so the last byte becomes Le.
            if (apdu.length - lc - 5 != 1)
                return request;
            request.setLe(apdu[apdu.length - 1]);
        }

        return request;
    }

    public byte[] apduByteResponseMapper(ApduResponse response){
        // The status bytes always occupy the last two positions. A null data array yields just
        // those two bytes.
        byte[] data = response.getData() != null ? new byte[response.getData().length + 2] : new byte[2];
        data[data.length - 2] = response.getSwa();
        data[data.length - 1] = response.getSwb();
        if (data.length > 2) {
            System.arraycopy(response.getData(), 0, data, 0, response.getData().length);
        }
        return data;
    }

}
