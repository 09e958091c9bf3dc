/*
 * Stand-in for the PAX terminal SDK's PIN entry device (PED): key slots addressed by key type and
 * index, DES/3DES with those keys. A key of source index 0 is written in plain.
 */
package com.pax.dal;

import com.pax.dal.entity.ECheckMode;
import com.pax.dal.entity.EPedDesMode;
import com.pax.dal.entity.EPedKeyType;
import com.pax.dal.exceptions.PedDevException;

public interface IPed {

    void writeKey(EPedKeyType srcKeyType, byte srcKeyIndex, EPedKeyType dstKeyType, byte dstKeyIndex,
                  byte[] keyData, ECheckMode checkMode, byte[] checkBuf) throws PedDevException;

    /** Erases the key of type keyType (EPedKeyType.getPedkeyType()) at keyIndex. */
    void eraseKey(byte keyType, byte keyIndex) throws PedDevException;

    byte[] getKCV(EPedKeyType keyType, byte keyIndex, byte mode, byte[] data) throws PedDevException;

    /** DES/3DES (ECB) with the data key (TDK) at keyIndex; data is zero-padded to whole blocks. */
    byte[] calcDes(byte keyIndex, byte[] data, EPedDesMode mode) throws PedDevException;
}
