package com.zaltevex.pos.driver.pax.a930;

import com.pax.dal.DalStandIn;
import com.zaltevex.pos.CardFacadeTest;
import com.zaltevex.pos.keystore.KeyStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.zaltevex.pos.keystore.KeyType.DATA_KEY;
import static com.zaltevex.pos.keystore.KeyType.MAC_KEY;
import static com.zaltevex.pos.keystore.KeyType.MASTER_KEY;
import static com.zaltevex.pos.keystore.KeyType.PIN_KEY;
import static commons.util.tlv.core.HexUtils.toBytes;
import static commons.util.tlv.core.HexUtils.toHex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class PaxA930KeyStoreTest {
    /**
     * A 16-byte master key; the working keys below are loaded as ciphertext under it.
     */
    private static final byte[] MASTER = toBytes("00112233445566778899AABBCCDDEEFF");
    // The data key 0123456789ABCDEF0123456789ABCDEF (check value D5D44F) under the master key.
    private static final byte[] DATA_UNDER_MASTER = toBytes("4CD648347C7C41F14CD648347C7C41F1");

    private KeyStore keyStore;

    @Before
    public void setUp() {
        // A fresh device also brings an empty PED, since the PED keeps its key slots for the life
        // of the device.
        DalStandIn.reset();
        keyStore = CardFacadeTest.a930().getKeyStore();
    }

    @Test
    public void keysWrittenGiveTheirCheckValueEncryptDecryptAndAreDeleted() {
        // The master key goes in first because a working key is written encrypted under its
        // acquirer's master key.
        assertEquals(0, keyStore.writeKey(2, MASTER_KEY, MASTER));
        assertEquals(0, keyStore.writeKey(2, DATA_KEY, DATA_UNDER_MASTER));
        byte[] kcv = keyStore.calculateCheckValue(2, DATA_KEY);
        assertEquals("D5D44F", toHex(kcv, 0, kcv.length));

        byte[] plain = "meter 0042".getBytes();
        // Ten bytes of plain text come back as 16, so encrypt pads, and decrypt must strip that
        // padding to return exactly the original ten bytes.
        byte[] secret = keyStore.encrypt(2, DATA_KEY, plain);
        assertEquals(16, secret.length);
        assertArrayEquals(plain, keyStore.decrypt(2, DATA_KEY, secret));

        assertTrue(keyStore.isKeyExist(2, MASTER_KEY));
        assertTrue(keyStore.isKeyExist(2, DATA_KEY));
        assertFalse(keyStore.isKeyExist(2, PIN_KEY));
        assertFalse(keyStore.isKeyExist(1, DATA_KEY));
        // Deleting acquirer 2 removes every key in it, after which encrypt with that key answers
        // null rather than throwing.
        assertTrue(keyStore.deleteKey(2));
        assertFalse(keyStore.isKeyExist(2, MASTER_KEY));
        assertFalse(keyStore.isKeyExist(2, DATA_KEY));
        assertEquals(null, keyStore.encrypt(2, DATA_KEY, plain));
    }

    @Test
    public void deleteKeyErasesThePinKey() {
        assertEquals(0, keyStore.writeKey(2, MASTER_KEY, MASTER));
        // The same ciphertext is loaded as a PIN key, and after deletion its check value is null.
        assertEquals(0, keyStore.writeKey(2, PIN_KEY, DATA_UNDER_MASTER));
        assertTrue(keyStore.deleteKey(2));
        assertNull(keyStore.calculateCheckValue(2, PIN_KEY));
    }

    @Test
    public void aMacKeyIsWrittenUnderItsMasterKey() {
        assertEquals(0, keyStore.writeKey(2, MASTER_KEY, MASTER));
        assertEquals(0, keyStore.writeKey(2, MAC_KEY, DATA_UNDER_MASTER));
        // The same ciphertext as the data key gives the same check value, so the check value
        // follows the clear key and not the key type.
        byte[] kcv = keyStore.calculateCheckValue(2, MAC_KEY);
        assertEquals("D5D44F", toHex(kcv, 0, kcv.length));
    }

    @Test
    public void aWorkingKeyNeedsItsAcquirersMasterKey() {
        assertEquals(0, keyStore.writeKey(0, MASTER_KEY, MASTER));
        // Only acquirer 0 has a master key, so writing a working key to acquirer 1 answers -1.
        assertEquals(-1, keyStore.writeKey(1, DATA_KEY, DATA_UNDER_MASTER));
    }

    @Test
    public void badAcquirerOrKeyTypeIsRefused() {
        // A negative acquirer, a null key type and empty key bytes are argument errors, while a
        // master key used for a check value or for decryption is an unsupported operation.
        expect(IllegalArgumentException.class, () -> keyStore.calculateCheckValue(-1, DATA_KEY));
        expect(IllegalArgumentException.class, () -> keyStore.decrypt(0, null, new byte[8]));
        expect(IllegalArgumentException.class, () -> keyStore.writeKey(0, DATA_KEY, new byte[0]));
        expect(UnsupportedOperationException.class, () -> keyStore.calculateCheckValue(0, MASTER_KEY));
        expect(UnsupportedOperationException.class, () -> keyStore.decrypt(0, MASTER_KEY, new byte[8]));
    }

    /**
     * Compares the exact class, so a subclass of the expected exception fails. The AssertionError
     * thrown by fail() is an Error, not a RuntimeException, so it escapes the catch and fails the
     * test.
     */
    private static void expect(Class<? extends RuntimeException> type, Runnable call) {
        try {
            call.run();
            fail("no " + type.getSimpleName());
        } catch (RuntimeException e) {
            assertEquals(type, e.getClass());
        }
    }
}
