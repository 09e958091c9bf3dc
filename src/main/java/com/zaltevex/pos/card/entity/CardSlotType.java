/*
 * The reader slots a card can be found in: magnetic swipe, the contact slots, contactless (RF).
 */
package com.zaltevex.pos.card.entity;

public enum CardSlotType {
    SWIPE,
    ICC,
    ICC2,
    RF
}
