/*
 * Stand-in for the PAX terminal SDK's AT24Cxx memory card device in the contact slot.
 */
package com.pax.dal.memorycard;

import com.pax.dal.exceptions.AT24CxxDevException;

public interface ICardAT24Cxx {

    void open(int cardType, byte connection) throws AT24CxxDevException;

    void close() throws AT24CxxDevException;

    byte[] read(int address, int length) throws AT24CxxDevException;

    void write(int address, byte[] data) throws AT24CxxDevException;
}
