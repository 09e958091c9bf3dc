/*
 * A flat list of BER-TLV elements. parse reads the top-level elements of a byte array (a constructed
 * template such as 71 keeps its encoded content as its value), build encodes the list in order:
 * the tag in as many bytes as it needs, then the length in short form up to 127 or as 81/82 plus
 * one or two length bytes, then the value.
 */
package commons.util.tlv.core.model;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import commons.util.tlv.core.exception.TlvException;

public class TlvBuilder {

    public final List<TlvTag> tags = new ArrayList<>();

    // Handed to the tags this builder parses or that callers add.
    public TlvValue tlvValue = TlvValue.HEX;

    public void parse(byte[] bytes) throws TlvException {
        int i = 0;
        while (i < bytes.length) {
            int tag = bytes[i++] & 0xFF;
            // Low five bits all set: the tag goes on while the next byte has its top bit set.
            if ((tag & 0x1F) == 0x1F) {
                int b;
                do {
                    if (i >= bytes.length) {
                        throw new TlvException("Tag cut short at byte " + i);
                    }
                    b = bytes[i++] & 0xFF;
                    tag = (tag << 8) | b;
                } while ((b & 0x80) != 0);
            }
            if (i >= bytes.length) {
                throw new TlvException(String.format("No length for tag %X", tag));
            }
            int length = bytes[i++] & 0xFF;
            if (length > 0x80) {
                int count = length & 0x7F;
                if (count > 3 || i + count > bytes.length) {
                    throw new TlvException(String.format("Bad length for tag %X", tag));
                }
                length = 0;
                for (int k = 0; k < count; k++) {
                    length = (length << 8) | (bytes[i++] & 0xFF);
                }
            } else if (length == 0x80) {
                throw new TlvException(String.format("Indefinite length for tag %X", tag));
            }
            if (i + length > bytes.length) {
                throw new TlvException(String.format("Value of tag %X runs past the end", tag));
            }
            byte[] value = new byte[length];
            System.arraycopy(bytes, i, value, 0, length);
            i += length;
            tags.add(new TlvTag(tag, value, tlvValue));
        }
    }

    // The first element with this tag, or null.
    public TlvTag getTag(int tag) {
        for (TlvTag tlvTag : tags) {
            if (tlvTag.tag == tag) {
                return tlvTag;
            }
        }
        return null;
    }

    public byte[] getValue(int tag) {
        TlvTag tlvTag = getTag(tag);
        return tlvTag != null ? tlvTag.value : null;
    }

    public byte[] build() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (TlvTag tlvTag : tags) {
            for (int shift = 24; shift > 0; shift -= 8) {
                if ((tlvTag.tag >>> shift) != 0) {
                    out.write(tlvTag.tag >>> shift);
                }
            }
            out.write(tlvTag.tag);
            int length = tlvTag.value.length;
            if (length > 0xFF) {
                out.write(0x82);
                out.write(length >>> 8);
            } else if (length > 0x7F) {
                out.write(0x81);
            }
            out.write(length);
            out.write(tlvTag.value, 0, length);
        }
        return out.toByteArray();
    }
}
