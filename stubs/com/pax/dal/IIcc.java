/*
 * Stand-in for the PAX terminal SDK's contact card reader. A slot byte carries the slot number in
 * its low three bits; the high bits are power-on options.
 */
package com.pax.dal;

import com.pax.dal.entity.ApduRespInfo;
import com.pax.dal.entity.ApduSendInfo;
import com.pax.dal.exceptions.IccDevException;
import com.pax.dal.memorycard.ICardAT24Cxx;

public interface IIcc {

    boolean detect(byte slot) throws IccDevException;

    byte[] init(byte slot) throws IccDevException;

    void close(byte slot) throws IccDevException;

    void light(boolean on) throws IccDevException;

    void autoResp(byte slot, boolean autoResp) throws IccDevException;

    ApduRespInfo isoCommandByApdu(byte slot, ApduSendInfo send) throws IccDevException;

    ICardAT24Cxx getCardAT24Cxx();
}
