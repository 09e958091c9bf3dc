/*
 * Hex text and bytes: each byte is two hex digits, high nibble first. toBytes reads either case and
 * ignores nothing, so the text must hold an even number of hex digits.
 */
package commons.util.tlv.core;

public class HexUtils {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    public static byte[] toBytes(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Hex text must have an even length: " + hex);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not hex text: " + hex);
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    // Upper-case hex of length bytes from offset.
    public static String toHex(byte[] bytes, int offset, int length) {
        char[] text = new char[length * 2];
        for (int i = 0; i < length; i++) {
            int b = bytes[offset + i] & 0xFF;
            text[2 * i] = DIGITS[b >>> 4];
            text[2 * i + 1] = DIGITS[b & 0x0F];
        }
        return new String(text);
    }
}
