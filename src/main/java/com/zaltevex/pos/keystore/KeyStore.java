/*
 * Declares the terminal key store: keys written per acquirer and key type, their check value,
 * encryption and decryption with them, and their presence and removal.
 */
package com.zaltevex.pos.keystore;

public interface KeyStore {

    int writeKey(int acquirer, KeyType keyType, byte[] key);

    byte[] calculateCheckValue(int acquirer, KeyType keyType);

    byte[] encrypt(int acquirer, KeyType keyType, byte[] plainData);

    byte[] decrypt(int acquirer, KeyType keyType, byte[] secret);

    boolean isKeyExist(int acquirer, KeyType keyType);

    boolean deleteKey(int acquirer);
}
