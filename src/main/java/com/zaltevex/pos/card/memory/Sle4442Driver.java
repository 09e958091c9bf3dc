/*
 * Declares the SLE4442 memory-card contract: reset, password verify and update, and reads and
 * writes addressed within a chosen Storage area. Unlike the SLE4428 interface it has no
 * password-counter read, and the area is chosen by Storage rather than by a protected-bit mode.
 */
package com.zaltevex.pos.card.memory;

public interface Sle4442Driver extends MemoryCardDriver {

    /**
     * reset card
     *
     * @return Card Return data
     */
    byte[] reset();

    /**
     * Verify card password
     *
     * @param password card password
     * @return Card Status
     */
    int verify(byte[] password);

    /**
     * read memory card data
     *
     * @param storage SLE4442 Memory area selection
     * @param address Storage address of data to be read
     * @param length  Data length to read
     * @return Card Return data
     */
    byte[] read(Storage storage, int address, int length);

    /**
     * write memory card data
     *
     * @param storage SLE4442 Memory area selection
     * @param address Storage address of data to be write
     * @param data    data to be write
     * @return SLE4442 Respond Status
     */
    int write(Storage storage, int address, byte[] data);

    /**
     * Update card password
     *
     * @param password new password
     * @return status code
     */
    int updateCardPassword(byte[] password);

    /**
     * Chooses the memory area that read and write work in; the address argument applies within the
     * chosen area.
     */
    enum Storage {
        MAIN,
        PROTECTED
    }

}
