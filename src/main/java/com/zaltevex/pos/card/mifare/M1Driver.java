/*
 * Declares the MIFARE Classic (M1) card driver; no terminal driver implements it yet.
 */
package com.zaltevex.pos.card.mifare;

public interface M1Driver {
}
