/*
 * Declares the terminal PIN pad. Nothing calls it yet, so it has no operations.
 */
package com.zaltevex.pos.pinpad;

public interface PinPad {
}
