package com.zaltevex.pos.driver.pax.a930.ketstore;

import com.zaltevex.pos.keystore.KeyType;
import com.pax.dal.entity.EPedKeySort;

import static core.internal.common.util.checks.Preconditions.checkArgument;

/**
 * Maps a key type to its key sort in the hardware cryptographic module: the master key is a TMK, every other key
 * is a working key (TWK).
 */
public class KeySortMapper {

    public EPedKeySort map(KeyType keyType) {
        checkArgument(keyType != null, "Working key type must not be null");

        switch (keyType) {
            case MASTER_KEY:
                return EPedKeySort.TMK;

            //work keys
            case DATA_KEY:
            case MAC_KEY:
            case PIN_KEY:
            default:
                return EPedKeySort.TWK;
        }
    }

}
