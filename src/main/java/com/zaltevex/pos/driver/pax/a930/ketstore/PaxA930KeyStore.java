package com.zaltevex.pos.driver.pax.a930.ketstore;

import com.zaltevex.pos.keystore.KeyStore;
import com.zaltevex.pos.keystore.KeyType;
import com.pax.dal.IDAL;
import com.pax.dal.IPed;
import com.pax.dal.entity.AllocatedKeyInfo;
import com.pax.dal.entity.ECheckMode;
import com.pax.dal.entity.EPedDesMode;
import com.pax.dal.entity.EPedKeySort;
import com.pax.dal.entity.EPedKeyType;
import com.pax.dal.entity.EPedType;
import com.pax.dal.exceptions.PedDevException;
import com.pax.dal.pedkeyisolation.IPedKeyIsolation;

import java.util.Arrays;
import java.util.List;

import static core.internal.common.util.checks.Preconditions.checkArgument;

/**
 * BUSINESS RULES :
 * <br/>
 * TMK : Terminal master key
 * <br/>
 * TAK : Terminal authentication key (used as a MAC or integrity key)
 * <br/>
 * TDK : Terminal data key (used as a data encryption key)
 * <br/>
 * TPK : Terminal PIN key (used as a PIN encryption key)
 * <br/>
 * TLK : Terminal loading key
 * <br/><br/>
 *
 * Key store on the PAX A930 backed by the internal PED. Every acquirer index owns one block of slots, one slot per
 * key type; the master key is written under the TLK and the working keys under the acquirer's master key.
 */
public class PaxA930KeyStore implements KeyStore {

    public final IPed ped;

    public PaxA930KeyStore(IDAL device) {
        checkArgument(device != null, "Device engine must not be null");
        this.ped = device.getPed(EPedType.INTERNAL);
    }

    /**
     * Returns the key check value of a working key, or null when the PED fails.
     */
    @Override
    public byte[] calculateCheckValue(int acquirer, KeyType keyType) {
        checkArgument(acquirer >= 0, "Key index must not be less than zero");
        checkArgument(keyType != null, "Key type must not be null");

        switch (keyType) {
            // working keys
            case DATA_KEY:
            case MAC_KEY:
            case PIN_KEY:
            default:
                return getKeyCheckValue(acquirer, keyType);
            // master key is not supported here
            case MASTER_KEY:
                break;
        }

        throwUnsupportedKeyType(keyType);

        return null;
    }

    @Override
    public byte[] decrypt(int acquirer, KeyType keyType, byte[] secret) {
        checkArgument(acquirer >= 0, "Key index must not be less than zero");
        checkArgument(keyType != null, "Key type must not be null");
        checkArgument(secret != null && secret.length != 0, "Cannot decrypt null or empty cipher text");

        switch (keyType) {
            // working keys
            case DATA_KEY:
            case MAC_KEY:
            case PIN_KEY:
            default:
                return decryptKeyData(acquirer, keyType, secret);
            // master key is not supported here
            case MASTER_KEY:
                break;
        }

        throwUnsupportedKeyType(keyType);

        return null;
    }

