/*
 * Kind of PIN the kernel asks for in OnEmvProcessCallback.onCardHolderInputPin: verified by the
 * issuer online, or by the card itself offline.
 */
package com.zaltevex.pos.card.emv.utils;

public enum PinType {
    ONLINE_PIN,
    OFFLINE_PIN
}
