package com.zaltevex.pos.driver.pax.a930.ketstore;

import com.zaltevex.pos.keystore.KeyType;
import com.pax.dal.entity.EPedKeyType;

import static core.internal.common.util.checks.Preconditions.checkArgument;

/**
 * BUSINESS RULES :
 * <br/>
 * TMK : Terminal master key
 * <br/>
 * TAK : Terminal authentication key
 * <br/>
 * TDK : Terminal data key
 * <br/>
 * TPK : Terminal PIN key
 * <br/><br/>
 *
 * Maps a key type to the type of that key in the hardware cryptographic module.
 */
public class KeyTypeMapper {

    public EPedKeyType map(KeyType keyType) {

        checkArgument(keyType != null, "Working key type must not be null");

        switch (keyType) {
            case MASTER_KEY:
                return EPedKeyType.TMK;

            //work keys
            case MAC_KEY:
                return EPedKeyType.TAK;
            case PIN_KEY:
                return EPedKeyType.TPK;
            case DATA_KEY:
            default:
                return EPedKeyType.TDK;
        }
    }

}
