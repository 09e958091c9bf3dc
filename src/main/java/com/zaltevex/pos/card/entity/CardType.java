/*
 * The memory card types a memory card driver can open.
 */
package com.zaltevex.pos.card.entity;

public enum CardType {
    EM4442,
    AT24CXX,
    SLE4426,
    SLE4428,
    SLE4432,
    SLE4436,
    SLE4442
}
