/*
 * Declares the SLE4428 memory-card contract: reset, password verification and update, a read of
 * the password counter, and reads and writes that take a ProtectedBitMode next to the address.
 * Results come back as raw byte arrays or int status codes, and this interface does not define
 * what those codes mean.
 */
package com.zaltevex.pos.card.memory;

public interface Sle4428Driver extends MemoryCardDriver {

    /**
     * reset card
     *
     * @return Card Return data
     */
    byte[] reset();

    /**
     * Verify card password
     *
     * @return Card Status
     */
    int verify(byte[] password);

    /**
     * read memory card data
     *
     * @param address Storage address of data to be read
     * @param length  Data length to read
     * @return Card Return data
     */
    byte[] read(ProtectedBitMode protectedBitMode, int address, int length);

    /**
     * write memory card data
     *
     * @param address Storage address of data to be write
     * @param data    data to be write
     * @return SLE4428 Respond Status
     */
    int write(ProtectedBitMode protectedBitMode, int address, byte[] data);

    /**
     * Update card password
     *
     * @param changedPassword new password
     * @return status code
     */
    int updateCardPassword(byte[] changedPassword);

    /**
     * read card verification password counters
     */
    int readCardPasswordCounter();

    /**
     * Passed to read and write to pick the protected or non-protected form of the access.
     */
    enum ProtectedBitMode {
        PROTECTED,
        NON_PROTECTED
    }

}
