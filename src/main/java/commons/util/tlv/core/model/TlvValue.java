/*
 * How a tag's value reads as text in TlvTag.stringValue: HEX gives the hex digits of the bytes (so a
 * numeric value such as 00 00 50 00 reads "00005000").
 */
package commons.util.tlv.core.model;

public enum TlvValue {
    HEX
}
