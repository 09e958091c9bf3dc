/*
 * Argument checks shared by the SDK: a false condition throws IllegalArgumentException with the
 * caller's message. encodeLicense gives a one-way fingerprint of a licence, fit for a log line.
 */
package core.internal.common.util.checks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import commons.util.tlv.core.HexUtils;

public final class Preconditions {

    private Preconditions() {
    }

    public static void checkArgument(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    /** The first 8 bytes of the licence's SHA-256 digest in hex; the licence cannot be read back from it. */
    public static String encodeLicense(String license) {
        if (license == null) return "none";
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(license.getBytes(StandardCharsets.UTF_8));
            return HexUtils.toHex(digest, 0, 8);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
