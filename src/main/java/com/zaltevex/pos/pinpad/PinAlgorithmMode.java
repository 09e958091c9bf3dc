/*
 * The PIN block algorithm a PIN entry uses (PinParams). No mode is chosen anywhere yet.
 */
package com.zaltevex.pos.pinpad;

public enum PinAlgorithmMode {
}
