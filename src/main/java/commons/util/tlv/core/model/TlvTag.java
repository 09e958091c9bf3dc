/*
 * One BER-TLV element: the tag as a number (0x9F06 for the two bytes 9F 06) and its raw value.
 * tlvValue says how stringValue renders the value; a builder hands its own setting to its tags.
 */
package commons.util.tlv.core.model;

import commons.util.tlv.core.HexUtils;

public class TlvTag {

    public final int tag;

    public final byte[] value;

    public TlvValue tlvValue = TlvValue.HEX;

    public TlvTag(int tag, byte[] value) {
        this.tag = tag;
        this.value = value;
    }

    public TlvTag(int tag, byte[] value, TlvValue tlvValue) {
        this(tag, value);
        this.tlvValue = tlvValue;
    }

    public String stringValue() {
        return HexUtils.toHex(value, 0, value.length);
    }
}
