/*
 * Callbacks an EmvHandler raises while a card is processed. Each prompt waits for an answer
 * through the handler's set methods, and onTransactionFinished delivers the final status and data.
 */
package com.zaltevex.pos.card.emv;

import com.zaltevex.pos.card.emv.entity.CandidateApplication;
import com.zaltevex.pos.card.emv.entity.CardInfo;
import com.zaltevex.pos.card.emv.entity.EmvTransactionStatusInfo;
import com.zaltevex.pos.card.emv.utils.PinType;

import java.util.List;

public interface OnEmvProcessCallback {

    void onConfirmECashSwitch();

    void onConfirmTransactionAmount();

    void onReadCardAgain();

    void onConfirmCardNumber(CardInfo cardInfo);

    /**
     * Receives display names and full candidate records as parallel lists, and isFirstSelection
     * tells the first prompt apart from a repeat.
     */
    void onSelectApplication(List<String> appNameList, List<CandidateApplication> appArrayList, boolean isFirstSelection);

    void onVerifyCertificate(String certifyType, String certifyNumber);

    void onCardHolderInputPin(PinType pinInputType, int leftTimes);

    void onFinalApplicationSelected();

    /**
     * Final call, carrying the status together with script results, balances and card logs.
     */
    void onTransactionFinished(EmvStatus transactionResult, EmvTransactionStatusInfo emvTransactionData);

    void onOnlineProcess();

    void onCardRemoved();


}
