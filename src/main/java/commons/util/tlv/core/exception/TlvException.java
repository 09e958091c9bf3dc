/*
 * Thrown when bytes handed to TlvBuilder.parse are not a well-formed BER-TLV list.
 */
package commons.util.tlv.core.exception;

public class TlvException extends Exception {

    public TlvException(String message) {
        super(message);
    }
}
