/*
 * The keys an acquirer owns in the key store. The order is the slot index inside the acquirer's
 * block of slots, so it must not change.
 */
package com.zaltevex.pos.keystore;

public enum KeyType {
    MASTER_KEY,
    DATA_KEY,
    MAC_KEY,
    PIN_KEY
}
