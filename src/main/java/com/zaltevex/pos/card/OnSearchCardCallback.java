/*
 * Receives the one outcome of a card search: the card found, or why none was.
 */
package com.zaltevex.pos.card;

import com.zaltevex.pos.card.emv.entity.CardInfo;

public interface OnSearchCardCallback {

    void onSearchCardSuccess(CardInfo cardInfo);

    void onSearchCardFailure(CardReader.ErrorCode errorCode, String message);
}
