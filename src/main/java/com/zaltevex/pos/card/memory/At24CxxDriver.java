/*
 * Declares the AT24Cxx memory-card calls, each offered in two forms: plain address and length
 * arguments that return raw bytes or an int status, and request/response entity objects that carry
 * the same values.
 */
package com.zaltevex.pos.card.memory;

import com.zaltevex.pos.card.memory.entity.At24CxxReadRequest;
import com.zaltevex.pos.card.memory.entity.At24CxxReadResponse;
import com.zaltevex.pos.card.memory.entity.At24CxxWriteRequest;
import com.zaltevex.pos.card.memory.entity.At24CxxWriteResponse;

public interface At24CxxDriver extends MemoryCardDriver {

    /**
     * @return the data read from the card
     */
    byte[] read(int address, int length);

    /**
     * @return card read response
     */
    At24CxxReadResponse read(At24CxxReadRequest request);

    /**
     * @return card status
     */
    int write(int address, byte[] data);

    /**
     * @return card write response
     */
    At24CxxWriteResponse write(At24CxxWriteRequest request);
}