    @Override
    public boolean deleteKey(int acquirer) {

        try {
            for (KeyType keyType : KeyType.values()) {
                int keyIndex = getPhysicalKeyIndex(acquirer, keyType);
                EPedKeyType eKeyType = new KeyTypeMapper().map(keyType);
                ped.eraseKey(eKeyType.getPedkeyType(), (byte) keyIndex);
            }
            return true;
        } catch (PedDevException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public byte[] encrypt(int acquirer, KeyType keyType, byte[] plainData) {
        checkArgument(plainData != null && plainData.length != 0, "Cannot encrypt null or empty plaintext");

        switch (keyType) {
            // working keys
            case DATA_KEY:
            case MAC_KEY:
            case PIN_KEY:
            default:
                return encryptWithKey(acquirer, keyType, plainData);
            case MASTER_KEY:
                return encryptWithMasterKey(acquirer, plainData);
        }
    }

    @Override
    public boolean isKeyExist(int acquirer, KeyType keyType) {
        if (!(ped instanceof IPedKeyIsolation)) return false;
        
        EPedKeySort keySort = new KeySortMapper().map(keyType);
        if (keySort == null) {
            throwUnsupportedKeyType(keyType);
        }

        List<AllocatedKeyInfo> allocatedKeys =
                ((IPedKeyIsolation) ped).getAllocatedKeys(keySort);
        if (allocatedKeys != null && !allocatedKeys.isEmpty()) {
            int keyIndex = getPhysicalKeyIndex(acquirer, keyType);
            for (AllocatedKeyInfo allocatedKeyInfo : allocatedKeys) {
                if (allocatedKeyInfo.getLogicalId() == keyIndex ||
                        allocatedKeyInfo.getPhysicalId() == keyIndex) {

                    // Same key which was passed in, we got it
                    return allocatedKeyInfo.isReserved();
                }
            }
        }
        return false;
    }

    @Override
    public int writeKey(int acquirer, KeyType keyType, byte[] key) {
        checkArgument(key != null && key.length != 0, "Cannot write null or empty key");

        switch (keyType) {
            case MASTER_KEY:
                return writeMasterKey(acquirer, key);
            // working keys
            case MAC_KEY:
            case DATA_KEY:
            case PIN_KEY:
            default:
                return writeWorkingKey(acquirer, keyType, key);
        }
    }

    public final void throwUnsupportedKeyType(KeyType keyType) {
        throw new UnsupportedOperationException(String.format("Key type is not supported '%1$s'"
                , (keyType != null) ? keyType.name() : "null"));
    }

    public final byte[] getKeyCheckValue(int acquirer, KeyType keyType) {
        EPedKeyType pedKeyType = new KeyTypeMapper().map(keyType);
        if (pedKeyType == null) {
            throwUnsupportedKeyType(keyType);
        }

        int keyIndex = getPhysicalKeyIndex(acquirer, keyType);
        byte[] kcvContainer = null;
        try {
            kcvContainer = ped.getKCV(pedKeyType, (byte) keyIndex, (byte) 0x00, null);
        } catch (PedDevException e) {
            e.printStackTrace();
        }
        return kcvContainer;
    }

    public final byte[] decryptKeyData(int acquirer, KeyType keyType, byte[] keyData) {
        int keyIndex = getPhysicalKeyIndex(acquirer, keyType);
        byte[] output = null;
        try {
            byte[] decryptedData = ped.calcDes((byte) keyIndex, keyData, EPedDesMode.DECRYPT);
            if (decryptedData != null) {
                // strip trailing zero padding
                int counter = 0;
                for (int i = decryptedData.length - 1; i >= 0; i--) {
                    if (decryptedData[i] != 0) {
                        break;
                    }
                    counter++;
                }
                output = Arrays.copyOf(decryptedData, decryptedData.length - counter);
            }
        } catch (PedDevException e) {
            e.printStackTrace();
        }
        return output;
    }

    public final byte[] encryptWithMasterKey(int acquirer, byte[] plainData) {
        int keyIndex = getPhysicalKeyIndex(acquirer, KeyType.MASTER_KEY);
        byte[] output = null;
        try {
            output = ped.calcDes((byte) keyIndex, plainData, EPedDesMode.ENCRYPT);
        } catch (PedDevException e) {
            e.printStackTrace();
        }
        return output;
    }

    public final byte[] encryptWithKey(int acquirer, KeyType keyType, byte[] plainData) {
        int keyIndex = getPhysicalKeyIndex(acquirer, keyType);
        byte[] output = null;
        try {
            output = ped.calcDes((byte) keyIndex, plainData, EPedDesMode.ENCRYPT);
        } catch (PedDevException e) {
            e.printStackTrace();
        }
        return output;
    }

    public final int getPhysicalKeyIndex(int acquirer, KeyType keyType) {
        return ((acquirer * KeyType.values().length) + keyType.ordinal()) + 1;
    }

    public final int writeMasterKey(int acquirer, byte[] key) {
        int masterKeyIndex = getPhysicalKeyIndex(acquirer, KeyType.MASTER_KEY);

        try {
            ped.writeKey(EPedKeyType.TLK,  // Type of key which used to decrypt key-to-write
                    (byte) 0x00, // Index of key which used to decrypt key-to-write
                    EPedKeyType.TMK,  // Type of key which will generate after write
                    (byte) masterKeyIndex, // Index of key which will generate after write
                    key,  // Key data to write
                    ECheckMode.KCV_NONE,   // KCV data check mode
                    null); // KCV data which use for check

            return 0;
        } catch (PedDevException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public final int writeWorkingKey(int acquirer, KeyType keyType, byte[] key) {
        EPedKeyType ePedKeyType = new KeyTypeMapper().map(keyType);
        if (ePedKeyType == null) {
            throwUnsupportedKeyType(keyType);
        }
        int masterKeyIndex = getPhysicalKeyIndex(acquirer, KeyType.MASTER_KEY);
        int workingKeyIndex = getPhysicalKeyIndex(acquirer, keyType);
        try {
            ped.writeKey(EPedKeyType.TMK,
                    (byte) masterKeyIndex,
                    ePedKeyType,
                    (byte) workingKeyIndex,
                    key,
                    ECheckMode.KCV_NONE,
                    null);

            return 0;
        } catch (PedDevException e) {
            e.printStackTrace();
        }
        return -1;
    }

}
