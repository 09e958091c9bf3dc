/*
 * Asked by the contact kernel while it runs, on the kernel's thread: which candidate application to
 * use (its index, or a negative code for none), and for the cardholder's PIN (0 when entered, a
 * negative code otherwise). nLastPinLen is passed on to the caller as the tries left.
 */
package com.zaltevex.pos.driver.pax.a930.card.emv.process.contact;

import java.util.List;

public interface IEmvTransProcessListener {
    int onWaitAppSelect(boolean reTry, List<CandidateAID> candidateList);

    int onCardHolderPwd(boolean onlinePin, boolean lastEntry, int nLastPinLen, byte[] pszLastPinFailed);
}
