/*
 * Declares what every memory card driver shares: power on for a card type, power off. Status 0
 * means success.
 */
package com.zaltevex.pos.card.memory;

import com.zaltevex.pos.card.entity.CardType;

public interface MemoryCardDriver {

    int powerOn(CardType cardType);

    int powerOff();
}
