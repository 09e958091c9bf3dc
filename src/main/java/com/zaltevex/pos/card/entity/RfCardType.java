/*
 * The kinds of contactless card a search can report.
 */
package com.zaltevex.pos.card.entity;

public enum RfCardType {
    TYPE_A_CPU
}
