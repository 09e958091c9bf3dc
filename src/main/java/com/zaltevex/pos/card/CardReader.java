/*
 * Declares card detection over the terminal's readers: whether a slot type can hold a card, an
 * asynchronous search over a set of slot types that reports through OnSearchCardCallback, and the
 * way to stop it.
 */
package com.zaltevex.pos.card;

import com.zaltevex.pos.card.entity.CardSlotType;

import java.util.Set;

public interface CardReader {

    boolean isCardExist(CardSlotType cardSlotType);

    void searchCard(Set<CardSlotType> cardSlotTypes, int timeoutSeconds, OnSearchCardCallback onSearchCardCallback);

    void stopSearch();

    /**
     * Why a card search failed.
     */
    enum ErrorCode {
        TIMEOUT,
        UNKNOWN_ERROR
    }
}
