/*
 * Told by a kernel when the card has been read in full, so the card may be taken away.
 */
package com.zaltevex.pos.driver.pax.a930.card.emv.process;

public interface IStatusListener {
    void onReadCardOk();
}
