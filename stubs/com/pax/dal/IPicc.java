/*
 * Stand-in for the PAX terminal SDK's contactless card reader.
 */
package com.pax.dal;

import com.pax.dal.entity.PiccCardInfo;
import com.pax.dal.exceptions.PiccDevException;

public interface IPicc {

    void open() throws PiccDevException;

    void close() throws PiccDevException;

    /** Returns the card in the field, or null when there is none. */
    PiccCardInfo detect(byte mode) throws PiccDevException;
}
