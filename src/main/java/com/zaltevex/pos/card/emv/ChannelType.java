/*
 * Where the card of an EMV transaction is read: the contact chip slot (ICC) or the contactless
 * reader (PICC). EmvHandler.startTransaction picks the kernel by it.
 */
package com.zaltevex.pos.card.emv;

public enum ChannelType {
    FROM_ICC,
    FROM_PICC
}
