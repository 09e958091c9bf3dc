/*
 * Parses a list of TLV-encoded key records into Capk objects. map runs each record through
 * TlvBuilder and then buildCapk. Records that fail to parse or lack required fields are dropped,
 * so the result can be shorter than the input, or empty.
 */
package com.zaltevex.pos.driver.pax.a930.card.emv.mapper;

import com.zaltevex.pos.driver.pax.a930.card.emv.entity.common.Capk;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import commons.util.tlv.core.exception.TlvException;
import commons.util.tlv.core.model.TlvTag;
import commons.util.tlv.core.model.TlvBuilder;

@SuppressWarnings("all")
public class CapkMapper {

    /**
     * Throws IllegalArgumentException on null or empty input. A TlvException from one record is
     * printed and the loop continues with the next record.
     */
    public ArrayList<Capk> map(List<byte[]> capks) {
        if (capks==null||capks.isEmpty()) {
            throw new IllegalArgumentException("EMV CAPKs must not be null or empty");
        }

        ArrayList<Capk> results = new ArrayList<Capk>(capks.size());

        for (byte[] capk : capks) {
            TlvBuilder tlvBuilder = new TlvBuilder();

            try {
                tlvBuilder.parse(capk);

                Capk result = buildCapk(tlvBuilder.tags);
                if (result != null) {
                    results.add(result);
                }

            } catch (TlvException e) {
                e.printStackTrace();
            }

        }

        return results;
    }


    public final Capk buildCapk(List<TlvTag> tags) {
        if (tags == null || tags.isEmpty()) {
            return null;
        }

        Capk capk = new Capk();
        byte[] temp;
        for (TlvTag tag : tags) {
            byte[] value = tag.value;
            // Reads the value as an unsigned big-endian number. byteValue keeps only the lowest
            // byte, so the two bytes 01 05 give 0x05, and an empty value gives 0.
            BigInteger bi = new BigInteger(1, value);
            switch (tag.tag) {
                case 0x9F06:
                    capk.setRid(value);
                    break;
                case 0xDF07:
                    capk.setRsaArithmeticIndex(bi.byteValue());
                    break;
                case 0xDF06:
                    capk.setHashArithmeticIndex(bi.byteValue());
                    break;
                case 0xDF02:
                    capk.setModule(value);
                    // The length is cast to byte, so a 256-byte modulus is stored with length 0.
                    capk.setModuleLength((byte) value.length);
                    break;
                case 0xDF04:
                    capk.setExponent(value);
                    capk.setExponentLength((byte) value.length);
                    break;
                case 0xDF05:
                    // A value longer than three bytes is cut to bytes 1 to 3, so AA BB CC DD
                    // becomes BB CC DD. A value of three bytes or fewer is stored unchanged.
                    temp = new byte[3];
                    if (value.length > 3) {
                        // keep the three bytes after the first one
                        System.arraycopy(value, 1, temp, 0, 3);
                        value = temp;
                    }
                    capk.setExpireDate(value);
                    break;
                case 0x9F22:
                    capk.setKeyId(bi.byteValue());
                    break;
                case 0xDF03:
                    capk.setCheckSum(value);
                    break;
            }

        }


        // Rejects the key when rid, module, exponent or expiry is null or empty. The index, key
        // id, hash index and checksum may be absent, and Capk then keeps its own initial values
        // for them.
        if (capk.getRid() == null ||
                capk.getRid().length == 0 ||
                capk.getModule() == null ||
                capk.getModule().length == 0 ||
                capk.getExponent() == null ||
                capk.getExponent().length == 0 ||
                capk.getExpireDate() == null ||
                capk.getExpireDate().length == 0) {
            return null;
        }

        return capk;
    }


}
