/*
 * Told by the contactless kernel when the card should be taken off the reader; asked whether the
 * customer should be referred to their phone.
 */
package com.zaltevex.pos.driver.pax.a930.card.emv.process.contactless;

public interface IClssStatusListener {
    void onRemoveCard();

    boolean needSeePhone();
}
