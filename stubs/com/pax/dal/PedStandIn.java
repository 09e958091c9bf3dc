/*
 * Stand-in for a PAX terminal's PED: key slots by key type and index, keys of 8, 16 or 24 bytes,
 * DES/3DES in ECB mode with javax.crypto. A key written from source index 0 is taken in plain;
 * otherwise it is decrypted with the source key. The master key lies under the loading key and the
 * working keys under the master key; eraseKey erases the key of the type and index it names.
 */
package com.pax.dal;

import com.pax.dal.entity.AllocatedKeyInfo;
import com.pax.dal.entity.ECheckMode;
import com.pax.dal.entity.EPedDesMode;
import com.pax.dal.entity.EPedKeySort;
import com.pax.dal.entity.EPedKeyType;
import com.pax.dal.exceptions.EPedDevException;
import com.pax.dal.exceptions.PedDevException;
import com.pax.dal.pedkeyisolation.IPedKeyIsolation;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PedStandIn implements IPed, IPedKeyIsolation {

    private final Map<String, byte[]> slots = new TreeMap<>();

    @Override
    public void writeKey(EPedKeyType srcKeyType, byte srcKeyIndex, EPedKeyType dstKeyType, byte dstKeyIndex,
                         byte[] keyData, ECheckMode checkMode, byte[] checkBuf) throws PedDevException {
        if (dstKeyIndex == 0) throw new PedDevException(EPedDevException.PED_ERR_DSTKEY_IDX);
        byte[] key = srcKeyIndex == 0 ? keyData : des(key(srcKeyType, srcKeyIndex), keyData, Cipher.DECRYPT_MODE);
        if (key.length != 8 && key.length != 16 && key.length != 24)
            throw new PedDevException(EPedDevException.PED_ERR_KEY_LEN);
        slots.put(slot(dstKeyType, dstKeyIndex), key.clone());
    }

    @Override
    public void eraseKey(byte keyType, byte keyIndex) {
        for (EPedKeyType type : EPedKeyType.values()) {
            if (type.getPedkeyType() == keyType) slots.remove(slot(type, keyIndex));
        }
    }

    /** The check value: the first three bytes of a zero block encrypted with the key. */
    @Override
    public byte[] getKCV(EPedKeyType keyType, byte keyIndex, byte mode, byte[] data) throws PedDevException {
        return Arrays.copyOf(des(key(keyType, keyIndex), new byte[8], Cipher.ENCRYPT_MODE), 3);
    }

    @Override
    public byte[] calcDes(byte keyIndex, byte[] data, EPedDesMode mode) throws PedDevException {
        byte[] padded = Arrays.copyOf(data, (data.length + 7) / 8 * 8);
        return des(key(EPedKeyType.TDK, keyIndex), padded,
                mode == EPedDesMode.ENCRYPT ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE);
    }

    @Override
    public List<AllocatedKeyInfo> getAllocatedKeys(EPedKeySort keySort) {
        List<AllocatedKeyInfo> keys = new ArrayList<>();
        for (String slot : slots.keySet()) {
            EPedKeyType type = EPedKeyType.valueOf(slot.substring(0, 3));
            boolean master = type == EPedKeyType.TMK;
            if (type != EPedKeyType.TLK && master == (keySort == EPedKeySort.TMK)) {
                int index = Integer.parseInt(slot.substring(4));
                keys.add(new AllocatedKeyInfo(index, index, true));
            }
        }
        return keys;
    }

    private byte[] key(EPedKeyType type, byte index) throws PedDevException {
        byte[] key = slots.get(slot(type, index));
        if (key == null) throw new PedDevException(EPedDevException.PED_ERR_NO_KEY);
        return key;
    }

    private static String slot(EPedKeyType type, byte index) {
        return type.name() + ":" + (index & 0xFF);
    }

    private static byte[] des(byte[] key, byte[] data, int mode) throws PedDevException {
        try {
            byte[] k = key.length == 8 ? key : Arrays.copyOf(key, 24);
            if (key.length == 16) System.arraycopy(key, 0, k, 16, 8);
            String algorithm = key.length == 8 ? "DES" : "DESede";
            Cipher cipher = Cipher.getInstance(algorithm + "/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(k, algorithm));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new PedDevException(EPedDevException.PED_ERR_KEY_LEN);
        }
    }
}
