/*
 * Translates card types to the integer codes the PAX memory-card device takes, and gives the byte
 * passed with each code when opening it.
 */
package com.zaltevex.pos.driver.pax.a930.card.mapper;

import com.zaltevex.pos.card.entity.CardType;

public class CardTypeMapper {
    /**
     * Codes 1, 2, 4 and 8 give -94, and codes 16, 32 and 64 give 0x00. Any other code throws,
     * including the -1 that map returns for null.
     */
    public byte getConnectionLeg(int paxCardType) {
        switch (paxCardType) {
            case 1:
            case 2:
            case 4:
            case 8: {
                return -94;
            }
            case 16:
            case 32:
            case 64: {
                return 0x00;
            }
            default: throw new IllegalArgumentException("Card type is not supported");
        }
    }

    public int map(CardType cardType) {
        if (cardType == null) {
            return -1;
        }

        switch (cardType) {
            case EM4442: return 1;
            case AT24CXX: return 2;
            case SLE4426: return 4;
            case SLE4428: return 8;
            case SLE4432: return 16;
            case SLE4436: return 32;
            case SLE4442: return 64;
        }

        throw new IllegalArgumentException("Card type is not supported");
    }
}
